/*
 * Parses JSON into a given class with one shared Gson, printing any parse error and returning null
 * instead.
 */
package com.caldenex.qye.utils;

import com.google.gson.Gson;

/**
 * Json 解析工具类
 */
public class GsonUtils {
	private static final Gson gson = new Gson();

	/**
	 * 把json字符串解析成对象，json格式不对时返回null
	 */
	public static <T> T json2Bean(String json, Class<T> clazz) {
		try {
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
