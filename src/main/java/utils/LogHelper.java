package utils;

import android.util.Log;

/**
 * Logs exceptions caught anywhere in the app. Safe on any thread; never throws.
 */
public class LogHelper {

	public static void HandleException(Exception ex) {
		try {
			Log.e("MyApp", String.valueOf(ex), ex);
		} catch (Exception ignored) {
		}
	}
}
