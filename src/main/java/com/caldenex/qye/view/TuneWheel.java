/*
 * A horizontal ruler picker whose value moves in tenths between mMinValue and mMaxValue. Its state
 * is a pixel offset mOffset, clamped to 0..maxStep*gap, and the step mStep = round(offset / gap).
 * Every movement goes through moveTo, which clamps, recomputes the step, notifies the listener
 * only when the step changes, and redraws. Drags change the offset directly. On release, a fast
 * swipe starts a Scroller fling that computeScroll feeds back into moveTo, and every release ends
 * snapped to a tick.
 */
package com.caldenex.qye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 刻度尺：左右拖动刻度选值，中间的指针指向当前值，精度0.1（每格0.1，每10格一个整数刻度）
 */
public class TuneWheel extends View {

	/** 值变化回调 */
	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	protected OnValueChangeListener mListener;

	/**
	 * Range bounds in whole units; setRange changes them.
	 */
	protected int mMinValue = 0;
	protected int mMaxValue = 100;
	// 当前值对应的格数（相对最小值，每格0.1）
	private int mStep;
	// 当前滚动距离（像素），与mStep对应：mStep≈mOffset/mGap
	private float mOffset;

	private final float mGap;
	private final float mDensity;
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float mLastX;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mMinVelocity;

	public TuneWheel(Context context) {
		this(context, null);
	}

	public TuneWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		// One tick every 5 dp, so at density 3 each 0.1 step is 15 px.
		mGap = 5 * mDensity;
		mLinePaint.setColor(Color.parseColor("#999999"));
		mLinePaint.setStrokeWidth(mDensity);
		mTextPaint.setColor(Color.parseColor("#666666"));
		mTextPaint.setTextSize(12 * mDensity);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mPointerPaint.setColor(Color.parseColor("#FF6A8C"));
		mPointerPaint.setStrokeWidth(2 * mDensity);
		mScroller = new Scroller(context);
		mMinVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/** 设置取值范围，当前值回到最小值 */
	protected void setRange(int min, int max) {
		mMinValue = min;
		// A max below min collapses the range to the single value min.
		mMaxValue = Math.max(min, max);
		mScroller.forceFinished(true);
		mStep = 0;
		mOffset = 0;
		invalidate();
	}

	/** 当前值 */
	protected float getValue() {
		// Computed from the integer step, so no float error builds up: min 40 with step 25 gives
		// (400 + 25) / 10 = 42.5.
		return (mMinValue * 10 + mStep) / 10f;
	}

	private int maxStep() {
		// The number of tenths in the range: 40 to 150 gives 1100 steps.
		return (mMaxValue - mMinValue) * 10;
	}

	// 滚动到offset，值有变化时回调
	private void moveTo(float offset) {
		float max = maxStep() * mGap;
		mOffset = Math.max(0, Math.min(max, offset));
		// Rounds to the nearest tick: with a 15 px gap, offset 37 gives 2.47, which rounds to step
		// 2.
		int step = Math.round(mOffset / mGap);
		if (step != mStep) {
			mStep = step;
			if (mListener != null) {
				mListener.onValueChange(getValue());
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Defaults to 60 dp tall unless the parent fixes or limits the height; the width takes
		// whatever the parent offers.
		int h = resolveSize((int) (60 * mDensity), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float center = w / 2f;
		float longLen = h * 0.45f, midLen = h * 0.32f, shortLen = h * 0.2f;
		// 只画可见范围内的刻度
		int first = Math.max(0, (int) ((mOffset - center) / mGap) - 1);
		// Only ticks within half the width either side of the pointer are drawn, widened by one
		// tick so edge ticks that are partly visible still appear, and limited to 0..maxStep.
		int last = Math.min(maxStep(), (int) ((mOffset + center) / mGap) + 1);
		for (int i = first; i <= last; i++) {
			// Tick i sits i gaps right of the pointer minus the offset, so the current step's tick
			// lies under the centre line.
			float x = center + i * mGap - mOffset;
			// Every 10th tick (a whole unit) is long, every 5th is medium, and the rest are short.
			float len = i % 10 == 0 ? longLen : (i % 5 == 0 ? midLen : shortLen);
			canvas.drawLine(x, 0, x, len, mLinePaint);
			if (i % 10 == 0) {
				// The label is the whole value mMinValue + i/10, drawn just below the long tick.
				canvas.drawText(String.valueOf(mMinValue + i / 10), x, longLen + mTextPaint.getTextSize() + 2 * mDensity, mTextPaint);
			}
		}
		canvas.drawLine(0, 0, w, 0, mLinePaint);
		// 中间指针
		canvas.drawLine(center, 0, center, h * 0.55f, mPointerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tracker is obtained for each gesture and recycled on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastX = event.getX();
			// 拖动刻度时不让外层ScrollView拦截
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left (x decreasing) increases the offset and so raises the value.
			moveTo(mOffset + (mLastX - event.getX()));
			mLastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second, which is then compared with the system's
			// minimum fling velocity.
			mVelocityTracker.computeCurrentVelocity(1000);
			int vx = (int) mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (Math.abs(vx) > mMinVelocity) {
				// The fling is bounded to the same pixel range moveTo clamps to, and the velocity
				// is negated so a leftward swipe raises the value.
				mScroller.fling((int) mOffset, 0, -vx, 0, 0, (int) (maxStep() * mGap), 0, 0);
			} else {
				// A slow release snaps to the exact offset of the nearest tick.
				moveTo(mStep * mGap);
			}
			// Triggers a draw, during which computeScroll starts reading the fling.
			postInvalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Each frame applies the scroller's position through moveTo, so the listener fires as
			// the fling passes each tick.
			moveTo(mScroller.getCurrX());
			if (mScroller.isFinished()) {
				// 停在整格上
				moveTo(mStep * mGap);
			} else {
				postInvalidate();
			}
		}
	}
}
