/*
 * Puts a drawable at the right of a TextView, or shows it as the image of an ImageView.
 */
package com.caldenex.qye.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * TextView 的 drawable 工具类
 */
public class DrawableUtis {

	/**
	 * 给TextView设置右边的图片，大小为图片本身的大小
	 */
	public static void setRightDrawable(TextView tv, Resources res, int drawableId) {
		Drawable drawable = res.getDrawable(drawableId);
		// setCompoundDrawables uses the bounds as given, so the intrinsic size must be set first;
		// the left, top and bottom drawables are cleared.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tv.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 控件是ImageView时，直接显示这张图片
	 */
	public static void setRightDrawable(ImageView iv, Resources res, int drawableId) {
		iv.setImageDrawable(res.getDrawable(drawableId));
	}
}
