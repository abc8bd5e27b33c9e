package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileUtils {

	/**
	 * The decoded bitmap, or null when the file is null, missing or unreadable.
	 */
	public static Bitmap GetBitmapFromFile(File file) {
		try {
			if (file == null || !file.isFile() || !file.canRead())
				return null;
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
			return null;
		}
	}
}
