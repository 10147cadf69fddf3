/*
 * Screen helpers that read display metrics from the context's resources, convert dp to pixels, and
 * ask ActivityManager whether the device is flagged as low-RAM.
 */
package com.caldenex.qye.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 屏幕尺寸相关的工具类
 */
public class UIUtils {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * dp 转 px
	 */
	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5, where plain truncation would give 4.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 是否是低内存的手机
	 */
	public static boolean isLowDevice(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am != null && am.isLowRamDevice();
	}
}
