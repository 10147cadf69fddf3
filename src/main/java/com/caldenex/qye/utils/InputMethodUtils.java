/*
 * Shows or hides the soft keyboard for a given view, fetching the InputMethodManager from the
 * passed Context on every call and keeping no state.
 */
package com.caldenex.qye.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法工具类
 */
public class InputMethodUtils {
	
	/**
	 * 显示输入法
	 * 
	 * @param context
	 * @param edit
	 */
	public static void show(Context context, View edit) {

		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(edit, 0);
	}

	/**
	 * 隐藏输入法
	 * 
	 * @param context
	 * @param edit
	 */
	public static void hide(Context context, View edit) {

		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding goes by the view's window token, so any view attached to the target window works
		// here.
		manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
	}
}
