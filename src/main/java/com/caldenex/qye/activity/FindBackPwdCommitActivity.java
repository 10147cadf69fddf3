/*
 * Second step of password recovery for the phone passed in the "phone" extra. Tapping the code
 * button starts a 60-second countdown that disables the button, and registers an observer on the
 * SMS provider. It then posts getCheck to request a verification code. Any SMS change ends the
 * countdown early and unregisters the observer. Submitting validates the code and the two password
 * fields and posts updatePassword with the MD5 of the password. On success it returns RESULT_OK so
 * the caller can close as well.
 */
package com.caldenex.qye.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.MD5Utils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindBackPwdCommitActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Null when the starting intent carries no "phone" extra; both actions check it before sending
	 * anything.
	 */
	private String phone;
	private TextView tv_return_pwd_phone;
	private EditText et_return_code1;
	private EditText et_return_pwd1;
	private EditText et_return_pwd_too1;
	private Dialog mLoadingDialog;
	private TextView bt_return_code;
	public long startTimeStamp;
	public long endTimeStamp;
	/**
	 * Identifies this screen in UserAccessStatistics.
	 */
	public static final int CODE = 1017;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_return_pwd);
		// 记录打开时间
		startTimeStamp = System.currentTimeMillis();
		phone = getIntent().getStringExtra("phone");
		initView();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onTick from writing to the button after the activity is
		// destroyed.
		mCountDownTimer.cancel();
		getContentResolver().unregisterContentObserver(smsContent);
		super.onDestroy();
	}

	private void initView() {
		findViewById(R.id.root_return_pwd).setOnClickListener(this);
		et_return_code1 = (EditText) findViewById(R.id.et_return_code);
		et_return_pwd1 = (EditText) findViewById(R.id.et_return_pwd);
		et_return_pwd_too1 = (EditText) findViewById(R.id.et_return_pwd_too);
		tv_return_pwd_phone = (TextView) findViewById(R.id.tv_return_pwd_phone);
		tv_return_pwd_phone.setText(phone);
		findViewById(R.id.bt_return_pwd).setOnClickListener(this);
		bt_return_code = (TextView) findViewById(R.id.bt_return_code);
		bt_return_code.setOnClickListener(this);
		findViewById(R.id.left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("设置新密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			FindBackPwdCommitActivity.this.onBackPressed();
			break;
		case R.id.root_return_pwd:
			InputMethodUtils.hide(FindBackPwdCommitActivity.this,
					et_return_pwd1);

			break;
		case R.id.bt_return_code:
			// A missing phone stops the flow before the timer or observer starts.
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(FindBackPwdCommitActivity.this,
						getString(R.string.phone_null_err));
				return;
			} else {
				// The timer starts, the observer registers, and the button is disabled before the
				// request is sent, so the button cannot be tapped again until onFinish re-enables
				// it.
				mCountDownTimer.start();
				getContentResolver().registerContentObserver(
						Uri.parse("content://sms/"), true, smsContent);
				bt_return_code.setEnabled(false);
				bt_return_code.setClickable(false);
				zcPost();

			}
			break;
		case R.id.bt_return_pwd:
			// 记录关闭时间
			endTimeStamp = System.currentTimeMillis();
			// Sent on every submit tap, before any validation.
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);

			final String et_return_code = et_return_code1.getText().toString()
					.trim();
			final String et_return_pwd = et_return_pwd1.getText().toString()
					.trim();
			// Checks run in order (phone, code, password, confirmation, length, match), and the
			// first failure shows a toast and returns. Length counts trimmed characters, so
			// "12345" fails and "abc123" passes the 6 to 16 rule.
			String et_return_pwd_too = et_return_pwd_too1.getText().toString()
					.trim();

			// 数据验证

			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(FindBackPwdCommitActivity.this,
						getString(R.string.phone_null_err));
				return;
			} else if (TextUtils.isEmpty(et_return_code)) {
				ToastUtils.showToast(FindBackPwdCommitActivity.this,
						getString(R.string.identify_code_null_err));
				return;
			} else if (TextUtils.isEmpty(et_return_pwd)) {
				ToastUtils.showToast(FindBackPwdCommitActivity.this,
						getString(R.string.pwd_null_err));
				return;
			} else if (TextUtils.isEmpty(et_return_pwd_too)) {
				ToastUtils.showToast(FindBackPwdCommitActivity.this, "确认密码不能为空");
				return;
			} else if (!et_return_pwd.matches(".{6,16}")) {
				ToastUtils.showToast(FindBackPwdCommitActivity.this,
						getString(R.string.pwd_not_match_err));
				return;
			} else if (!et_return_pwd.equals(et_return_pwd_too)) {
				ToastUtils.showToast(FindBackPwdCommitActivity.this, "确认密码输入不一致");
				return;
			}

			String path3 = "m=Users&a=updatePassword";
			Map<String, String> params3 = new HashMap<String, String>();
			params3.put("check", et_return_code);
			// The password is sent only as the MD5Utils.encode digest, never as typed.
			params3.put("password", MD5Utils.encode(et_return_pwd));
			params3.put("mobile", phone);
			BaseVolleyPostHttp.getInstance(this).postJSON(FindBackPwdCommitActivity.this, path3, params3,
					new IRequestResult() {
						@Override
						public void requestSuccess(String res) {
							// No wait dialog is shown for this request, so no callback dismisses
							// one.
							try {
								JSONObject obj = new JSONObject(res);
								int code = obj.getInt("code");
								if (10000 == code) {
									ToastUtils.showToast(
											FindBackPwdCommitActivity.this,
											"修改成功");
									Intent intent = new Intent(
											FindBackPwdCommitActivity.this,
											FindBackPwdActivity.class);
									// RESULT_OK is what lets FindBackPwdActivity finish itself as
									// well; the intent only carries the result.
									FindBackPwdCommitActivity.this.setResult(
											RESULT_OK, intent);
									FindBackPwdCommitActivity.this.finish();
									FindBackPwdCommitActivity.this
											.overridePendingTransition(0,
													R.anim.push_right_out);
								} else {
									ErrorCodeToast.showErrorToast(
											FindBackPwdCommitActivity.this,
											code);
								}
							} catch (JSONException e) {
								// Unparseable responses are only logged here; the user sees no
								// message.
								e.printStackTrace();

							}
						}

						@Override
						public void requestFail() {
							ToastUtils.showToast(FindBackPwdCommitActivity.this,
									getString(R.string.net_error));

						}

						@Override
						public void requestNetExeption() {
							ToastUtils.showErrorToast(
									FindBackPwdCommitActivity.this,
									getString(R.string.net_conected_error));

						}
					});

			break;

		default:
			break;
		}

	}

	/**
	 * 获取验证码
	 */
	private void zcPost() {
		String path3 = "m=Users&a=getCheck";
		Map<String, String> params3 = new HashMap<String, String>();
		params3.put("mobile", phone);
		// The type value "2" is sent along with the mobile number on every code request.
		params3.put("type", "2");
		showDialog("请稍等");
		BaseVolleyPostHttp.getInstance(this).postJSON(FindBackPwdCommitActivity.this, path3, params3,
				new IRequestResult() {
					@Override
					public void requestSuccess(String res) {
						try {
							JSONObject obj = new JSONObject(res);
							int code = obj.getInt("code");
							if (10000 == code) {
								dissmissDialog();
								ToastUtils.showSuccessToast(
										FindBackPwdCommitActivity.this,
										"验证码已发送至" + phone + "的手机上");
							} else {
								dissmissDialog();
								ErrorCodeToast.showErrorToast(
										FindBackPwdCommitActivity.this, code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dissmissDialog();
							ToastUtils.showToast(FindBackPwdCommitActivity.this,
									getString(R.string.net_error));

						}
					}

					@Override
					public void requestFail() {
						dissmissDialog();
						ToastUtils.showToast(FindBackPwdCommitActivity.this,
								getString(R.string.net_error));

					}

					@Override
					public void requestNetExeption() {
						dissmissDialog();
						ToastUtils.showErrorToast(
								FindBackPwdCommitActivity.this,
								getString(R.string.net_conected_error));

					}
				});

	}

	/**
	 * Created with the activity, so its Handler belongs to the thread that builds the activity,
	 * and onChange is delivered there.
	 */
	private SMSContent smsContent = new SMSContent(new Handler());

	private class SMSContent extends ContentObserver {

		public SMSContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Cancelling alone would skip onFinish, so it is called directly to restore the button
			// text and re-enable it.
			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
				mCountDownTimer.onFinish();
			}

			// Unregistering makes the observer fire at most once per code request; the next tap
			// registers it again.
			getContentResolver().unregisterContentObserver(smsContent);

		}

	};

	/**
	 * Runs for 60,000 ms and ticks every 1,000 ms. onTick shows the whole seconds left, so 59,400
	 * ms displays "59".
	 */
	private CountDownTimer mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			bt_return_code.setText(millisUntilFinished / 1000 + "");

		}

		@Override
		public void onFinish() {
			bt_return_code.setText("获取验证码");
			bt_return_code.setEnabled(true);
			bt_return_code.setClickable(true);

		}
	};

	private void showDialog(String message) {

		// dissmissDialog clears this field, so a new dialog, with the new message, is built each
		// time one is shown.
		if (mLoadingDialog == null) {
			mLoadingDialog = DialogUtils.getWaitDialog(this, message);
		}

		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	private void dissmissDialog() {
		// The dialog is dropped after dismissal, which forces the next showDialog call to build a
		// new one.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
			System.gc(); // 提醒系统及时回收
		}
	}

}
