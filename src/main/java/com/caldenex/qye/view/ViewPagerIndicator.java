/*
 * A row of equal-width titles with a highlight bar beneath it, tied to a ViewPager whose page
 * index maps to title index position mod title count. It registers its own page listener on the
 * pager. That listener moves the bar during scrolls, recolours the titles on selection, and
 * forwards all three callbacks to an optional PageOnchangeListener. setViewPager must be called
 * before title taps or setCurrentItem have any effect. The bar is drawn over the children in
 * dispatchDraw at mLinePos, a fractional title index.
 */
package com.caldenex.qye.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 一周（日~六）的标题条，放在按天翻页的ViewPager上方：
 * 页码position对应星期position%7，当前那天的标题高亮，下方横线跟随滑动，点击标题跳到本周的那一天
 */
public class ViewPagerIndicator extends LinearLayout {

	private static final int COLOR_NORMAL = Color.parseColor("#666666");
	private static final int COLOR_HIGHLIGHT = Color.parseColor("#FF6A8C");

	private ViewPager mViewPager;
	private PageOnchangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 横线所在的标题位置（可带小数，滑动中）
	private float mLinePos;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Example: with 7 titles, page 15 at offset 0.4 gives tab 1 and puts the bar at 1.4.
			int tab = position % getTabCount();
			// 最后一个标题往后滑是下一周，横线不再右移
			mLinePos = tab == getTabCount() - 1 ? tab : tab + positionOffset;
			invalidate();
			if (mListener != null) {
				mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			highLightTextView(position);
			if (mListener != null) {
				mListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mListener != null) {
				mListener.onPageScrollStateChanged(state);
			}
		}
	};

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mPaint.setColor(COLOR_HIGHLIGHT);
	}

	private int getTabCount() {
		// The floor of 1 keeps the modulo in callers from dividing by zero before any titles are
		// set.
		return Math.max(1, getChildCount());
	}

	/** 设置标题，每个标题一个等宽的TextView */
	public void setTabItemTitles(List<String> titles) {
		// Replaces the old titles; a null list leaves the strip empty.
		removeAllViews();
		if (titles == null) {
			return;
		}
		for (int i = 0; i < titles.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(15);
			tv.setTextColor(COLOR_NORMAL);
			tv.setText(titles.get(i));
			final int tab = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewPager != null) {
						// 跳到当前这一周里对应星期的那一页
						int cur = mViewPager.getCurrentItem();
						// Example: with 7 titles and current page 16 (tab 2), tapping tab 5 goes
						// to 16 - 2 + 5 = 19, in the same week.
						mViewPager.setCurrentItem(cur - cur % getTabCount() + tab);
					}
				}
			});
			// Zero width with weight 1 splits the row evenly among the titles.
			addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	/** 关联ViewPager并跳到pos页 */
	public void setViewPager(ViewPager viewPager, int pos) {
		if (mViewPager != null) {
			// Detaches from any previously linked pager so it no longer drives this strip.
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(mPageListener);
		mViewPager.setCurrentItem(pos);
		// Highlights explicitly, since setCurrentItem may not fire onPageSelected when pos is
		// already the current page.
		highLightTextView(pos);
	}

	public void setOnPageChangeListener(PageOnchangeListener listener) {
		mListener = listener;
	}

	/** 高亮第pos%标题数个标题，横线移到它下面 */
	public void highLightTextView(int pos) {
		int tab = pos % getTabCount();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == tab ? COLOR_HIGHLIGHT : COLOR_NORMAL);
			}
		}
		mLinePos = tab;
		invalidate();
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item, smoothScroll);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		// Divides by the real child count, which is safe because the zero case returned above.
		float tabWidth = getWidth() / (float) getChildCount();
		float lineH = 2 * getResources().getDisplayMetrics().density;
		// The bar covers the middle half of its tab, starting a quarter tab in: width 700 with 7
		// tabs and mLinePos 2 gives 225 to 275.
		float left = mLinePos * tabWidth + tabWidth / 4;
		canvas.drawRect(left, getHeight() - lineH, left + tabWidth / 2, getHeight(), mPaint);
	}

	/**
	 * 转发ViewPager的翻页回调
	 */
	public interface PageOnchangeListener {
		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}
}
