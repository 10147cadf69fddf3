/*
 * Collects a due date on one of two swipeable pages and saves it to the server, then moves on to
 * MainActivity. Page 0 takes the due date directly, and page 1 derives it from the last period
 * date and the cycle length. Each page reports its values back through a callback into this
 * activity's fields. Tapping save checks the date against today, posts it to the add or update
 * endpoint, and on a success code stores login and due-date preferences, broadcasts a finish
 * action and closes the screen.
 */
package com.caldenex.qye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.adapter.FragmentAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.fragment.navigation.HYFragment1;
import com.caldenex.qye.fragment.navigation.HYFragment2;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：设置预产期
 */
public class NavigationHuaiYuActivity extends FragmentActivity implements
		android.view.View.OnClickListener {
	/**
	 * Statistics code sent to UserAccessStatistics together with the start and end timestamps on
	 * each save tap.
	 */
	public final static int CODE = 1014;// 埋点
	/**
	 * ViewPager
	 */
	private ViewPager pager_daohang_hy;

	private RadioGroup rg_daohang_main;

	/**
	 * 适配器
	 */
	private FragmentAdapter mAdapter;
	/**
	 * Fragment集合
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Filled by the page 0 callback and read on save only while page 0 is showing.
	 */
	private String pregDate;
	/**
	 * Filled by the page 1 date callback; getData combines it with cycUnit.
	 */
	private String lastDate;
	/**
	 * Cycle length as typed, kept as a string and parsed to int on save.
	 */
	private String cycUnit;
	/**
	 * Due date as a date string, stored as the preproductionperiod preference after a successful
	 * save.
	 */
	private String timeForm;
	/**
	 * Due date from DataUtils.dataToTime, compared against System.currentTimeMillis() / 1000, so
	 * it is in seconds.
	 */
	private long time;
	/**
	 * Seconds in one day, 86,400; DAY * 280 = 24,192,000 still fits in an int.
	 */
	private final int DAY = 24 * 60 * 60;
	private String uid;
	/**
	 * Set in onCreate, so the reported duration runs from screen creation to each save tap.
	 */
	public long startTimeStamp;
    public long endTimeStamp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_daohang_hy);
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
		title_tv.setText("我怀孕了");
		TextView right_btn = (TextView) findViewById(R.id.right_btn);
		right_btn.setText("保存");
		right_btn.setOnClickListener(this);

		rg_daohang_main = (RadioGroup) findViewById(R.id.rg_daohang_main);

		pager_daohang_hy = (ViewPager) findViewById(R.id.pager_daohang_hy);

		// Page 0: each date it reports overwrites pregDate.
		HYFragment1 fragment1 = new HYFragment1();
		fragment1.setCallBackDate(new HYFragment1.CallBackDate() {
			@Override
			public void callDate(String date) {
				pregDate = date;
			}
		});

		fragmentList.add(fragment1);

		
		// Page 1 reports the date and the cycle through separate callbacks, so either field can
		// still be null when save is tapped.
		HYFragment2 fragment2 = new HYFragment2();
		fragment2.setCallBackDate(new HYFragment2.CallBackDate() {

			@Override
			public void callDate(String date) {
				lastDate = date;
				LogUtils.i("NavigationHuaiYuActivity", "last date:" + date);
			}

			@Override
			public void callCyc(String count) {
				cycUnit = count;
				LogUtils.i("NavigationHuaiYuActivity", "cyc unit:" + count);
			}

		});
		fragmentList.add(fragment2);

		

		// Page index follows list order (0 is fragment1, 1 is fragment2), and onClick relies on
		// that index to pick the input path.
		mAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
		pager_daohang_hy.setAdapter(mAdapter);

		// Maps each radio button to its page so tapping a tab swipes the pager.
		rg_daohang_main
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rg_daohang_shuru:
							pager_daohang_hy.setCurrentItem(0);
							break;

						case R.id.rg_daohang_jisuan:
							pager_daohang_hy.setCurrentItem(1);
							break;

						default:
							break;
						}
					}
				});

		// Marks the first tab at start, which also routes through the listener above to page 0.
		rg_daohang_main.check(R.id.rg_daohang_shuru);
		// 自定义viewpager的页面切换事件监听
		pager_daohang_hy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				fragmentList.get(position);
				switch (position) {
				case 0:
					rg_daohang_main.check(R.id.rg_daohang_shuru);

					break;

				case 1:
					rg_daohang_main.check(R.id.rg_daohang_jisuan);
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.right_btn:
			//埋点
			endTimeStamp=System.currentTimeMillis();
			// Sent before any validation, so rejected save attempts are reported too.
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
			
			// The visible page decides which inputs count; values typed on the other page are
			// ignored.
			if (pager_daohang_hy.getCurrentItem() == 0) {
				if (TextUtils.isEmpty(pregDate)) {
					ToastUtils.showErrorToast(this, "预产期不能为空");
					break;
				}
				timeForm = pregDate;
				// On page 0 the chosen date is the due date itself.
				time = DataUtils.dataToTime(pregDate);
				LogUtils.i("NavigationHuaiYuActivity", "预产期:"+timeForm+"ddd:"+time);
			} else if (pager_daohang_hy.getCurrentItem() == 1) {
				if (TextUtils.isEmpty(lastDate)) {
					ToastUtils.showErrorToast(this, "最近月经日期不能为空");
					break;
				}
				if (TextUtils.isEmpty(cycUnit)) {
					ToastUtils.showErrorToast(this, "月经周期不能为空");
					break;
				}
				int unit = Integer.parseInt(cycUnit);
				// Accepts only 20 to 45 inclusive: 28 passes, while 19 or 46 is rejected with a
				// toast.
				if (unit<20 ||unit>45) {
					ToastUtils.showToast(this, "您输入的月经周期不正确");
					break;
				}
				
				
				try {
					// Derives the due date string from the last period date and the cycle length.
					timeForm = DataUtils.getData(lastDate, cycUnit);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				time = DataUtils.dataToTime(timeForm);
				LogUtils.i("NavigationHuaiYuActivity", "预产期1:"+timeForm+"ddd1:"+time);
			}
			// Rejects a due date earlier than the current second.
			if (time < System.currentTimeMillis() / 1000) {
				ToastUtils.showErrorToast(this, "预产期已经过了");
				break;
			}
			// Rejects a due date 280 or more days ahead: now + 279 days passes, now + 280 days
			// does not.
			if (time >= System.currentTimeMillis() / 1000 + DAY * 280) {
				ToastUtils.showErrorToast(this, "您还没有怀孕");
				break;
			}

			String path;
			// After an earlier confirmed add, saves go to the update endpoint instead of add.
			boolean isAddUserInfo = PrefUtils.getBoolean(NavigationHuaiYuActivity.this, "isAddUserInfo", false);
			if (isAddUserInfo) {// 修改添加的信息
				path = "m=Users&a=updateUserExtended";
			} else { // 添加用户信息
				path = "m=Users&a=addUserExtended";
			}
			LogUtils.i("NavigationHuaiYuActivity", "path--->" + path);

			String city = PrefUtils.getString(NavigationHuaiYuActivity.this, "city", "外星");
			Map<String, String> params = new HashMap<String, String>();
			// Sends the due date as decimal seconds.
			params.put("preproductionperiod", time + "");
			params.put("uid", uid);
			params.put("city", city);
			// State 1 marks pregnancy; the same value goes into the state preference after
			// success.
			params.put("pregnantstate", "1");
			LogUtils.i("huaiyun", "params:"+params.toString());
			// The request is asynchronous, and exactly one of the three callbacks below reacts to
			// its outcome.
			BaseVolleyPostHttp.getInstance(NavigationHuaiYuActivity.this)
					.postJSON(NavigationHuaiYuActivity.this, path, params,
							new IRequestResult() {

								@Override
								public void requestSuccess(String req) {
									try {
										JSONObject json = new JSONObject(req);
										int code = json.getInt("code");
										// Only code 10000 counts as success; any other code is
										// handed to ErrorCodeToast.
										if (10000 == code) {
											// Set only once the server confirms the record, so
											// later saves move to the update endpoint.
											PrefUtils.putBoolean(NavigationHuaiYuActivity.this,
													"isAddUserInfo", true);
											// Marks the user as logged in and flags the first
											// login.
											PrefUtils.putBoolean(
													NavigationHuaiYuActivity.this, "islogin",
													true);
											PrefUtils.putBoolean(
													NavigationHuaiYuActivity.this,
													"isFirstLogin", true);
											// Keeps both the readable date and the seconds value
											// so later screens can use either form.
											PrefUtils.putString(
													NavigationHuaiYuActivity.this,
													"preproductionperiod", timeForm);
											PrefUtils.putLong(
													NavigationHuaiYuActivity.this,
													"preproductionperiod_ms", time);
											PrefUtils.putString(NavigationHuaiYuActivity.this,
													"state", "1");
											startActivity(new Intent(
													NavigationHuaiYuActivity.this,
													MainActivity.class));

											// Broadcasts the FinishNavigation action with
											// isFinishNavigation set to true before this screen
											// closes.
											Intent intentprod = new Intent();
											intentprod.setAction("android.intent.action.FinishNavigation");
											intentprod.putExtra("isFinishNavigation", true);
											sendBroadcast(intentprod);

											finish();
											overridePendingTransition(0,
													R.anim.push_right_out);
										} else {
											ErrorCodeToast.showErrorToast(
													NavigationHuaiYuActivity.this,
													code);
										}
									} catch (JSONException e) {
										// A reply that is not JSON or lacks an int code shows the
										// same network error as a failed request.
										e.printStackTrace();
										ToastUtils.showToast(NavigationHuaiYuActivity.this,
												getString(R.string.net_error));
									}

								}

								@Override
								public void requestFail() {
									// Request failure: shows the generic network error and leaves
									// the screen open for another try.
									ToastUtils.showToast(NavigationHuaiYuActivity.this,
											getString(R.string.net_error));
								}

								@Override
								public void requestNetExeption() {
									// Connection problem: shows a separate connection error
									// message.
									ToastUtils.showErrorToast(NavigationHuaiYuActivity.this,
											getString(R.string.net_conected_error));
								}
							});

			break;

		default:
			break;
		}
	}

}
