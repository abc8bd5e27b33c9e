package utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps images as files in the app's cache folder, one file per url.
 */
public class FileCache {

	private File CacheDir;

	public FileCache(Context context) {
		CacheDir = context.getCacheDir();
		CacheDir.mkdirs();
	}

	public File getFile(String url) {
		return new File(CacheDir, String.valueOf(url.hashCode()));
	}

	public void PutImage(String url, Bitmap bitmap) {
		if (bitmap == null)
			return;
		try {
			// Written to a temporary file first, so a reader never sees a half-written image.
			File temp = File.createTempFile("img", null, CacheDir);
			FileOutputStream out = new FileOutputStream(temp);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			if (!temp.renameTo(getFile(url)))
				temp.delete();
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
}
