/*
 * First step of password recovery. On submit it records access statistics, checks the phone
 * number, and posts it to checkRegister while a wait dialog shows. Any response code other than
 * 10000 opens FindBackPwdCommitActivity for a result with the phone as an extra; 10000 shows a
 * not-registered toast. When the commit screen returns RESULT_OK, this screen finishes too.
 */
package com.caldenex.qye.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindBackPwdActivity extends FragmentActivity implements
		View.OnClickListener {
	private EditText mPhoneEdit;
	/**
	 * Request code that onActivityResult uses to recognise the commit screen's result.
	 */
	private final int ACTION_FIND_PWD = 0x100;
	private Dialog mLoadingDialog;
	/**
	 * Set in onCreate and on each submit tap; both are sent to UserAccessStatistics with CODE.
	 */
	public long startTimeStamp;
	public long endTimeStamp;
	public static final int CODE = 1016;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_find_pwd);
		// 记录打开时间
		startTimeStamp = System.currentTimeMillis();
		initView();
	}

	private void initView() {
		// Tapping the root layout only hides the soft keyboard.
		findViewById(R.id.root_find_pwd).setOnClickListener(this);
		mPhoneEdit = (EditText) findViewById(R.id.et_find_pwd);
		findViewById(R.id.bt_find_pwd_tj).setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("找回密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.root_find_pwd:
			InputMethodUtils.hide(FindBackPwdActivity.this, mPhoneEdit);
			break;
		case R.id.bt_find_pwd_tj:
			// 记录关闭时间
			endTimeStamp = System.currentTimeMillis();
			// Statistics are sent on every submit tap before validation, so rejected inputs are
			// counted too.
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);
			final String phone = mPhoneEdit.getText().toString().trim();
			// Input is trimmed, then must be 11 digits starting with 1 and then one of 3, 4, 5, 7
			// or 8: "13800000000" passes, "12800000000" and the 10-digit "1380000000" fail.
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(FindBackPwdActivity.this,
						getString(R.string.phone_null_err));
				return;
			} else if (!phone.matches("^1[34578]\\d{9}$")) {
				ToastUtils.showToast(FindBackPwdActivity.this,
						getString(R.string.phone_not_match_err));
				return;
			}

			// Each of the three callbacks below dismisses this dialog, so it never stays up after
			// the request ends.
			showDialog("请稍等");

			String path2 = "m=Users&a=checkRegister";
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			BaseVolleyPostHttp.getInstance(this).postJSON(FindBackPwdActivity.this, path2, params,
					new IRequestResult() {
						@Override
						public void requestSuccess(String res) {
							dissmissDialog();
							try {
								JSONObject obj = new JSONObject(res);
								int code = obj.getInt("code");
								// Only the exact code 10000 stops the flow; any other code,
								// including error codes, moves on to the commit screen.
								if (code != 10000) {
									Intent intent = new Intent(
											FindBackPwdActivity.this,
											FindBackPwdCommitActivity.class);
									intent.putExtra("phone", phone);
									startActivityForResult(intent,
											ACTION_FIND_PWD);
									overridePendingTransition(
											R.anim.push_right_in,
											R.anim.push_right_out);
								} else {
									ToastUtils.showToast(
											FindBackPwdActivity.this, "该号码未注册");
								}
							} catch (JSONException e) {
								// A response that is not valid JSON, or lacks an int "code", is
								// reported as a network error.
								e.printStackTrace();
								ToastUtils.showToast(FindBackPwdActivity.this,
										getString(R.string.net_error));
							}
						}

						@Override
						public void requestFail() {
							dissmissDialog();
							ToastUtils.showToast(FindBackPwdActivity.this,
									getString(R.string.net_error));

						}

						@Override
						public void requestNetExeption() {
							dissmissDialog();
							ToastUtils.showErrorToast(FindBackPwdActivity.this,
									getString(R.string.net_conected_error));

						}
					});

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case ACTION_FIND_PWD:
			// Finishing here keeps the user from returning to this screen once the password has
			// been changed.
			if (resultCode == RESULT_OK) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
			break;

		default:
			break;
		}
	}

	private void showDialog(String message) {

		// The dialog is built once with the first message; later calls reuse it and ignore their
		// message.
		if (mLoadingDialog == null) {
			mLoadingDialog = DialogUtils.getWaitDialog(this, message);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	private void dissmissDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
