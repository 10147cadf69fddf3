/*
 * Shows and edits the signed-in user's profile on a settings screen, and also handles cache
 * clearing, update checks, feedback and logout. onCreate reads saved prefs and an optional "user"
 * extra, then fills the views from the extra or from prefs. Each edit goes through a child
 * activity, the photo window, the date picker or a location callback, and is recorded in
 * mChangeParams with isChangeUserSetting set. The submit button sends the collected fields and any
 * new head photo in one UploadImageTask on a worker thread, and its result arrives through
 * uploadSuccess or uploadFail. Work done off the main thread reports back through mHandler.
 */
package com.caldenex.qye.activity.extended;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.TimePopupWindow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.ImagesNavigationActivity;
import com.caldenex.qye.activity.MainActivity;
import com.caldenex.qye.activity.extended.v1_1.ActivityFeedback;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.GetUser;
import com.caldenex.qye.exception.MyException;
import com.caldenex.qye.upload.UploadImageTask;
import com.caldenex.qye.utils.AMapLocationManager;
import com.caldenex.qye.utils.AMapUtils;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.DrawableUtis;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.GradeUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.MD5Utils;
import com.caldenex.qye.utils.NetworkUtils;
import com.caldenex.qye.utils.PkgManagerUtil;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.StorageUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.utils.UpdateManager;
import com.caldenex.qye.view.RoundImageView;
import com.caldenex.qye.window.PhotoGettingWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySetting extends Activity implements View.OnClickListener, PhotoGettingWindow.PhotoWindowCallBack, UploadImageTask.ContextUploadCallBack, AMapLocationListener {

	private Thread mCurrentThread;
	private String filePath = "/qiaoyuer.txt";// 文件路径

	private RoundImageView riv_wode_setting_headportrait;
	private ImageLoader imageLoad;
	private DisplayImageOptions options;

	private TextView tv_setting_nickname, tv_setting_cache;
	private ImageView tv_setting_grade;
	private TextView tv_setting_loginstate, tv_setting_mystate, tv_setting_date_name, tv_setting_date, tv_setting_babysex, tv_setting_city,
			tv_setting_feedback, tv_setting_version;
	private String city;
	private TextView tv_setting_signture;
	private UpdateManager mUpdateManager;
	private String uid, system, device, version, state, preproductionperiod, babybirthday, credits;
	private String autograph;
	private String headPhoto;
	private String nickName;
	private String babySex;
	private String phone;
	private String preCity;
	int babysex1;
	private TimePopupWindow pwTime;
	private String externalCacheDir;
	private Dialog mLoadingDialog;
	/**
	 * Size in bytes of the image disk cache, as measured by the background thread started in
	 * initData.
	 */
	private double cacheSize = 0;//读取缓存大小
	private final double UNIT = 1024;//byte-KB转换单位
	/**
	 * The message codes below let mHandler tell a measured cache size apart from a finished clear.
	 */
	private final int CALCULATE_CACHESIZE = 4097;//计算缓存大小
	private final int CLEAR_CACHE_SUCCESS = 4099;//清理缓存成功
	/**
	 * Holds at most one head photo, because get() clears it before adding. It is sent together
	 * with mChangeParams on submit.
	 */
	private ArrayList<ReleaseTableImage> mHasSelectedImages = new ArrayList<ReleaseTableImage>();
	private GetUser.UserInfoData mUserData;

	/**
	 * Collects only the fields the user edited, keyed by the server's parameter names. uid is
	 * added at submit time.
	 */
	private HashMap<String, Object> mChangeParams = new HashMap<String, Object>();
	private final int ACTION_CHOSE_ADDRESS = 4100;
	private final int ACTION_EDIT_NAME = 4101;
	private final int ACTION_EDIT_SEX = 4102;
	private final int ACTION_EDIT_STATE = 4103;
	private final int ACTION_EDIT_SIGNTURE = 4104;
	/**
	 * Submit is refused while this is false. Every edit path sets it, and the signature path can
	 * reset it.
	 */
	private boolean isChangeUserSetting = false;
	private UploadImageTask mEditUserInfoTask;
	public static final int CODE = 6021;
	public long startTimeStamp, endTimeStamp;//统计用户使用时长开始，结束触发时间戳
	/**
	 * Seconds in one day (86,400). The date checks compare against epoch seconds, not
	 * milliseconds.
	 */
	private final int DAY = 60 * 60 * 24;
	private PhotoGettingWindow mPhotoGettingWindow;
	/**
	 * Runs on the main thread so that background cache work can update tv_setting_cache and the
	 * loading dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

				case CALCULATE_CACHESIZE:
					//存入缓存文件读取缓存大小
					cacheSize = (Double) msg.obj;//读取缓存大小
					// Values above 1 MiB are shown in MB with two decimals and smaller ones in KB
					// with none. For example, 3,145,728 bytes gives "3.00M", 512,000 bytes gives
					// "500KB", and exactly 1,048,576 bytes falls to the KB branch as "1024KB".
					if (cacheSize <= 0) {
						tv_setting_cache.setText("清除缓存");
					} else if (cacheSize > 1024 * 1024) {
						tv_setting_cache.setText("清除缓存(" + String.format("%.2f", cacheSize / (UNIT * UNIT)) + "M)");
					} else {
						tv_setting_cache.setText("清除缓存(" + String.format("%.0f", cacheSize / UNIT) + "KB)");
					}
					break;
				case CLEAR_CACHE_SUCCESS:
					tv_setting_cache.setText("清除缓存");
					dismissLoadingDialog();
					break;
				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_wode_person_setting);
		// The start of the usage timer, which is reported by both header buttons.
		startTimeStamp = System.currentTimeMillis();
		// This is null when the caller passed no "user" extra, and initData then falls back to
		// prefs.
		mUserData = (GetUser.UserInfoData) getIntent().getSerializableExtra("user");
		uid = PrefUtils.getString(this, "uid", "");
		system = PrefUtils.getString(this, "system", "");
		device = PrefUtils.getString(this, "device", "");
		version = PrefUtils.getString(this, "version", "");
		externalCacheDir = PrefUtils.getString(this, "externalCacheDir", "");
		preCity = PrefUtils.getString(this, "city", "");
		// The order matters. init prepares imageLoad and options, initView binds the views, and
		// only then can initData write into them.
		init();
		initView();
		initData();
	}

	private void init() {
		imageLoad = ImageLoader.getInstance();
		// 创建默认的ImageLoader配置参数
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.zhanweitu022x) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zhanweitu022x) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zhanweitu022x) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build();
		// Initialize ImageLoader with configuration.
		imageLoad.init(configuration);
		// Makes this activity the receiver of location fixes. The city row starts a fix and
		// onLocationChanged takes the result.
		AMapLocationManager.getInstance(this).setLocationListener(this);
	}

	/**** 获取文件夹大小 ****/
	public static double getDirSize(File file) {
		// Adds up file lengths recursively, counting a plain file as its own length. A path that
		// does not exist adds 0 after printing a message.
		double size = 0;
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				for (File f : children) {
					size += getDirSize(f);
				}
				return size;
			} else {
				size = file.length();
			}
		} else {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
		}
		return size;
	}

	private void initData() {

		/** 计算缓存大小 **/
		Thread getCacheSizeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取缓存目录
				File ImageCache = ImageLoader.getInstance().getDiscCache().getDirectory();
				// 得到文件大小
				double cacahSize = getDirSize(ImageCache);
				Message msg = mHandler.obtainMessage();
				msg.obj = cacahSize;
				msg.what = CALCULATE_CACHESIZE;
				mHandler.sendMessage(msg);
			}
		});
		getCacheSizeThread.start();

		// Values from the passed user object take priority. Prefs are read only when no object
		// came in.
		if (mUserData != null) {
			state = mUserData.getPregnantstate();
			preproductionperiod = mUserData.getPreproductionperiod();
			babybirthday = mUserData.getBabybirthday();
			headPhoto = mUserData.getPhotourl();
			nickName = mUserData.getNickname();
			babySex = mUserData.getBabysex();
			city = mUserData.getCity();
			phone = mUserData.getMobile();
			credits = mUserData.getCredits();
			autograph = mUserData.getAutograph();
			// 如果用户地理位置没有填写，则直接填为未知
			city = TextUtils.isEmpty(city) || city.equals("0") ? "外星" : city;

		} else { //从本地pref文件中获取保存的用户信息
			state = PrefUtils.getString(this, "state", "");
			// A missing pref gives "0" rather than an empty string here, so the date is formatted
			// from 0 instead of showing "无".
			preproductionperiod = PrefUtils.getLong(this, "preproductionperiod_ms", 0) + "";
			babybirthday = PrefUtils.getLong(this, "babybirthday_ms", 0) + "";
			headPhoto = PrefUtils.getString(this, "photourl", "");
			nickName = PrefUtils.getString(this, "nickname", "");
			babySex = PrefUtils.getString(this, "sbabysex", "");
			city = PrefUtils.getString(this, "city", "");
			phone = PrefUtils.getString(this, "phone", "");
			credits = PrefUtils.getString(this, "credits", "");
			//如果用户地理位置没有填写，则直接填为未知
			city = TextUtils.isEmpty(city) || city.equals("0") ? "外星" : city;
			autograph = PrefUtils.getString(this, "autograph", "");
		}

		/****************************** 用户用户信息 ***************************/
		if (!TextUtils.isEmpty(headPhoto)) {
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL + headPhoto, riv_wode_setting_headportrait, options);
		} else {
			riv_wode_setting_headportrait.setImageResource(R.drawable.placeholder_icon2x);
		}
		if (TextUtils.isEmpty(autograph)) {
			tv_setting_signture.setHint("快去更新签名");
		} else {
			tv_setting_signture.setText(autograph);
		}
		if (!TextUtils.isEmpty(nickName)) {
			tv_setting_nickname.setText(nickName);
		} else {
			tv_setting_nickname.setText("巧：" + phone);
		}
		// The credits are parsed as an int and mapped to a grade icon. A non-numeric value or a
		// MyException only prints a stack trace, which leaves the icon unset.
		if (!TextUtils.isEmpty(credits)) {
			try {
				DrawableUtis.setRightDrawable(tv_setting_grade, getResources(),
						GradeUtils.returnGrade(Integer.parseInt(credits)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (MyException e) {
				e.printStackTrace();
			}
		} else {
			DrawableUtis.setRightDrawable(tv_setting_grade, getResources(), R.drawable.shipin_dengji_12x);
		}
		// State "1" means pregnant and uses the due date. State "2" means mother and uses the
		// baby's birthday and sex. Any other non-empty value shows "无".
		if (!TextUtils.isEmpty(state)) {
			if ("1".equals(state)) {
				tv_setting_mystate.setText("怀孕");
				tv_setting_date_name.setText("预产日期");
				tv_setting_babysex.setText("不确定");
				if (!TextUtils.isEmpty(preproductionperiod)) {
					tv_setting_date.setText(DataUtils.timeToData(Long.parseLong(preproductionperiod)));
				} else {
					tv_setting_date.setText("无");
				}
			} else if ("2".equals(state)) {
				tv_setting_mystate.setText("妈妈");
				tv_setting_date_name.setText("出生日期");
				if (!TextUtils.isEmpty(babybirthday)) {
					tv_setting_date.setText(DataUtils.timeToData(Long.parseLong(babybirthday)));
				} else {
					tv_setting_date.setText("无");
				}
				if (!TextUtils.isEmpty(babySex)) {
					// Baby sex "1" is a boy and "2" is a girl. Any other non-empty value leaves
					// the label as it is.
					if ("1".equals(babySex)) { //状态是孩子的时候为性别男孩，女孩
						tv_setting_babysex.setText("男孩");
					} else if ("2".equals(babySex)) {
						tv_setting_babysex.setText("女孩");
					}
				} else {
					tv_setting_babysex.setText("不确定");
				}
			} else { //状态是其他，性别为未知
				tv_setting_mystate.setText("无");
				tv_setting_babysex.setText("不确定");
			}
			//首页定位也需要用到城市
			if (!TextUtils.isEmpty(preCity)) {
				tv_setting_city.setText(preCity);
			} else {
				tv_setting_city.setText("无");
			}
		}
		tv_setting_version.setText(PkgManagerUtil.getAppVersionCode(this));

		//登录状态显示
		tv_setting_loginstate.setText(PrefUtils.getString(this, "loginState", "手机登录"));

	}

	private void initView() {

		//小孩性别
		babysex1 = PrefUtils.getInt(this, "babysex1", 0);

		ImageView back = (ImageView) findViewById(R.id.left_btn);
		back.setImageResource(R.drawable.view_photo_back_selector);
		back.setOnClickListener(this);

		TextView sub = (TextView) findViewById(R.id.right_btn);
		sub.setText("提交");
		sub.setOnClickListener(this);

		riv_wode_setting_headportrait = (RoundImageView) findViewById(R.id.riv_setting_headportrait);
		tv_setting_nickname = (TextView) findViewById(R.id.tv_setting_nickname);
		tv_setting_loginstate = (TextView) findViewById(R.id.tv_setting_loginstate);
		tv_setting_grade = (ImageView) findViewById(R.id.tv_setting_grade);
		tv_setting_mystate = (TextView) findViewById(R.id.tv_setting_mystate);
		tv_setting_date_name = (TextView) findViewById(R.id.tv_setting_date_name);
		tv_setting_date = (TextView) findViewById(R.id.tv_setting_date);
		tv_setting_babysex = (TextView) findViewById(R.id.tv_setting_babysex);
		tv_setting_city = (TextView) findViewById(R.id.tv_setting_city);
		tv_setting_cache = (TextView) findViewById(R.id.tv_setting_cache);
		tv_setting_feedback = (TextView) findViewById(R.id.tv_setting_feedback);
		tv_setting_version = (TextView) findViewById(R.id.tv_setting_version);
		tv_setting_signture = (TextView) findViewById(R.id.tv_setting_signture);

		findViewById(R.id.rl_setting_headportrait).setOnClickListener(this);
		findViewById(R.id.rl_setting_nickname).setOnClickListener(this);
		findViewById(R.id.rl_setting_mystate).setOnClickListener(this);
		findViewById(R.id.rl_setting_signture).setOnClickListener(this);
		findViewById(R.id.rl_setting_date).setOnClickListener(this);
		findViewById(R.id.rl_setting_babysex).setOnClickListener(this);
		findViewById(R.id.rl_setting_city).setOnClickListener(this);
		findViewById(R.id.rl_setting_cache).setOnClickListener(this);
		findViewById(R.id.rl_setting_feedback).setOnClickListener(this);
		findViewById(R.id.rl_setting_version).setOnClickListener(this);
		findViewById(R.id.bt_setting_quit).setOnClickListener(this);

		// 设置小孩性别
		if (babysex1 == 1) {
			tv_setting_babysex.setText("男孩");
		} else if (babysex1 == 2) {
			tv_setting_babysex.setText("女孩");
		}
	}

	/**
	 * Dispatches every row and button on the screen. Edits that need another screen return through
	 * onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.left_btn:
				// The usage time is recorded on the way back. The result code 0 carries no data
				// for the caller.
				endTimeStamp = System.currentTimeMillis();
				UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
				intent = new Intent(ActivitySetting.this, MainActivity.class);
				setResult(0, intent);
				finish();
				break;
			case R.id.right_btn:

				//提交用户基本信息修改
				endTimeStamp = System.currentTimeMillis();
				UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
				if (!NetworkUtils.isNetworkConnected(ActivitySetting.this)) {
					ToastUtils.showErrorToast(ActivitySetting.this,getString(R.string.net_conected_error));
					break;
				}
				if (!isChangeUserSetting) {
					ToastUtils.showToast(ActivitySetting.this, "您没有修改用户信息无须提交");
					break;
				}
				String date = tv_setting_date.getText().toString().trim();
				// Switching state clears the date text, so a new due date or birthday must be
				// picked before submitting.
				if (TextUtils.isEmpty(date)) {
					if (state.equals("1")) {
						ToastUtils.showToast(ActivitySetting.this, "预产期不能为空");
					} else if (state.equals("2")) {
						ToastUtils.showToast(ActivitySetting.this, "宝宝生日不能为空");
					}
					break;
				}
				String path = "m=Users&a=updateUserExtended";
				mChangeParams.put("uid", uid);

				mChangeParams.toString();
				LogUtils.i("mChangeParams", mChangeParams.toString());
				// The request goes to current_URL + "index.php?m=Users&a=updateUserExtended" with
				// the collected params and photo. The task runs on its own thread and reports to
				// uploadSuccess or uploadFail.
				mEditUserInfoTask = new UploadImageTask(ActivitySetting.this, BaseVolleyPostHttp.current_URL + "index.php?" + path,
						mChangeParams, mHasSelectedImages);
				mEditUserInfoTask.setContextUploadCallBack(ActivitySetting.this);
				mCurrentThread = new Thread(mEditUserInfoTask);
				mCurrentThread.start();
				showLoadingDialog();

				break;
			case R.id.rl_setting_headportrait:
				// The window is built once and set up to pick a single photo with cropping in head
				// mode. Later clicks toggle it between shown and dismissed.
				if (mPhotoGettingWindow == null) {
					mPhotoGettingWindow = new PhotoGettingWindow(this);
					mPhotoGettingWindow.setCallBack(this);
					mPhotoGettingWindow.setmMaxCount(1);
					mPhotoGettingWindow.IsCut(true);
					mPhotoGettingWindow.setIsSelectedHead(true);
				}
				if (mPhotoGettingWindow.isShowing()) {
					mPhotoGettingWindow.dismiss();
				} else {
					mPhotoGettingWindow.show(v);
				}
				break;
			case R.id.rl_setting_nickname:
				intent = new Intent(this, ActivityEditUserInfo.class);
				intent.putExtra("title", "修改宝宝昵称");
				intent.putExtra("content", tv_setting_nickname.getText().toString().trim());
				startActivityForResult(intent, ACTION_EDIT_NAME);
				break;
			case R.id.rl_setting_signture:
				//修改签名信息
				intent = new Intent(this, ActivityEditUserInfo.class);
				intent.putExtra("title", "修改签名");
				intent.putExtra("content", tv_setting_signture.getText().toString().trim());
				startActivityForResult(intent, ACTION_EDIT_SIGNTURE);
				break;
			case R.id.rl_setting_mystate:
				intent = new Intent(this, ActivityEditSingleListInfo.class);
				intent.putExtra("title", "修改用户状态");
				// The current state is passed as "action" so the list can preselect it. The choice
				// comes back under the same key.
				intent.putExtra("action", state);
				startActivityForResult(intent, ACTION_EDIT_STATE);
				break;
			case R.id.rl_setting_date:
				showCalendarWindow(v);
				break;
			case R.id.rl_setting_babysex:
				LogUtils.i("edit", babySex);
				// Baby sex can only be edited in state "2". Other states get a toast for "1" and
				// no reaction otherwise.
				if ("1".equals(state)) {
					ToastUtils.showToast(this, "怀孕状态无须修改宝宝性别");
				} else if ("2".equals(state)) {
					intent = new Intent(this, ActivityEditSingleListInfo.class);
					intent.putExtra("title", "修改宝宝性别");
					// An unset sex, or "0" or "3", is replaced by "1" before the list opens. This
					// also changes the babySex field.
					if (TextUtils.isEmpty(babySex) || babySex.equals("0") || babySex.equals("3")){
						babySex = "1";
					}
					intent.putExtra("action", babySex);
					startActivityForResult(intent, ACTION_EDIT_SEX);
				}
				break;
			case R.id.rl_setting_city:
				// The loading dialog stays up until onLocationChanged dismisses it.
				if (!NetworkUtils.isNetworkConnected(ActivitySetting.this)) {
					ToastUtils.showErrorToast(ActivitySetting.this, "网络异常");
					break;
				}
				showLoadingDialog();
				//重新启动定位
				AMapLocationManager.startLocation();
				break;
			case R.id.rl_setting_cache:
				//清理图片缓存
				showClearCacheWindow();
				break;
			case R.id.rl_setting_feedback:
				intent = new Intent(this, ActivityFeedback.class);
				startActivity(intent);
				break;
			case R.id.rl_setting_version:
				// The manager is created lazily and reused by later clicks.
				if (mUpdateManager == null) {
					mUpdateManager = new UpdateManager(this);
				}
				mUpdateManager.checkUpdate(true);
				break;
			case R.id.bt_setting_quit: {
				showExitDialog();
				break;
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the photo window first, so that its pick and crop results
		// reach it whatever the request code.
		if (mPhotoGettingWindow != null) {
			mPhotoGettingWindow.onActivityResult(this, requestCode, resultCode, data);
		}
		switch (requestCode) {
			case ACTION_EDIT_NAME:
				if (resultCode == RESULT_OK) {
					// data is read only when the result is RESULT_OK.
					String name = data.getStringExtra("content");
					isChangeUserSetting = true;
					tv_setting_nickname.setText(name);
					mChangeParams.put("nickname", name);
				}
				break;
			case ACTION_EDIT_SEX:
				// The flag is set even when "action" is neither "1" nor "2". The label and params
				// stay unchanged in that case.
				if (resultCode == RESULT_OK) {
					isChangeUserSetting = true;
					String action = data.getStringExtra("action");
					if (action.equals("1")) {
						tv_setting_babysex.setText("男孩");
						mChangeParams.put("babysex", "1");
						// The choice is cached under "babysex1" so that initView shows it on the
						// next launch, and a "android.com.cn.dates" broadcast tells other screens.
						PrefUtils.putInt(this, "babysex1", 1);

						Intent intent1 = new Intent();
						intent1.setAction("android.com.cn.dates");
						sendBroadcast(intent1); // 发送广播
					} else if (action.equals("2")) {
						tv_setting_babysex.setText("女孩");
						mChangeParams.put("babysex", "2");
						PrefUtils.putInt(this, "babysex1", 2);
						Intent intent1 = new Intent();
						intent1.setAction("android.com.cn.dates");
						sendBroadcast(intent1); // 发送广播
					}
				}
				break;
			case ACTION_EDIT_STATE:
				if (resultCode == RESULT_OK) {
					String action = data.getStringExtra("action");
					// Picking the state already shown is ignored. A real switch clears the date
					// and resets the sex label to fit the new state.
					if (!state.equals(action)) {
						isChangeUserSetting = true;
						if (action.equals("1")) {
							state = "1";
							tv_setting_babysex.setText("不确定");
							tv_setting_mystate.setText("怀孕");
							tv_setting_date_name.setText("预产日期");
							tv_setting_date.setText("");
							mChangeParams.put("pregnantstate", "1");
						} else if (action.equals("2")) {
							state = "2";
							tv_setting_mystate.setText("妈妈");
							tv_setting_babysex.setText("");
							tv_setting_date_name.setText("出生日期");
							tv_setting_date.setText("");
							mChangeParams.put("pregnantstate", "2");
						}
					}
				}
				break;
			case ACTION_EDIT_SIGNTURE:
				if (resultCode == RESULT_OK) {
					String signture = data.getStringExtra("content");
					// The literal "null" returned by the editor clears the text view.
					if ("null".equals(signture)) {
						tv_setting_signture.setText(null);
					} else {
						tv_setting_signture.setText(signture);
					}
					// Any text different from the loaded autograph counts as a change.
					if (!signture.equals(autograph)){ //没有数据的时候，签名显示“快去更新签名”，但是实际值是""
						isChangeUserSetting = true;
					}
					// A cleared signature with no original autograph is treated as unchanged, and
					// no autograph param is stored.
					if ("null".equals(signture) && autograph == null){//签名与原签名都为空时视为未修改
						isChangeUserSetting = false;
						break;
					}
					mChangeParams.put("autograph", signture);
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void get(Object data) {

		File file = (File) data;
		String path = file.getAbsolutePath();
		riv_wode_setting_headportrait.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeFile(path)));
		ReleaseTableImage image = new ReleaseTableImage();
		image.setImage_local_path(path);
		isChangeUserSetting = true;
		mHasSelectedImages.clear();
		mHasSelectedImages.add(image);
	}

	/**
	 * 弹出日历框
	 */
	private void showCalendarWindow(View view) {
		// The popup and its listener are built once. The listener reads the state field each time
		// a date is picked, so it follows later state switches.
		if (pwTime == null) {
			pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
			pwTime.setCyclic(true);
			// 设置显示时间
			pwTime.setTime(new Date());
			// 监听确定选择按钮
			pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date) {
					//将选择的时间格式化为字符串
					String dateForm = DataUtils.DateToForm(date);
					//将时间转化为秒数
					long selectedDate = DataUtils.dataToTime(dateForm);
					//怀孕状态的时候选择的时间不能小于当前时间
					if (state.equals("1")) {
						// A due date must be from now up to, but not including, now + 280 days,
						// which is 24,192,000 seconds ahead.
						if (selectedDate < System.currentTimeMillis() / 1000) {
							ToastUtils.showErrorToast(ActivitySetting.this, "预产期已经过了");
							return;
						} else if (selectedDate >= System.currentTimeMillis() / 1000 + 280 * DAY) {
							ToastUtils.showErrorToast(ActivitySetting.this, "您还没有怀孕");
							return;
						}
					} else if (state.equals("2")) {
						//宝宝的出生日期必须小于当前的日期
						if (selectedDate > System.currentTimeMillis() / 1000) {
							ToastUtils.showToast(ActivitySetting.this, "宝宝出生日期必须小于当前日期");
							return;
						} else if (((System.currentTimeMillis() / 1000) - selectedDate) > 6 * 365 * DAY) {
							ToastUtils.showToast(ActivitySetting.this, "此应用只针对0-6岁儿童进行，你的宝宝超出年龄值");
							return;
						}
					}
					// A date that passed the checks is marked as a change even in a state other
					// than "1" or "2", where no param is stored.
					isChangeUserSetting = true;
					if ("1".equals(state)) {//预产期
						// The date is also saved to prefs and announced by broadcast at once,
						// before the profile is submitted.
						mChangeParams.put("preproductionperiod", selectedDate);
						PrefUtils.putLong(ActivitySetting.this, "preproductionperiod_ms", selectedDate);
						PrefUtils.putString(ActivitySetting.this, "preproductionperiod", dateForm);
						Intent intent = new Intent();
						intent.setAction("android.com.cn.date");
						sendBroadcast(intent); // 发送广播
					} else if ("2".equals(state)) {//出生日期
						mChangeParams.put("babybirthday", selectedDate);
						PrefUtils.putLong(ActivitySetting.this, "babybirthday_ms", selectedDate);
						PrefUtils.putString(ActivitySetting.this, "babybirthday", dateForm);
						Intent intent = new Intent();
						intent.setAction("android.com.cn.dates");
						sendBroadcast(intent); // 发送广播
					}
					tv_setting_date.setText(dateForm);
				}
			});
		}
		pwTime.showAtLocation(view, Gravity.BOTTOM, 0, 0, new Date());
	}
	/**
	 * 显示清理缓存确认对话框
	 */
	private void showClearCacheWindow() {
		// Confirming shows the loading dialog and clears both image caches on a worker thread.
		Dialog dialog = DialogUtils.confirmDialog(this, "您确定要清除缓存数据吗？", "确定", "取消", new DialogUtils.ConfirmDialog() {
			@Override
			public void onOKClick(Dialog dialog) {
				showLoadingDialog();
				//删除内存缓存和本地文件缓存
				Thread clearCacheThread = new Thread(new Runnable() {
					@Override
					public void run() {
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.clearMemoryCache();
						imageLoader.clearDiskCache();
						// The message reaches mHandler after 200 ms and resets the label and the
						// dialog.
						mHandler.sendEmptyMessageDelayed(CLEAR_CACHE_SUCCESS, 200);
					}
				});
				clearCacheThread.start();
			}
			@Override
			public void onCancleClick(Dialog dialog) {
			}
		});
		dialog.show();
	}
	/**** 显示正在加载对话框 ****/
	private void showLoadingDialog() {
		// Each call builds a new dialog and replaces the reference, so only the latest one can be
		// dismissed later.
		mLoadingDialog = DialogUtils.getWaitDialog(this, "请稍后...");
		mLoadingDialog.show();

	}

	private void dismissLoadingDialog() {
		// Calling this again is a no-op, because the reference is cleared once the dialog is
		// closed.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	@Override
	public void uploadSuccess(String info, String url) {
		// Closes the dialog at once, and the posted runnables below repeat the call as a no-op.
		dismissLoadingDialog();

		try {
			LogUtils.i("edit", info);
			JSONObject obj = new JSONObject(info);
			final int code = obj.getInt("code");
			if (obj.getInt("code") == 10000) {//成功

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(ActivitySetting.this, "保存成功");
						dismissLoadingDialog();
					}
				});
				//发送编辑完成广播
				Intent editSuccess = new Intent();
				editSuccess.setAction("android.intent.action.finishEditUserInfo");
				editSuccess.putExtra("isFinishEditUserInfo", true);
				sendBroadcast(editSuccess);
				finish();
			} else { //失败
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						ErrorCodeToast.showErrorToast(ActivitySetting.this, code);
						dismissLoadingDialog();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uploadFail(String info, int code) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showErrorToast(ActivitySetting.this, "网络异常");
				dismissLoadingDialog();
			}
		});
	}
	/**** 显示退出确认对话框 ****/
	private void showExitDialog() {
		Dialog exitDialog = DialogUtils.confirmDialog(this, "您确定要退出应用吗", "确定", "取消", new DialogUtils.ConfirmDialog() {

			@Override
			public void onOKClick(Dialog dialog) {
				// Prefs are cleared before the statistics are sent. commitUserAccessStatics still
				// works because uid, version, system and device were copied into fields in
				// onCreate.
				onClickExit(); //实现退出操作
				commitUserAccessStatics(); //提交用户使用统计
				dialog.dismiss();
			}

			@Override
			public void onCancleClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		exitDialog.show();
	}

	/**
	 * 用户退出时，提交用户使用统计
	 */
	private void commitUserAccessStatics() {
		// The device fields and UserAccessStatistics.array are posted as one JSON string under
		// "data". Only a successful request writes that JSON to the local file, and exceptions
		// here are dropped.
		String path = "m=Statistics&a=adddata";
		JSONObject ob = new JSONObject();
		try {
			ob.put("uid", uid);
			ob.put("version", version);
			ob.put("system", system);
			ob.put("device", device);
			ob.put("pageCounts", UserAccessStatistics.array);

			Map<String, String> params = new HashMap<String, String>();
			params.put("data", ob.toString());
			BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params, new IRequestResult() {

				@Override
				public void requestSuccess(String info) {

					try {
						//请求成功后将统计数据写入本地文件
						writeCommitUserAccessStatics(ob.toString());
					} catch (IOException e) {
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
		} catch (Exception e1) {
		}
	}

	/**
	 * Passes the content through MD5Utils.KL and writes the result to externalCacheDir + filePath.
	 * The file is overwritten on every call, and only one missing parent directory is created.
	 */
	public void writeCommitUserAccessStatics(String content) throws IOException {
		//检查sd卡是否存在
		boolean isExits = StorageUtils.isSdCardExist();
		StorageUtils.getSdCardPath(isExits);
		String c1 = MD5Utils.KL(content);
		File file = new File(externalCacheDir + filePath);
		File f = file.getParentFile();
		if (!f.exists()) {
			f.mkdir();
		}
		file.createNewFile();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(c1.getBytes());
			fos.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				// Closing in finally releases the stream even after a write error. An error from
				// close itself is thrown to the caller.
				fos.close();
			}
		}
	}

	/**** 实现退出用户操作 ****/
	private void onClickExit() {
		// Clears all saved prefs, then starts the navigation screen with keepLive set.
		PrefUtils.clear(this);
		Intent intent = new Intent(this, ImagesNavigationActivity.class);
		intent.putExtra("keepLive", true);
		startActivity(intent);
		//发送广播，关闭其他页面
		Intent finishIntent = new Intent();
		finishIntent.setAction("android.intent.action.FinishActivity");
		finishIntent.putExtra("finishAll", true);
		sendBroadcast(finishIntent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Every callback, even one with a null location, ends the wait that the city row started.
		dismissLoadingDialog();
		if (location != null) {
            String result = AMapUtils.getLocationStr(location);
			if (!TextUtils.isEmpty(result)){
				tv_setting_city.setText(result);
				// A new city counts as a change on its own. An empty result leaves the shown city
				// and params unchanged.
				isChangeUserSetting = true;
				mChangeParams.put("city",result);
			}
		}
	}

}
