/*
 * Edits one text field of the user profile and returns the trimmed text as the "content" result.
 * The title extra picks the validation: a baby nickname or a signature is checked, and any other
 * title is not. The literal string "null" stands for an empty value in both directions: coming in,
 * it shows as an empty box with a hint, and going out, it is sent when the box is left empty.
 */
package com.caldenex.qye.activity.extended;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.ToastUtils;

public class ActivityEditUserInfo extends FragmentActivity implements View.OnClickListener{
	
	private final String   ARG_TITLE   = "title";
	private final String   ARG_CONTENT = "content";
	
	private String titleName;
	private String content;
	
	
	private TextView commit;
	private EditText mEditText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_edit_layout);
		
		initBundle();
		initView();
		initData();
	}
	
	private void initBundle(){
		this.titleName = getIntent().getStringExtra(ARG_TITLE);
		this.content = getIntent().getStringExtra(ARG_CONTENT);
	}
	
	private void initView(){
		((TextView) findViewById(R.id.title_tv)).setText(titleName);
		
		ImageView back = (ImageView) findViewById(R.id.left_btn);
		back.setImageResource(R.drawable.view_photo_back_selector);
		back.setOnClickListener(this);

		this.commit = (TextView) findViewById(R.id.right_btn);
		this.commit.setOnClickListener(this);
		this.commit.setText("提交");
		
		this.mEditText = (EditText) findViewById(R.id.edit_info);
		
		
		// An incoming "null" string shows an empty field with a hint instead of the word itself.
		if("null".equals(this.content)){
			this.mEditText.setText(null);
			this.mEditText.setHint("快去更新签名");
		}else{
			this.mEditText.setText(this.content);
		}
		
	}
	
	private void initData(){
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			InputMethodUtils.hide(this, mEditText);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.right_btn:
			String content = this.mEditText.getText().toString().trim();
			
			if(titleName.equals("修改宝宝昵称")){
				if(TextUtils.isEmpty(content)){
					ToastUtils.showToast(this, "用户昵称不能为空");
					return;
				}
				
				// 只能中文、英文和数字
				String pattern = "^[\\u4E00-\\u9FA5A-Za-z0-9]+$";  
				// Allows only CJK ideographs in the given range, ASCII letters and digits: "宝宝abc"
				// passes and "宝宝_1" fails on the underscore.
				if(!content.matches(pattern)){
					ToastUtils.showToast(this, "您的昵称仅支持中英文数字,不支持特殊字符");  
					return;
				}
				
				// Length counts chars, so 8 Chinese characters and 8 letters both sit exactly at
				// the limit.
				if(content.length()>8){
					ToastUtils.showToast(this, "您的昵称不能超过8位");
					return;
				}
				
				if(content.length() < 1){
					ToastUtils.showToast(this, "您的昵称不能为空");
					return;
				}
				
			}else if(titleName.equals("修改签名")){
				// A signature may be empty but may not be longer than 15 chars.
				if(content.length()>15){
					ToastUtils.showToast(this, "您的签名不能超过15位");
					return;
				}
			}
			
			// Hides the keyboard before finishing, as the back button also does.
			InputMethodUtils.hide(this, this.mEditText);
            
			// 回传更改
			Intent intent = new Intent(ActivityEditUserInfo.this,ActivitySetting.class);
			// Empty text goes back as the string "null", matching how initView reads an incoming
			// value.
			if(TextUtils.isEmpty(content)){
				content = "null";
			}
			intent.putExtra("content", content);
			setResult(FragmentActivity.RESULT_OK, intent);
			ActivityEditUserInfo.this.finish();
			ActivityEditUserInfo.this.overridePendingTransition(0, R.anim.push_right_out);
			
			break;
		}
		
	}
	
	
}
