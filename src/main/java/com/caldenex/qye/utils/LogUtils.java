/*
 * Logs info and error messages only in debug builds; String.valueOf turns a null message into the
 * text "null".
 */
package com.caldenex.qye.utils;

import android.util.Log;

import com.caldenex.qye.BuildConfig;

/**
 * 日志工具类，只在调试版本输出
 */
public class LogUtils {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
