/*
 * Shows a centred popup with two text options and marks the chosen one with a check drawable on
 * its right, while the other gets a transparent shape. Clicking either option reports its view id
 * to OnSingleChoiceListener, moves the mark to it and then dismisses the window. setChoiseItem
 * moves the mark without notifying anyone. A listener must be set before the first click because
 * onClick calls it without a null check.
 */
package com.caldenex.qye.window;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.utils.DrawableUtis;

public class SingleChoiceWindow extends BaseWindow implements View.OnClickListener{
	private TextView mRadioOne;
	private TextView mRadioTwo;
	private OnSingleChoiceListener mChoiseListener;
	private Context mContext;
	public SingleChoiceWindow(Context context, int width, int height) {
		super(context, width, height);
		// mContext is assigned before inflating because the inflater and the later drawable
		// lookups read it.
		mContext=context;
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.setting_mm_state1, null);
		initView(mRootView);
		setContentView(mRootView);
	}
	
	public SingleChoiceWindow(Context context){
		// Defaults to full width and content height.
		this(context,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	public void setChoiseText1(String tag){
		if (mRadioOne!=null) {
			mRadioOne.setText(tag);
		}
	}
	
	public void setChoiseText2(String tag){
		if (mRadioTwo!=null) {
			mRadioTwo.setText(tag);
		}
	}
	
	/**
	 * Only the two option ids change the mark, and any other id leaves it as it is.
	 */
	public void setChoiseItem(int vId){
		switch (vId) {
		case R.id.state_1:
			isSelecteOne(true);
			break;
		case R.id.state_2:
			isSelecteOne(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both drawables are set in each branch, so exactly one option shows the check afterwards.
	 */
	private void isSelecteOne(boolean bool){
		if (bool) {
			DrawableUtis.setRightDrawable(mRadioOne, mContext.getResources(), R.drawable.icon_choice);
			DrawableUtis.setRightDrawable(mRadioTwo, mContext.getResources(), R.drawable.shap_translation);
		}else{
			DrawableUtis.setRightDrawable(mRadioTwo, mContext.getResources(), R.drawable.icon_choice);
			DrawableUtis.setRightDrawable(mRadioOne, mContext.getResources(), R.drawable.shap_translation);
		}
	}
	
	public void setChoiseListener(OnSingleChoiceListener choiseListener){
		this.mChoiseListener=choiseListener;
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initView(View rootView) {
		mRadioOne=(TextView) rootView.findViewById(R.id.state_1);
		mRadioOne.setOnClickListener(this);
		mRadioTwo=(TextView) rootView.findViewById(R.id.state_2);
		mRadioTwo.setOnClickListener(this);
	}

	@Override
	public void show(View parent) {
		setAnimationStyle(R.style.main_menu_animstyle_up_down);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	

	@Override
	public void onClick(View v) {
		// The listener hears about the click before the mark moves or the window closes.
		mChoiseListener.choise(v.getId());
		switch (v.getId()) {
		case R.id.state_1:
			isSelecteOne(true);
			break;
		case R.id.state_2:
			isSelecteOne(false);
			break;
		default:
			break;
		}
		// Any click closes the window after reporting, including a click on the option already
		// selected.
		dismiss();
	}

	public interface OnSingleChoiceListener{
		void choise(int vId);
	}
}
