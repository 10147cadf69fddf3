/*
 * Copies one file through an 8 KB buffer, creating missing parent folders, and reports success as
 * a boolean.
 */
package com.caldenex.qye.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件复制
 */
public class CopyDirectory {

	/**
	 * 把 src 复制到 dst，成功返回true
	 */
	public static boolean copyFile(String src, String dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dstFile = new File(dst);
			File parent = dstFile.getParentFile();
			if (parent != null && !parent.exists()) {
				// The mkdirs result is not checked; if the folder is still missing, opening the
				// output throws and the method returns false.
				parent.mkdirs();
			}
			in = new FileInputStream(src);
			// An existing destination is overwritten.
			out = new FileOutputStream(dstFile);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
