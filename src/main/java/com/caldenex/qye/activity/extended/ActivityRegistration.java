/*
 * Signs the user up for an activity whose id comes from the act_id extra. The form shows a
 * birthday read from preferences, a name field, and a phone field filled in from preferences when
 * the stored number matches the mobile pattern. Submit checks birthday, name and phone, then posts
 * uid, mobile, username and activityid. A success code broadcasts a finish action and returns
 * RESULT_OK. Leaving by back or tapping submit logs the time spent on the screen under CODE.
 */
package com.caldenex.qye.activity.extended;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.AddEnroll;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityRegistration extends FragmentActivity implements
		View.OnClickListener {

	private TextView mTVCommite;
	private TextView mTVBirthDay;
	private TextView mTVEditPhone;
	private EditText mTVName;
	private EditText mTVPhone;
	/**
	 * Statistics code sent together with this screen's start and end times.
	 */
	public static final int CODE = 5014;
	private String actId;// 活动id
	private String birth_date;// 展示宝宝生日
	/**
	 * The start is set in onCreate and the end on each back or submit tap, so every submit tap
	 * logs a visit, even one that then fails its checks.
	 */
	public long startTimeStamp;
	public long endTimeStamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_huodong_content_item_registration);
		startTimeStamp = System.currentTimeMillis();
		initBundle();
		initView();
		initData();

	}

	private void initBundle() {
		Intent intent = getIntent();
		actId = intent.getStringExtra("act_id");

		String state = PrefUtils.getString(this, "state", "");
		// State 1 reads preproductionperiod and state 2 reads babybirthday. Any other state leaves
		// birth_date null, so the birthday shows empty and submit stops at the birthday check.
		if ("1".equals(state)) {
			birth_date = PrefUtils.getString(this,
					"preproductionperiod", "0");
		} else if ("2".equals(state)) {
			birth_date = PrefUtils.getString(this, "babybirthday", "0");
		}
	}

	private void initView() {
		TextView textView = (TextView) this.findViewById(R.id.title_tv);
		textView.setText("申请报名");
		this.findViewById(R.id.left_btn).setOnClickListener(this);
		mTVPhone = (EditText) findViewById(R.id.et_phone);
		mTVEditPhone = (TextView) findViewById(R.id.tv_edit_phone);
		mTVEditPhone.setOnClickListener(this);
		mTVName = (EditText) findViewById(R.id.et_name);
		mTVBirthDay = (TextView) findViewById(R.id.tv_birth);
		mTVCommite = (TextView) findViewById(R.id.bt_sumbit);
		mTVCommite.setOnClickListener(this);
	}

	private void initData() {
		String phone = PrefUtils.getString(this, "phone", "");
		if (!TextUtils.isEmpty(phone)
				&& phone.matches("^1[34578]\\d{9}$")) {
			mTVPhone.setText(phone);
		} else {
			mTVPhone.setHint("请输入手机号码：");
		}
		// Puts the cursor after any number that was filled in.
		Selection.setSelection(mTVPhone.getText(), mTVPhone.length());
		mTVBirthDay.setText(birth_date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);
			finish();
			overridePendingTransition(0, R.anim.push_left_out);
			break;
		case R.id.tv_edit_phone:
			// Clears the number and opens the keyboard for a new one.
			mTVPhone.setText("");
			InputMethodUtils.show(this, mTVPhone);
			break;
		case R.id.bt_sumbit:
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);
			// Checks run in this order: birthday, name, empty phone, phone pattern. The first
			// failure shows a toast and returns without sending.
			String birth = mTVBirthDay.getText().toString().trim();
			if (TextUtils.isEmpty(birth)) {
				String birthTxt = "请填写宝宝生日";
				ToastUtils.showToast(this, birthTxt);
				return;
			}
			String name = mTVName.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				String babyname = "请填写宝宝名字";
				ToastUtils.showToast(this, babyname);
				return;
			}
			String phone = mTVPhone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.showToast(this, getString(R.string.phone_null_err));
				return;
			}
			if (!phone.matches("^1[34578]\\d{9}$")) {
				ToastUtils.showToast(this,
						getString(R.string.phone_not_match_err));
				return;
			}

			String action_method = "m=Activity&a=addEnroll";

			Map<String, String> map = new HashMap<String, String>();
			// The uid comes from preferences and is an empty string if none is stored.
			map.put("uid", PrefUtils.getString(this, "uid", ""));
			map.put("mobile", phone);
			map.put("username", name);
			map.put("activityid", actId);

			BaseVolleyPostHttp.getInstance(this).postJSON(this, action_method,
					map, new IRequestResult() {

						@Override
						public void requestSuccess(String req) {
							AddEnroll aAddEnroll = GsonUtils.json2Bean(req,
									AddEnroll.class);
							String code = aAddEnroll.getCode();
							// 10000 means the enrollment went through; other codes go to
							// ErrorCodeToast for a message.
							if ("10000".equals(code)) {
								ToastUtils.showToast(
										ActivityRegistration.this, "活动报名成功");
								Intent istent = new Intent();
								// Any receiver registered for this action gets isTakeActivity set
								// to true.
								istent.setAction("android.intent.action.FinishTakeActivity");
								istent.putExtra(
										"isTakeActivity",
										true);
								ActivityRegistration.this.sendBroadcast(istent);

								Intent intent = new Intent(
										ActivityRegistration.this,
										ActivityDetail.class);
								// The result intent names ActivityDetail as its component, and the
								// caller gets it with RESULT_OK.
								setResult(RESULT_OK, intent);
								finish();
								overridePendingTransition(0,
										R.anim.push_right_out);
							} else {
								ErrorCodeToast.showErrorToast(
										ActivityRegistration.this, code);
							}
						}

						@Override
						public void requestFail() {
							ToastUtils.showErrorToast(
									ActivityRegistration.this,
									getString(R.string.net_error));
						}

						@Override
						public void requestNetExeption() {
							ToastUtils.showErrorToast(
									ActivityRegistration.this,
									getString(R.string.net_conected_error));
						}
					});

			break;

		default:
			break;
		}
	}

}
