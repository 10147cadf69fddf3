/*
 * Helpers for showing and preparing photos. getScaleImagePath reads only the size first, decodes
 * at a power-of-two sample, scales and optionally rotates with one Matrix, then writes a JPEG at
 * quality 80 into an upload folder of the cache; readPictureDegree supplies the angle from EXIF.
 */
package com.caldenex.qye.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类
 */
public class ImageUtils {

	/**
	 * 预览图：图片铺满显示区域，多余部分裁掉
	 */
	public static void getImageDisplay(ImageView imageView) {
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * 把图片压缩成最长边不超过 maxSize 的 jpg，存到应用的缓存目录，返回新文件的路径；
	 * isRotate 为true时按照片的 exif 方向把图片转正。图片读取失败时返回原路径
	 */
	public static String getScaleImagePath(String srcPath, Context context, int maxSize, boolean isRotate) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		// A size of 0 or less means the file could not be read as an image, so the path is
		// returned unchanged.
		if (width <= 0 || height <= 0) {
			return srcPath;
		}
		// 先按2的倍数采样，减少内存占用
		int sample = 1;
		// Doubles the sample while the halved long side still reaches maxSize, e.g. 4000x3000 with
		// maxSize 1280 stops at 2 and decodes 2000x1500.
		while (Math.max(width, height) / (sample * 2) >= maxSize) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return srcPath;
		}
		Matrix matrix = new Matrix();
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longSide > maxSize) {
			// Continuing the example, 1280/2000 = 0.64 gives 1280x960.
			float scale = (float) maxSize / longSide;
			matrix.postScale(scale, scale);
		}
		if (isRotate) {
			int degree = readPictureDegree(srcPath);
			if (degree != 0) {
				// Rotation is added after the scale, so the long-side limit still holds once the
				// image is turned.
				matrix.postRotate(degree);
			}
		}
		Bitmap target = bitmap;
		// With an identity matrix the decoded bitmap is written as it is, without a copy.
		if (!matrix.isIdentity()) {
			target = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir = new File(dir, "upload");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = new File(srcPath).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		// The time in milliseconds keeps repeated uploads of the same photo from sharing one file
		// name; a.png becomes a_ plus the time plus .jpg.
		File outFile = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outFile);
			target.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return srcPath;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Both bitmaps are recycled on every path, including a failed write.
			if (target != bitmap) {
				target.recycle();
			}
			bitmap.recycle();
		}
		return outFile.getAbsolutePath();
	}

	/**
	 * 读取照片 exif 中的旋转角度
	 */
	private static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped or transposed orientations and a missing tag give 0, as does an unreadable
			// file.
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
