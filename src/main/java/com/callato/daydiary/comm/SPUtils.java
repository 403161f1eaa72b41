package com.callato.daydiary.comm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one preferences file. Values are String, Integer, Boolean, Float or
 * Long.
 */
public class SPUtils {

	private static final String FILE_NAME = "daydiary_prefs";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Reads key as the type of defaultObject, which is also the answer when the key is missing.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return sp.getString(key, (String) defaultObject);
	}

	/**
	 * Stores object under key by its type (String, Integer, Boolean, Float or Long).
	 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, (String) object);
		}
		editor.commit();
	}

	public static void remove(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}
