package utils;

import android.app.Application;

import java.io.File;

/**
 * The app's Application class (android:name in the manifest). It gives code without a Context a
 * way to wipe the app's stored files.
 */
public class RefreshCache extends Application {

	private static RefreshCache Instance;

	@Override
	public void onCreate() {
		super.onCreate();
		Instance = this;
	}

	public static RefreshCache getInstance() {
		return Instance;
	}

	/**
	 * Empties the cache and files folders and deletes every other folder under the app's data
	 * folder except lib.
	 */
	public void clearApplicationData() {
		try {
			File cacheDir = getCacheDir(), filesDir = getFilesDir();
			DeleteContents(cacheDir);
			DeleteContents(filesDir);
			File[] children = new File(getApplicationInfo().dataDir).listFiles();
			if (children != null)
				for (File child : children)
					if (!child.getName().equals("lib") && !child.equals(cacheDir) && !child.equals(filesDir))
						Delete(child);
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}

	private static void DeleteContents(File dir) {
		File[] children = dir.listFiles();
		if (children != null)
			for (File child : children)
				Delete(child);
	}

	private static void Delete(File file) {
		if (file.isDirectory())
			DeleteContents(file);
		file.delete();
	}
}
