/*
 * Hashes a string with MD5 to lowercase hex, and flips each character with a fixed XOR for cache
 * files.
 */
package com.caldenex.qye.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密，以及本地缓存文件的加密/解密
 */
public class MD5Utils {

	/**
	 * MD5 加密，返回32位小写十六进制字符串
	 */
	public static String encode(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff avoids the sign extension of negative bytes, and a one-digit result is
				// padded, e.g. 0x0a gives "0a".
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 加密：每个字符与 't' 异或，写入缓存文件前使用
	 */
	public static String KL(String inStr) {
		if (inStr == null) {
			return null;
		}
		char[] a = inStr.toCharArray();
		for (int i = 0; i < a.length; i++) {
			a[i] = (char) (a[i] ^ 't');
		}
		return new String(a);
	}

	/**
	 * 解密：KL 的逆运算，读出缓存文件后使用；传入null时返回null
	 */
	public static String JM(String inStr) {
		// XOR with the same value twice restores the input, so this is KL again.
		return KL(inStr);
	}
}
