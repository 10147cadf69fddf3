/*
 * Static wrapper over one private SharedPreferences file named "config". Each getter reads a key
 * with a default chosen by the caller. Each setter, remove and clear opens an editor and commits
 * at once. Because every call goes to the same file, clear wipes every key written through this
 * class.
 */
package com.caldenex.qye.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类，所有数据存在同一个文件中
 */
public class PrefUtils {
	/**
	 * All keys share this one file, so key names must be unique across the whole app.
	 */
	private static final String PREF_NAME = "config";

	private static SharedPreferences getPref(Context ctx) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context ctx, String key, String defValue) {
		return getPref(ctx).getString(key, defValue);
	}

	public static void putString(Context ctx, String key, String value) {
		// commit writes synchronously, so the value is on disk when the method returns, at the
		// cost of blocking the calling thread.
		getPref(ctx).edit().putString(key, value).commit();
	}

	public static long getLong(Context ctx, String key, long defValue) {
		return getPref(ctx).getLong(key, defValue);
	}

	public static void putLong(Context ctx, String key, long value) {
		getPref(ctx).edit().putLong(key, value).commit();
	}

	public static int getInt(Context ctx, String key, int defValue) {
		return getPref(ctx).getInt(key, defValue);
	}

	public static void putInt(Context ctx, String key, int value) {
		getPref(ctx).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return getPref(ctx).getBoolean(key, defValue);
	}

	public static void putBoolean(Context ctx, String key, boolean value) {
		getPref(ctx).edit().putBoolean(key, value).commit();
	}

	/**
	 * 删除一个键
	 */
	public static void remove(Context ctx, String key) {
		getPref(ctx).edit().remove(key).commit();
	}

	/**
	 * 清空所有数据（退出登录时使用）
	 */
	public static void clear(Context ctx) {
		getPref(ctx).edit().clear().commit();
	}
}
