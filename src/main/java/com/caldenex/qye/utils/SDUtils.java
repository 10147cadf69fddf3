/*
 * Classifies external storage: -1 when it is not mounted, 2 when it is mounted with no usable
 * space, and 3 otherwise.
 */
package com.caldenex.qye.utils;

import android.os.Environment;

/**
 * sd卡状态
 */
public class SDUtils {

	/**
	 * 返回sd卡的状态：-1 没有sd卡，2 sd卡已满，3 可以使用
	 */
	public static int sd_media_mounted_station() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		if (Environment.getExternalStorageDirectory().getUsableSpace() <= 0) {
			return 2;
		}
		return 3;
	}
}
