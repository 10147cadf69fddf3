/*
 * Storage helpers: check whether external storage is mounted, pick the external root or the device
 * data directory as a base path, and test whether a file exists, where a null path counts as
 * absent.
 */
package com.caldenex.qye.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储卡相关的工具类
 */
public class StorageUtils {

	/**
	 * sd卡是否存在（已挂载）
	 */
	public static boolean isSdCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * sd卡存在时返回sd卡根目录，否则返回手机内部存储根目录
	 */
	public static String getSdCardPath(boolean isSdCardExist) {
		if (isSdCardExist) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return Environment.getDataDirectory().getAbsolutePath();
	}

	/**
	 * 文件是否存在
	 */
	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 应用自己的缓存目录（sd卡上的 cacheDir 目录，不可用时为应用缓存目录）
	 */
	public static File getOwnCacheDirectory(Context context, String cacheDir) {
		// The fully qualified name is needed because this class has the same simple name
		// StorageUtils as the Universal Image Loader helper it delegates to.
		return com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(context, cacheDir);
	}
}
