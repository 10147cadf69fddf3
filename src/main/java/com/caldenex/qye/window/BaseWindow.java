/*
 * Base popup that sets up focus, touch, outside-tap dismissal, size and keyboard resizing.
 * Subclasses inflate their own content and implement initView, initData and show.
 */
package com.caldenex.qye.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BaseWindow extends PopupWindow {

	protected Context mContext;
	protected View mRootView;

	public BaseWindow(Context context) {
		this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * @param context
	 * @param width  	PopupWindow的宽度
	 * @param height 	PopupWindow的高度
	 */
	public BaseWindow(Context context, int width, int height) {
		super(context);
		mContext = context;
		setFocusable(true);
		setTouchable(true);
		// Outside taps and back presses close the popup only when a background drawable is set, as
		// is done below.
		setOutsideTouchable(true);
		setWidth(width);
		setHeight(height);
		// Resizing lets the soft keyboard shrink the window so an edit field inside stays visible.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * 初始化view
	 */
	protected abstract void initView(View view) ;

	/**
	 * 初始化数据
	 */
	protected abstract void initData() ;
	
	/**
	 * 显示window
	 */
	protected abstract void show(View view) ;

}
