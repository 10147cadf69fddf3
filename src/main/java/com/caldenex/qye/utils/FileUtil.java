/*
 * Reads and writes UTF-8 text files in the app's private files folder and sums the size of a file
 * or folder tree. openFileOutput writes into the same folder that getFilesDir returns, so
 * readString finds what saveObject wrote under the same name.
 */
package com.caldenex.qye.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用私有目录（getFilesDir）下的文件读写
 */
public class FileUtil {

	/**
	 * 把文字写入 filesDir 下的文件，覆盖原内容
	 */
	public static void saveObject(Context context, String content, String fileName) throws IOException {
		// MODE_PRIVATE replaces any old content rather than appending to it.
		FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			fos.write(content.getBytes("UTF-8"));
			fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * 读出 filesDir 下文件的文字，文件不存在时返回null
	 */
	public static String readString(Context context, String fileName) throws IOException {
		File file = new File(context.getFilesDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fis = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = fis.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			fis.close();
		}
	}

	/**
	 * 文件或目录的大小（字节）
	 */
	public static long getFileSizes(File f) {
		if (f == null || !f.exists()) {
			return 0;
		}
		if (f.isFile()) {
			return f.length();
		}
		long size = 0;
		// listFiles returns null for a folder that cannot be listed, which then counts as 0 bytes,
		// just as a null or missing file does.
		File[] files = f.listFiles();
		if (files != null) {
			for (File child : files) {
				size += getFileSizes(child);
			}
		}
		return size;
	}
}
