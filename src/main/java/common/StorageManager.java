package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the app, kept in its private SharedPreferences. Get answers "" for a key
 * never put.
 */
public class StorageManager {

	private static SharedPreferences GetPreferences(Context context) {
		return context.getSharedPreferences("SmartDineIn", Context.MODE_PRIVATE);
	}

	public static String Get(Context context, String key) {
		return GetPreferences(context).getString(key, "");
	}

	public static void Put(Context context, String key, String value) {
		GetPreferences(context).edit().putString(key, value).commit();
	}

	public static void ClearData(Context context) {
		GetPreferences(context).edit().clear().commit();
	}
}
