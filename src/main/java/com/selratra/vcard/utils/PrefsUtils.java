/*
 * Reads and writes single typed values in one private preferences file, so any key written here is
 * visible to every caller that uses the same key. Each getter returns the given default when the
 * key is absent. Each setter opens its own editor for one value and saves it asynchronously.
 */
package com.selratra.vcard.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 的读写
 */
public class PrefsUtils {

	private static final String PREFS_NAME = "vcard_prefs";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply() updates memory at once and writes to disk in the background, so a read right
		// after the write already sees the new value.
		getPrefs(context).edit().putBoolean(key, value).apply();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).apply();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).apply();
	}
}
