package com.caldenex.qye.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * null 或 "" 返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
