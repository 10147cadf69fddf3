/*
 * A vertical layout holding a text view with a toggle link beneath it. After setDesc, the first
 * measure pass that has a text layout counts the lines. If there are more than four, it clamps the
 * text to four lines and shows the "全文" link. Clicking the link flips between full and four-line
 * display, and each setDesc resets the view to collapsed and checks again.
 */
package com.caldenex.qye.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可折叠的文本：内容超过MAX_LINES行时只显示前几行，下方“全文/收起”切换展开
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	private static final int MAX_LINES = 4;

	private TextView mDescView;
	private TextView mOpView;
	private boolean mExpanded;
	// 设置新内容后在下次测量时判断是否需要折叠
	private boolean mNeedCheck;

	public CollapsibleTextView(Context context) {
		super(context);
		init(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mDescView = new TextView(context);
		mDescView.setTextSize(14);
		mDescView.setTextColor(Color.parseColor("#333333"));
		addView(mDescView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mOpView = new TextView(context);
		mOpView.setTextSize(14);
		mOpView.setTextColor(Color.parseColor("#3F7FBF"));
		mOpView.setText("全文");
		mOpView.setVisibility(GONE);
		mOpView.setOnClickListener(this);
		addView(mOpView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置内容，每次设置都回到折叠状态
	 */
	public void setDesc(CharSequence text, TextView.BufferType type) {
		mDescView.setText(text, type);
		// Lifting the line limit first lets the next measure report the text's true line count.
		mDescView.setMaxLines(Integer.MAX_VALUE);
		mOpView.setVisibility(GONE);
		mExpanded = false;
		mNeedCheck = true;
		// The line check runs in onMeasure, so a layout pass must be requested for it to happen.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getLayout stays null until the text view has been measured; in that case mNeedCheck
		// stays set and the check waits for a later pass.
		if (mNeedCheck && mDescView.getLayout() != null) {
			mNeedCheck = false;
			if (mDescView.getLineCount() > MAX_LINES) {
				mDescView.setMaxLines(MAX_LINES);
				mOpView.setText("全文");
				mOpView.setVisibility(VISIBLE);
				// Measures again because the text's height shrank and the link became visible
				// after the first pass.
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	public void onClick(View v) {
		mExpanded = !mExpanded;
		// setMaxLines requests a new layout itself, so the height follows without an explicit
		// requestLayout.
		mDescView.setMaxLines(mExpanded ? Integer.MAX_VALUE : MAX_LINES);
		mOpView.setText(mExpanded ? "收起" : "全文");
	}
}
