/*
 * Holds regular-expression strings only and matches nothing itself; PHONE_REGULAR, for instance,
 * accepts exactly eleven digits starting with 1 then 3, 4, 5, 7 or 8.
 */
package com.caldenex.qye.utils;

public class RegularUtils {
	
	/**
	 * 手机号码正则式
	 */
	public static final String PHONE_REGULAR="^1[34578]\\d{9}$";
	
	/**
	 * 密码正则式
	 */
	public static final String PWD_REGULAR=".{6,16}";
	
	/**
	 * 个性签名正则式
	 */
	public static final String SIGNTURE_REGULAR="^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{1,15}";
	
	/**
	 * 昵称正则式
	 */
	public static final String NICKNAME_REGULAR="^[\\u4E00-\\u9FA5A-Za-z0-9]+$";
}
