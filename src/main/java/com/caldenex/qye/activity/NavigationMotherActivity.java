/*
 * Lets a mother pick her baby's birthday and sex, then saves them to the server and opens
 * MainActivity. The birthday field takes no typed input, and tapping it opens a date picker that
 * is created once and writes the chosen date back into the field. Save re-parses that text into
 * seconds, keeps it between today and six years back, and posts it to the add or update endpoint.
 * On success it stores the birthday, sex and state preferences, broadcasts a finish action and
 * closes.
 */
package com.caldenex.qye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePopupWindow;
import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：此是我是宝妈的修改页面
 */
public class NavigationMotherActivity extends FragmentActivity implements
		android.view.View.OnClickListener {
	/**
	 * Statistics code sent with the start and end timestamps on each save tap, before validation.
	 */
	public final static int CODE = 1015;// 埋点
	private EditText et_daohang_mm_baby;
	/**
	 * Created lazily on the first tap of the birthday field and reused after that.
	 */
	private TimePopupWindow pwTime;
	/**
	 * Birthday in seconds, compared against System.currentTimeMillis() / 1000.
	 */
	private long time;
	private final int DAY = 24 * 60 * 60;
	private String uid;
	/**
	 * 0为未设置 1为男 2为女
	 */
	private String babySex = "0";
	public long startTimeStamp;
    public long endTimeStamp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_daohang_mm);

		//埋点
		startTimeStamp = System.currentTimeMillis();
		
		initBundle();
		initView();

	}

	private void initBundle() {
		uid = PrefUtils.getString(this, "uid", "");
	}

	private void initView() {
		ImageView left_btn = (ImageView) findViewById(R.id.left_btn);
		
		left_btn.setImageResource(R.drawable.view_photo_back_selector);
		left_btn.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("我是宝妈");
		TextView right_btn = (TextView) findViewById(R.id.right_btn);
		right_btn.setText("保存");
		right_btn.setOnClickListener(this);

		et_daohang_mm_baby = (EditText) findViewById(R.id.et_daohang_mm_baby);
		findViewById(R.id.bt_mm_nan).setOnClickListener(this);
		findViewById(R.id.bt_mm_nv).setOnClickListener(this);
		// TYPE_NULL keeps the soft keyboard from opening, so the date can come only from the
		// picker.
		et_daohang_mm_baby.setInputType(InputType.TYPE_NULL);
		et_daohang_mm_baby.setFocusable(true);
		et_daohang_mm_baby.requestFocus();
		et_daohang_mm_baby.setOnClickListener(this);

		// Hides any keyboard already showing for the field, since the field takes focus just
		// above.
		InputMethodManager imm = (InputMethodManager) getSystemService(MainActivity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_daohang_mm_baby.getWindowToken(), 0);
		et_daohang_mm_baby.setInputType(InputType.TYPE_NULL);
	}

	/**
	 * Selects one sex button and clears the other, so at most one shows as chosen.
	 */
	private void checkeBoy(boolean isboy) {
		findViewById(R.id.bt_mm_nan).setSelected(isboy);
		findViewById(R.id.bt_mm_nv).setSelected(!isboy);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		// Taps on the birthday field open the date picker instead of editing text.
		case R.id.et_daohang_mm_baby:
			showPopupWindows(v);
			break;
		case R.id.bt_mm_nan:
			checkeBoy(true);
			// Stored as "1" or "2"; if neither button is tapped the default "0" is sent.
			babySex = "1";
			break;
		case R.id.bt_mm_nv:
			checkeBoy(false);
			babySex = "2";
			break;
		case R.id.right_btn:
			//埋点
			endTimeStamp=System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
			// Reads the text the picker wrote, which is final so the response callback can store
			// it.
			final String et_daohang_mm_baby1 = et_daohang_mm_baby.getText().toString().trim();
			if (TextUtils.isEmpty(et_daohang_mm_baby1)) {
				ToastUtils.showToast(this, "请输入宝宝生日");
				break;
			}

			String path;
			// The add or update choice follows the isAddUserInfo preference, the same flag set
			// below once the server confirms a save.
			boolean isAddUserInfo = PrefUtils.getBoolean(NavigationMotherActivity.this, "isAddUserInfo", false);
			if (isAddUserInfo) {// 修改添加的信息
				path = "m=Users&a=updateUserExtended";
			} else { // 添加用户信息
				path = "m=Users&a=addUserExtended";
			}

			// Converts the picker's date string back to seconds for the range checks.
			time = DataUtils.dataToTime(et_daohang_mm_baby1);
			// Rejects a birthday later than the current second.
			if (time > System.currentTimeMillis() / 1000) {
				ToastUtils.showErrorToast(this, "宝宝生日有误");
				break;
			}
			// Rejects a baby older than 6 * 365 days (189,216,000 seconds); leap days are not
			// counted.
			if (System.currentTimeMillis() / 1000 - time > DAY * 365 * 6) {
				ToastUtils.showErrorToast(this, "宝宝年龄已经超过6周岁了");
				break;
			}

			String city = PrefUtils.getString(NavigationMotherActivity.this, "city", "外星");
			Map<String, String> params = new HashMap<String, String>();
			params.put("babybirthday", time + "");
			params.put("uid", uid);
			params.put("city", city);
			// State 2 marks a mother, matching the state preference written on success.
			params.put("pregnantstate", "2");
			params.put("babysex", babySex);
			BaseVolleyPostHttp.getInstance(NavigationMotherActivity.this)
					.postJSON(NavigationMotherActivity.this, path, params,
							new IRequestResult() {

								@Override
								public void requestSuccess(String req) {
									try {
										JSONObject json = new JSONObject(req);
										int code = json.getInt("code");
										if (10000 == code) {
											// Set only once the server confirms the record, so
											// later saves move to the update endpoint.
											PrefUtils.putBoolean(NavigationMotherActivity.this,
													"isAddUserInfo", true);
											PrefUtils.putBoolean(
													NavigationMotherActivity.this, "islogin",
													true);
											PrefUtils.putBoolean(
													NavigationMotherActivity.this,
													"isFirstLogin", true);
											// Keeps the date text and the seconds value so later
											// screens can use either.
											PrefUtils.putString(
													NavigationMotherActivity.this,
													"babybirthday", et_daohang_mm_baby1);
											PrefUtils.putLong(
													NavigationMotherActivity.this,
													"babybirthday_ms", time);
											PrefUtils.putString(NavigationMotherActivity.this,
													"state", "2");
											PrefUtils.putString(
													NavigationMotherActivity.this,
													"sbabysex", babySex);
											// babySex only ever holds "0", "1" or "2", so this
											// parse always gets a digit string.
											PrefUtils.putInt(NavigationMotherActivity.this, "babysex1", Integer.parseInt(babySex));
											startActivity(new Intent(
													NavigationMotherActivity.this,
													MainActivity.class));

											// Broadcasts the FinishNavigation action with the
											// extra set to true before this screen finishes.
											Intent intentprod = new Intent();
											intentprod.setAction("android.intent.action.FinishNavigation");
											intentprod.putExtra("isFinishNavigation", true);
											sendBroadcast(intentprod);

											finish();
											overridePendingTransition(0,
													R.anim.push_right_out);
										} else {
											ErrorCodeToast.showErrorToast(
													NavigationMotherActivity.this,
													code);
										}
									} catch (JSONException e) {
										// A reply that is not JSON or lacks an int code shows the
										// generic network error.
										e.printStackTrace();
										ToastUtils.showToast(NavigationMotherActivity.this,
												getString(R.string.net_error));
									}

								}

								@Override
								public void requestFail() {
									ToastUtils.showToast(NavigationMotherActivity.this,
											getString(R.string.net_error));
								}

								@Override
								public void requestNetExeption() {
									ToastUtils.showErrorToast(NavigationMotherActivity.this,
											getString(R.string.net_conected_error));
								}
							});

			break;

		default:
			break;
		}
	}

	private void showPopupWindows(View view) {
		// Builds the picker once, starting at today's date.
		if (pwTime == null) {
			pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
			pwTime.setTime(new Date());
			pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

				@Override
				public void onTimeSelect(Date date) {
					// The chosen date is formatted by DateToForm, the format that dataToTime later
					// parses on save.
					String dateForm = DataUtils.DateToForm(date);
					et_daohang_mm_baby.setText(dateForm);
				}
			});
		}
		// A second tap while the picker is open does nothing.
		if (!pwTime.isShowing()) { // 保证弹框不会被重复启动
			pwTime.showAtLocation(et_daohang_mm_baby, Gravity.BOTTOM, 0, 0, new Date());
		}
	}

}
