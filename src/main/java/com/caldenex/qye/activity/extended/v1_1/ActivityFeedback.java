/*
 * Shows a feedback form with a feedback field, a contact field and a send button in the title bar.
 * On send it checks that both fields are non-empty, then posts the stored username and nickname,
 * the two field texts, the app version code and the phone model to the addFeedback endpoint. A
 * reply whose code is 10000 shows a success toast and closes the screen.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PkgManagerUtil;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class ActivityFeedback extends FragmentActivity implements
		OnClickListener, TextWatcher {
	private TextView commit;
	private EditText feedback_tv;
	private EditText num_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initBundle();
		initView();
		initData();
	}

	private void initData() {

	}

	private void initView() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("意见反馈");
		ImageView back = (ImageView) findViewById(R.id.left_btn);
		back.setImageResource(R.drawable.view_photo_back_selector);
		back.setOnClickListener(this);
		commit = (TextView) findViewById(R.id.right_btn);
		commit.setText("发送");
		commit.setOnClickListener(this);
		// The send button starts grey and unclickable. onTextChanged enables it on the first edit
		// of the feedback field and never turns it back off, so onClick still has to check for
		// empty text.
		commit.setTextColor(Color.GRAY);
		commit.setClickable(false);
		num_tv = (EditText) findViewById(R.id.num_tv);
		feedback_tv = (EditText) findViewById(R.id.feedback_tv);
		feedback_tv.addTextChangedListener(this);
	}

	private void initBundle() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:// 返回
			finish();
			break;
		case R.id.right_btn:// 发送
			// The feedback field is checked before the contact field. If both are empty, only the
			// feedback prompt appears, because the break leaves the switch at once.
			boolean isFeedback = TextUtils.isEmpty(feedback_tv.getText());
			boolean isNum = TextUtils.isEmpty(num_tv.getText());
			if (isFeedback) {
				// 意见或建议
				ToastUtils.showToast(ActivityFeedback.this, "请输入意见或建议");
				break;
			} else if (isNum) {
				// 联系方式
				ToastUtils.showToast(ActivityFeedback.this, "请输入联系方式");
				break;
			}
			String username = PrefUtils.getString(this, "username", "");
			String nickname = PrefUtils.getString(this, "nickname", "");
			String content = feedback_tv.getText().toString();
			String contactdetails = num_tv.getText().toString();
			String version = PkgManagerUtil.getAppVersionCode(this);
			String phonemodel = PkgManagerUtil.getPhoneType();
			String path1 = "m=Question&a=addFeedback";
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", username);
			params.put("nickname", nickname);
			params.put("content", content);
			params.put("contactdetails", contactdetails);
			params.put("version", version);
			params.put("phonemodel", phonemodel);
			// Any reply code other than 10000, a body that is not JSON, or either error callback
			// leaves the screen open with no message to the user.
			BaseVolleyPostHttp.getInstance(ActivityFeedback.this).postJSON(
					ActivityFeedback.this, path1, params,
					new IRequestResult() {

						@Override
						public void requestSuccess(String req) {
							try {
								JSONObject json = new JSONObject(req);
								LogUtils.i("JSON", req);
								// getInt throws JSONException when "code" is missing or not a
								// number. The catch below only prints the stack trace.
								int code = json.getInt("code");
								if (10000 == code) {
									// 反馈成功
									ToastUtils.showToast(
											ActivityFeedback.this, "反馈成功");
									ActivityFeedback.this.finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void requestNetExeption() {

						}

						@Override
						public void requestFail() {

						}
					});
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for every change, deletions included, so emptying the field afterwards still leaves
		// the button white and clickable.
		commit.setTextColor(Color.WHITE);
		commit.setClickable(true);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
