/*
 * Lets the user pick one of two options, whose labels depend on the title passed in, and returns
 * the pick as "1" or "2". The incoming "action" extra preselects a button, each radio click
 * updates choiseAction, and the confirm button sends choiseAction back as the result before
 * closing.
 */
package com.caldenex.qye.activity.extended;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldenex.qye.R;

public class ActivityEditSingleListInfo extends FragmentActivity implements View.OnClickListener {

	private RadioGroup mChoiseGroup;
	private RadioButton  mChoiseOne;
	private RadioButton  mChoiseTwo;
	
	/**
	 * initView calls equals on both values, so the caller must pass both the "title" and "action"
	 * extras.
	 */
	private String  titleName;
	private String  choiseAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_choise_layout);
		
		initBundle();
		initView();
		initData();
	}
	
	private void initBundle(){
		this.titleName = getIntent().getStringExtra("title");
		this.choiseAction = getIntent().getStringExtra("action");
	}
	
	private void initView(){
		((TextView) findViewById(R.id.title_tv)).setText(this.titleName);
		
		ImageView back = (ImageView) findViewById(R.id.left_btn);
		back.setImageResource(R.drawable.view_photo_back_selector);
		back.setOnClickListener(this);
		
		TextView commit = (TextView) findViewById(R.id.right_btn);
		commit.setText("确定");
		commit.setOnClickListener(this);
		
		this.mChoiseGroup = (RadioGroup) findViewById(R.id.single_checked);
		
		
		this.mChoiseOne = (RadioButton) findViewById(R.id.checked_1);
		this.mChoiseTwo = (RadioButton) findViewById(R.id.chekced_2);
		
		
		this.mChoiseOne.setOnClickListener(this);
		this.mChoiseTwo.setOnClickListener(this);
		
		// Only these two titles set the labels; any other title keeps the labels from the layout.
		if(this.titleName.equals("修改用户状态")){
			this.mChoiseOne.setText("怀孕");
			this.mChoiseTwo.setText("妈妈");
		}else if(this.titleName.equals("修改宝宝性别")){
			this.mChoiseOne.setText("男孩");
			this.mChoiseTwo.setText("女孩");
		}
		
		// Value "1" checks checked_1 and "2" checks chekced_2. Any other value leaves both
		// unchecked.
		if(this.choiseAction.equals("1")){
			this.mChoiseGroup.check(R.id.checked_1);
			
		}else if(this.choiseAction.equals("2")){
			this.mChoiseGroup.check(R.id.chekced_2);
		}
	
	}
	
	private void initData(){
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Uses the same pairing as initView: "1" goes with checked_1 and "2" with chekced_2.
		case R.id.checked_1:
			this.choiseAction = "1";
			this.mChoiseGroup.check(R.id.checked_1);
			break;
			
		case R.id.chekced_2:
			this.choiseAction = "2";
			this.mChoiseGroup.check(R.id.chekced_2);
			break;
		case R.id.left_btn:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.right_btn:
			// If no button was clicked, the value passed in at the start is returned unchanged.
			// setResult hands this intent, as data, to whichever activity started this one.
			Intent intent = new Intent(ActivityEditSingleListInfo.this,ActivitySetting.class);
			intent.putExtra("action", this.choiseAction);
			setResult(FragmentActivity.RESULT_OK, intent);
			ActivityEditSingleListInfo.this.finish();
			ActivityEditSingleListInfo.this.overridePendingTransition(0, R.anim.push_right_out);
			break;
		}
		
	}
	
	
}
