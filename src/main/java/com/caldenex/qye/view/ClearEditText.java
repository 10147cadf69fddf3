/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it is focused
 * and holds text. An ACTION_UP inside the icon's horizontal span empties the text and notifies the
 * ClearTextListener. The icon is the layout's drawableRight, or else a drawn grey circle with a
 * white cross. onFocusChanged and onTextChanged recompute visibility by swapping the right
 * drawable in and out, so the hit test only fires while the icon is shown.
 */
package com.caldenex.qye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空内容并通知ClearTextListener
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;
	private ClearTextListener mClearTextListener;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 布局里设置了drawableRight就用它，否则画一个灰底白叉的圆
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			// 18 dp in pixels, so at density 2.0 the default icon is 36 px square.
			int size = (int) (18 * getResources().getDisplayMetrics().density);
			mClearDrawable = new ClearDrawable(size);
		}
		// setCompoundDrawables uses a drawable's existing bounds, so they must be set here before
		// the icon is first shown.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// Starts hidden: the right slot is cleared even when the layout supplied the drawable, and
		// mClearDrawable keeps it for later.
		setClearIconVisible(false);
	}

	public void setmClearTextListener(ClearTextListener listener) {
		mClearTextListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Testing the live right drawable instead of mClearDrawable means taps on the icon area
		// are ignored while the icon is hidden.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除图标的范围内
			int right = getWidth() - getPaddingRight();
			// The hit zone checks x only, so any height counts. Example: width 600, paddingRight
			// 20 and a 36 px icon make x from 544 to 580 clear the text.
			int left = right - mClearDrawable.getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				setText("");
				if (mClearTextListener != null) {
					mClearTextListener.clearText();
				}
				// Consuming the event stops the base class from also handling the tap, for example
				// by moving the cursor.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (mClearDrawable != null) {
			setClearIconVisible(focused && length() > 0);
		}
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] ds = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and toggles only the right slot.
		setCompoundDrawables(ds[0], ds[1], visible ? mClearDrawable : null, ds[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 构造过程中也会回调，此时图标还没准备好
		if (mClearDrawable != null) {
			setClearIconVisible(hasFocus() && text.length() > 0);
		}
	}

	/**
	 * 点击清除图标后回调
	 */
	public interface ClearTextListener {
		void clearText();
	}

	/** 默认清除图标 */
	private static class ClearDrawable extends Drawable {
		private final int mSize;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ClearDrawable(int size) {
			mSize = size;
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			// The radius is half the shorter side of the bounds, so the circle fits inside the
			// square set in init.
			float cx = b.exactCenterX(), cy = b.exactCenterY(), r = Math.min(b.width(), b.height()) / 2f;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.parseColor("#BBBBBB"));
			canvas.drawCircle(cx, cy, r, mPaint);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(r / 4);
			// Each cross arm reaches r/2.2 from the centre on both axes, with a stroke r/4 thick,
			// so the cross stays inside the circle.
			float d = r / 2.2f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, mPaint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, mPaint);
		}

		@Override
		public int getIntrinsicWidth() {
			return mSize;
		}

		@Override
		public int getIntrinsicHeight() {
			return mSize;
		}

		@Override
		public void setAlpha(int alpha) {
			mPaint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			mPaint.setColorFilter(cf);
		}

		@Override
		public int getOpacity() {
			// TRANSLUCENT because the corners outside the circle are left transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
