package uk.co.senab.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for PhotoView pages. ViewPager can throw on multi-touch (pointer index out of range)
 * while a photo is pinched; those events are dropped. It knows the current page and the page
 * count, and leaves a drag toward a side with no page to the photo.
 */
public class HackyViewPager extends ViewPager {

	private int mCurrentIndex;
	private int mPagerCount;
	private float mDownX;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
	}

	public void setpagerCount(int count) {
		mPagerCount = count;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - mDownX;
			// no earlier page to the left, no later page to the right
			if ((dx > 0 && mCurrentIndex <= 0) || (dx < 0 && mCurrentIndex >= mPagerCount - 1)) {
				return false;
			}
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
