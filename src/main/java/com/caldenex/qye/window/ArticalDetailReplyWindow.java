/*
 * A bottom popup with a text field and a send button that hands the typed text to a listener. The
 * constructor inflates the layout, binds the views and sets the content. show slides the window up
 * from the bottom, and dismiss also hides the soft keyboard.
 */
package com.caldenex.qye.window;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caldenex.qye.R;
import com.caldenex.qye.utils.InputMethodUtils;

public class ArticalDetailReplyWindow extends BaseWindow implements View.OnClickListener {
	private SendListener mSendListener;
	private EditText mEditText;

	public interface SendListener {
		void send(String reply);
	}

	public void setSendListener(SendListener mSendListener) {
		this.mSendListener = mSendListener;
	}

	public ArticalDetailReplyWindow(Context context, int width, int height) {
		// The size comes from BaseWindow's one-argument constructor, which gives full width and
		// content height.
		super(context);

		mRootView = LayoutInflater.from(mContext).inflate(R.layout.artical_detail_reply_dialog_layout, null);
		initView(mRootView);
		setContentView(mRootView);
		initData();
	}

	public ArticalDetailReplyWindow(Context context) {
		this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void initView(View view) {
		mEditText = (EditText) view.findViewById(R.id.content_edit);
		view.findViewById(R.id.send_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void show(View view) {
		setAnimationStyle(R.style.main_menu_animstyle_up_down);
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	public void dismiss(){
		super.dismiss();
		// The keyboard is hidden after closing, using the edit field to find the window token.
		InputMethodUtils.hide(mContext, mEditText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_btn:
				if (mSendListener != null) {
					// The text is passed untrimmed and may be empty, and the window stays open;
					// the listener decides what to do with it.
					mSendListener.send(mEditText.getText().toString());
				}
				break;

			default:
				break;
		}
	}

}
