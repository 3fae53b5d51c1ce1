/*
 * Reads and writes one private preferences file through the application instance. Objects are
 * stored as Gson JSON text under a key, so getJSON can rebuild them with the class given. Every
 * write commits synchronously on the calling thread.
 */
package com.bm.unimpeded.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bm.unimpeded.app.App;
import com.google.gson.Gson;

/**
 * 本地保存的设置和数据(一个SharedPreferences文件)
 */
public class SharedPreferencesHelper {

	private static final String NAME = "unimpeded";

	private static SharedPreferences getPreferences() {
		return App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean contain(String key) {
		return getPreferences().contains(key);
	}

	/**
	 * 没有保存时为false
	 */
	public static boolean getBoolean(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public static void saveBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有保存时为null
	 */
	public static String getString(String key) {
		return getPreferences().getString(key, null);
	}

	public static void saveString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * 以JSON保存对象
	 */
	public static void saveJSON(String key, Object value) {
		// A null value becomes the text "null", which getJSON turns back into null.
		saveString(key, new Gson().toJson(value));
	}

	/**
	 * 读取以JSON保存的对象, 没有保存时为null
	 */
	public static <T> T getJSON(String key, Class<T> cls) {
		String json = getString(key);
		if (json == null) {
			return null;
		}
		// Stored JSON that does not match cls makes Gson throw instead of returning null.
		return new Gson().fromJson(json, cls);
	}

	public static void remove(String key) {
		getPreferences().edit().remove(key).commit();
	}
}
