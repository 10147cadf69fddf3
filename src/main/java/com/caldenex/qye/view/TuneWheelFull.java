/*
 * Exposes TuneWheel's protected range setter and listener field as public methods; setting a range
 * moves the value back to the new minimum.
 */
package com.caldenex.qye.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可设置取值范围的刻度尺（体重、胎动、身高）
 */
public class TuneWheelFull extends TuneWheel {

	public TuneWheelFull(Context context) {
		super(context);
	}

	public TuneWheelFull(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置取值范围[min,max] */
	public void setValuseDuring(int min, int max) {
		setRange(min, max);
	}

	public void setOnValueChangerListener(TuneWheel.OnValueChangeListener listener) {
		mListener = listener;
	}
}
