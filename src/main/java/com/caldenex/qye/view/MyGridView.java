/*
 * A GridView that measures with an effectively unbounded AT_MOST height, so it reports the height
 * of every row and shows all items inside a scrolling parent.
 */
package com.caldenex.qye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 可放在ScrollView或ListView条目中的GridView：测量时展开全部行
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，所有行都参与测量
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Shifting right by 2 keeps the size within the bits a MeasureSpec holds beside its mode
		// bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
