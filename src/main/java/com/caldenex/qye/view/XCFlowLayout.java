/*
 * Places visible children left to right and starts a new row when the next child, margins
 * included, would pass the width left after padding. onMeasure and onLayout apply the same wrap
 * test, so the size reserved matches where children end up. The layout-params overrides make every
 * child carry MarginLayoutParams, which both passes cast to.
 */
package com.caldenex.qye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排列，一行放不下时换行
 */
public class XCFlowLayout extends ViewGroup {

	public XCFlowLayout(Context context) {
		super(context);
	}

	public XCFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// 可用于摆放子控件的宽度
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0, lineHeight = 0;
		int totalWidth = 0, totalHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// No width or height is marked as used, so each child may take the whole spec;
			// wrapping is decided afterwards from its measured width plus margins.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test puts a child wider than the row on a row of its own rather
			// than leaving an empty row. For example, with 300 px free and widths 120, 120, 120:
			// 240 fits, 360 does not, so the third child opens row two.
			if (lineWidth > 0 && lineWidth + cw > maxLineWidth) {
				// 换行
				totalWidth = Math.max(totalWidth, lineWidth);
				totalHeight += lineHeight;
				lineWidth = cw;
				lineHeight = ch;
			} else {
				lineWidth += cw;
				lineHeight = Math.max(lineHeight, ch);
			}
		}
		// The last row is never closed inside the loop, so its width and height are added here
		// together with the padding.
		totalWidth = Math.max(totalWidth, lineWidth) + getPaddingLeft() + getPaddingRight();
		totalHeight += lineHeight + getPaddingTop() + getPaddingBottom();

		// An EXACTLY spec is kept as given; otherwise resolveSize caps the content size at an
		// AT_MOST limit.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(totalWidth, widthMeasureSpec),
				heightMode == MeasureSpec.EXACTLY ? heightSize : resolveSize(totalHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = getWidth() - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This is the measure test in absolute x: left past the left padding means the row
			// already holds a child.
			if (left > getPaddingLeft() && left + cw > maxRight) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			int cl = left + lp.leftMargin;
			int ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			left += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	/**
	 * Views added with other params are converted through generateLayoutParams(LayoutParams), so
	 * the MarginLayoutParams casts in both passes hold.
	 */
	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
