/*
 * Finds the folder where images are saved and tells the media scanner about a saved file so it
 * appears in the gallery. When external storage is mounted, the folder is "qiaoyuer" under the
 * public Pictures directory; otherwise it is "Pictures" under the app's private files directory,
 * created if absent.
 */
package com.caldenex.qye.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 图片保存路径
 */
public class PathUtils {

	/**
	 * 保存图片的目录：sd卡的 Pictures/qiaoyuer，sd卡不可用时为应用的 files/Pictures
	 */
	public static String getSaveImgPath(Context context) {
		File dir;
		if (StorageUtils.isSdCardExist()) {
			dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "qiaoyuer");
		} else {
			dir = new File(context.getFilesDir(), "Pictures");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 通知媒体库扫描文件，使图片出现在相册中
	 */
	public static void fileScan(Context context, String file) {
		// Asks the scanner to index only this one file, so call it after the image has been
		// written completely.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(file)));
		context.sendBroadcast(intent);
	}
}
