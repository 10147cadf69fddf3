/*
 * A ViewPager that ignores swipes. It never intercepts or consumes touch events, so touches reach
 * the page content, and setCurrentItem(int) switches pages without animation.
 */
package com.caldenex.qye.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动翻页的ViewPager，只能通过setCurrentItem切换（由上方的单选按钮控制）
 */
public class NoViewPager extends ViewPager {

	public NoViewPager(Context context) {
		super(context);
	}

	public NoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不拦截，触摸事件交给页面内的控件
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 不处理滑动
		return false;
	}

	@Override
	public void setCurrentItem(int item) {
		// 切换时不带滑动动画
		super.setCurrentItem(item, false);
	}
}
