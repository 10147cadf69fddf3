/*
 * Runs the login screen. A user signs in either with a phone number and password, or through QQ,
 * WEIXIN or SINA authorization via the Umeng social SDK. Both paths end in login(), which posts to
 * the "m=Users&a=Login" route and, on success, copies the returned profile into PrefUtils
 * preferences. It then opens MainActivity when the profile is complete, or NavigationActivity when
 * it is not. When a third-party id is unknown to the server (code 30001), addUser() registers it
 * and calls login() again with the same parameters. An AMap location listener may store a city
 * beforehand, and a broadcast receiver closes the screen when it is asked to.
 */
package com.caldenex.qye.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.Login;
import com.caldenex.qye.utils.AMapLocationManager;
import com.caldenex.qye.utils.AMapUtils;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.MD5Utils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener,
		SocializeListeners.UMAuthListener ,AMapLocationListener{
	/**
	 * Page code passed to UserAccessStatistics.UserAccessCode together with the time span spent on
	 * this screen.
	 */
	public static final int CODE = 1011;// 登录页
	public static final String TAG=LoginActivity.class.getSimpleName();
	private EditText et_denglu_userid1;
	private EditText et_denglu_pwd1;
	/**
	 * Built once by showDialog and shared by the password login, the third-party callbacks and the
	 * HTTP callbacks, all of which close it through dissmissDialog.
	 */
	private Dialog mLoadingDialog;
	/** 友盟的自定义平台 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/** QQ应用的id */
	private final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	/** QQ应用的appkey */
	private final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	/** 微信应用的id */
	private final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	/** 微信应用的appkey */
	private final String WEIXIN_APP_KEY = "YOUR_WEIXIN_APP_KEY";
	/** qq单点登录 */
	private UMQQSsoHandler qqSsoHandler = null;
	/** 微信单点登录 */
	private UMWXHandler wxHandler = null;
	/** 网络请求地址 */
	private String path1 = "m=Users&a=Login";
	/**
	 * Registration route, used only by addUser when a third-party login comes back with code
	 * 30001.
	 */
	private String path2 = "m=Users&a=addUser";
	/**
	 * Registered in onCreate for the FinishNavigation action and unregistered in onDestroy. A
	 * broadcast carrying isFinishNavigation=true closes this screen, while a missing or false
	 * extra leaves it open.
	 */
	private BroadcastReceiver boradcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The default of false means a FinishNavigation broadcast without the extra is
			// ignored.
			if (intent.getBooleanExtra("isFinishNavigation", false)) {
				LoginActivity.this.finish();
			}//得到广播
		}
	};
	/** 第三方平台uid 用来上传 */
	private String uid = "0";

	/**
	 * Records the start time for access statistics, subscribes the finish receiver, then wires the
	 * views, SSO handlers and location.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_denglu);
		// Paired with endTimeStamp, which is set when the login button is pressed. The span
		// between them is what UserAccessStatistics receives.
		startTimeStamp=System.currentTimeMillis();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("android.intent.action.FinishNavigation");
		registerReceiver(boradcastReceiver, intentFilter);
		
		
		initView();

	}

	/**
	 * Binds click handlers, registers the QQ and WEIXIN SSO handlers with the social SDK, attaches
	 * a SinaSsoHandler to the controller config, and starts location updates that arrive in
	 * onLocationChanged.
	 */
	private void initView() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		((TextView)findViewById(R.id.title_tv)).setText("登 录");
		findViewById(R.id.bt_dl).setOnClickListener(this);
		findViewById(R.id.tv_find_pwd).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		et_denglu_userid1 = (EditText) findViewById(R.id.et_denglu_userid);
		et_denglu_pwd1 = (EditText) findViewById(R.id.et_denglu_pwd);
		et_denglu_userid1.setOnClickListener(this);

		findViewById(R.id.iv_qq).setOnClickListener(this);
		findViewById(R.id.iv_wx).setOnClickListener(this);
		findViewById(R.id.iv_xl).setOnClickListener(this);

		// The null checks build each handler only once per activity instance, but addToSocialSDK
		// still runs on every call.
		if (qqSsoHandler == null) {
			qqSsoHandler = new UMQQSsoHandler(LoginActivity.this, QQ_APP_ID,
					QQ_APP_KEY);
		}
		qqSsoHandler.addToSocialSDK();

		if (wxHandler == null) {
			wxHandler = new UMWXHandler(this, WEIXIN_APP_ID, WEIXIN_APP_KEY);
		}
		wxHandler.addToSocialSDK();

		// Registering the SSO handler here lets onActivityResult later look it up by request code.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// The listener must be set before startLocation so the first fix reaches
		// onLocationChanged.
		AMapLocationManager.getInstance(this).setLocationListener(this);
		AMapLocationManager.startLocation();
		
		
	}

	// 这里的第一个参数必须是requestcode
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful return from the third-party app shows the waiting dialog. It stays up until
		// onComplete's chain, onCancel or onError dismisses it.
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("login", "ssoHandler:requestCode"+requestCode+"datares："+resultCode);
		if(resultCode==RESULT_OK){
			showDialog("请稍后");
		}
		

		// Hands the result to the handler registered for this request code. Without this step the
		// SDK would never call back into onComplete, onCancel or onError.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			LogUtils.i("login", "ssoHandler:requestCode"+requestCode);
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		} 
	} 

	@Override
	public void onStart(SHARE_MEDIA arg0) {

	}

	/**
	 * The user backed out of authorization, so the platform name is shown and any waiting dialog
	 * is closed.
	 */
	@Override
	public void onCancel(SHARE_MEDIA platform) {
		ToastUtils.showToast(LoginActivity.this, platform.name() + "授权取消");
		LogUtils.i("login", "onCancel platform:" + platform);
		dissmissDialog();
	}

	

	/**
	 * First stage of third-party login: authorization is done, and getPlatformInfo then fetches
	 * the user's platform profile before the app server is contacted.
	 */
	@Override
	public void onComplete(final Bundle value, final SHARE_MEDIA platform) {
		LogUtils.i("login", "UMAuthListener onComplete:"+"info" + value.toString()+"platform:"+platform);
		// For QQ, the openid comes from the authorization bundle. For WEIXIN and SINA, the shared
		// uid field is filled later from the profile map.
		if (platform == SHARE_MEDIA.QQ) {
			uid =value.getString("openid")+"";
		} 
		
		mController.getPlatformInfo(LoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 with a non-null map proceeds. Any other status logs the
						// code and closes the dialog without a toast.
						if (status == 200 && info != null) {
							if (platform == SHARE_MEDIA.QQ) {
								LogUtils.i("login", "login:params  qq---" + info);
								PrefUtils.putString(LoginActivity.this, "loginState", "QQ登录");

							} else if (platform == SHARE_MEDIA.WEIXIN) {
								LogUtils.i("login", "login:params  weixin---"
										+ info);
								uid = (String) info.get("openid");
								PrefUtils.putString(LoginActivity.this, "loginState", "微信登录");
							} else if (platform == SHARE_MEDIA.SINA) {
								LogUtils.i("login", "login:params  sina---"
										+ info);
								// SINA returns its uid as a Long, so it is converted to a decimal
								// string. For example, 1234567 becomes "1234567".
								uid = Long.toString(((Long) info.get("uid")).longValue());
								PrefUtils.putString(LoginActivity.this, "loginState", "新浪微博登录");
							}
							// Each platform sends its id under its own key (qqid, wechatid or
							// sinaid). The server can therefore tell which platform the id belongs
							// to.
							Map<String, String> params = new HashMap<String, String>();
							if (platform == SHARE_MEDIA.QQ) {
								params.put("qqid", uid);
							} else if (platform == SHARE_MEDIA.WEIXIN) {
								params.put("wechatid", uid);
							} else if (platform == SHARE_MEDIA.SINA) {
								params.put("sinaid", uid);
							}
							// isOtherPlate=true lets a 30001 reply trigger registration instead of
							// an error toast, and keeps the loginState already written above.
							login(path1, params, true);

						} else {
							LogUtils.e("TestData", "发生错误：" + status);
							dissmissDialog();
						}
					}
				});
	}
	
	/**
	 * Authorization failed, so the dialog is closed and the SDK error code is shown next to the
	 * platform name.
	 */
	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		LogUtils.i("login", "UMAuthListener onError"+e.toString()+"platform:"+platform);
		dissmissDialog();
		ToastUtils.showToast(LoginActivity.this, platform.name() + "授权异常："
				+ e.getErrorCode());
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// root_denglu is handled here, but initView never registers a listener on it. Taps on
		// empty space are handled by onTouchEvent instead.
		switch (v.getId()) {
		
		// 返回按钮
		case R.id.left_btn:
			InputMethodUtils.hide(LoginActivity.this, et_denglu_pwd1);
			finish();
			overridePendingTransition(0,
					R.anim.push_right_out);
			break;
		// 布局根视图
		case R.id.root_denglu:
			InputMethodUtils.hide(LoginActivity.this, et_denglu_pwd1);
			break;
		// 登录按钮
		case R.id.bt_dl:
			// The statistics call is made on every press of the login button, before the input is
			// validated.
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);//用户访问
			String et_denglu_userid = et_denglu_userid1.getText().toString()
					.trim();
			String et_denglu_pwd = et_denglu_pwd1.getText().toString().trim();
			// Checks run in order and stop at the first failure: empty id, wrong length, then
			// empty password. For example, a 10-digit id "1380013800" shows phone_err.
			if (TextUtils.isEmpty(et_denglu_userid)) {
				ToastUtils.showToast(this, getString(R.string.phone_hint_text));
			} else if (et_denglu_userid.length() != 11) {
				ToastUtils.showToast(this, getString(R.string.phone_err));
			} else if (TextUtils.isEmpty(et_denglu_pwd)) {
				ToastUtils.showToast(this, getString(R.string.pwd_null_err));
			} else {
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", et_denglu_userid);
				// Only the MD5 digest of the trimmed password is sent. The plain text never goes
				// into the request map.
				params.put("password", MD5Utils.encode(et_denglu_pwd));
				InputMethodUtils.hide(LoginActivity.this, v);
				login(path1, params, false);
			}
			break;
		// 找回密码
		case R.id.tv_find_pwd:
			// 点击跳转找回密码
			Intent intent = new Intent(this, FindBackPwdActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// 点击跳转注册
		case R.id.tv_register:
			// 点击跳转注册页面
			Intent intent1 = new Intent(this, RegisterActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		// 授权登录
		case R.id.iv_qq:
			// Starts SDK authorization with this activity as UMAuthListener. The result comes back
			// through onActivityResult and then onComplete.
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ,
					this);// 触发授权登录
			LogUtils.i("login", "qq====doOauthVerify");
			break;
		case R.id.iv_wx:
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN,
					this);// 触发授权登录
			LogUtils.i("login", "weixin====doOauthVerify");
			break;
		case R.id.iv_xl:
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA,
					this);// 触发授权登录
			LogUtils.i("login", "sina====doOauthVerify");
			break;
		default:
			break;
		}
	}

	/**
	 * 登录方法
	 * 
	 * @param path1
	 * @param params1
	 * @param isOtherPlate
	 *            是否第三方登录
	 */
	private void login(String path1, final Map<String, String> params1,
			final boolean isOtherPlate) {
		// Shared by the phone login, the third-party login and the retry after addUser. The params
		// map is kept final so addUser can reuse it unchanged.
		LogUtils.i("login", "login params1" + params1.toString());
		// Third-party callers have already written their own loginState, so only the phone path
		// sets it here.
		if (isOtherPlate == false) {
			PrefUtils.putString(LoginActivity.this, "loginState", "手机登录");
		}
		// If a third-party return already showed the dialog, this call only logs. The text shown
		// stays the one from the first call.
		showDialog("登录中");
		LogUtils.i("login", "login:params" + params1);
		BaseVolleyPostHttp.getInstance(LoginActivity.this).postJSON(this, path1,
				params1, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						dissmissDialog();
						LogUtils.i("login", "requestSuccess:" + req);
						// The reply is mapped onto the Login bean. Its code decides the branch:
						// 10000 means success, 30001 leads to registration or an error, and
						// anything else shows an error.
						Login login = GsonUtils.json2Bean(req, Login.class);
						LogUtils.i("login", login.toString());
						int code = login.getCode();
						// Account and social fields are stored at once, before the completeness
						// check below decides which screen follows.
						if (10000 == code) {
							Login.LoginDataItem userInfo = login.getData();
							
							String attencount = userInfo.getAttencount();
							PrefUtils.putString(LoginActivity.this, "attencount", attencount);
							
							String fanscount = userInfo.getFanscount();
							PrefUtils.putString(LoginActivity.this, "fanscount", fanscount);
							
							String mail = userInfo.getMail();
							PrefUtils.putString(LoginActivity.this, "mail", mail);
							
							String mobile = userInfo.getMobile();
							PrefUtils.putString(LoginActivity.this, "phone", mobile);
							
							
							String qqid = userInfo.getQqid();
							PrefUtils.putString(LoginActivity.this, "qqid", qqid);
							
							String regdate = userInfo.getRegdate();
							PrefUtils.putString(LoginActivity.this, "regdate", regdate);
							
							String sinaid = userInfo.getSinaid();
							PrefUtils.putString(LoginActivity.this, "sinaid", sinaid);
							
							
							String uid = userInfo.getUid();
							PrefUtils.putString(LoginActivity.this, "uid", uid);
							
							String username = userInfo.getUsername();
							PrefUtils.putString(LoginActivity.this, "username", username);
							
							String wechatid = userInfo.getWechatid();
							PrefUtils.putString(LoginActivity.this, "wechatid", wechatid);
							
						
							String city = userInfo.getCity();
							String photourl = userInfo.getPhotourl();
							String nickname = userInfo.getNickname();
							String credits = userInfo.getCredits();
							String babybirthday = userInfo.getBabybirthday();
							String state = userInfo.getPregnantstate();
							String babysex=userInfo.getBabysex();
							String gold=userInfo.getGold();
							String groupid=userInfo.getGroupid();
							String isexpert=userInfo.getIsexpert();
							String preproductionperiod=userInfo.getPreproductionperiod();
							// The flag is set when at least one of these eleven profile fields is
							// non-empty. If all of them are empty, the flag is left unchanged.
							if (!TextUtils.isEmpty(city)|| !TextUtils.isEmpty(photourl)||
									!TextUtils.isEmpty(nickname)||
									!TextUtils.isEmpty(credits)||
									!TextUtils.isEmpty(preproductionperiod)||
									!TextUtils.isEmpty(babybirthday)||
									!TextUtils.isEmpty(state)||
									!TextUtils.isEmpty(babysex)||
									!TextUtils.isEmpty(gold)||
									!TextUtils.isEmpty(groupid)||
									!TextUtils.isEmpty(isexpert)){
								//存在需要完善用户信息
								PrefUtils.putBoolean(LoginActivity.this, "isAddUserInfo", true);
							}
							// Simplifies to: state, babybirthday and preproductionperiod are all
							// non-empty. For example, state "1" with an empty preproductionperiod
							// falls to the else branch and opens NavigationActivity.
							if (!TextUtils.isEmpty(state) && 
									(TextUtils.isEmpty(state) || !TextUtils.isEmpty(babybirthday))&&
									(TextUtils.isEmpty(state) || !TextUtils.isEmpty(preproductionperiod))) {
								PrefUtils.putBoolean(LoginActivity.this,
										"islogin", true);
								// City, photo URL, nickname and credits get defaults when empty.
								// Because this write comes after onLocationChanged's, the server
								// value or the default replaces any located city.
								if (TextUtils.isEmpty(city)) {
									city="外星";
								}
								PrefUtils.putString(LoginActivity.this,
										"city",city);
								if (TextUtils.isEmpty(photourl)) {
									photourl="attachments/default/49.png";
								}
								PrefUtils.putString(LoginActivity.this,
										"photourl",photourl);
								if (TextUtils.isEmpty(nickname)) {
									nickname="巧"+mobile;
								}
								PrefUtils.putString(LoginActivity.this,
										"nickname", nickname);
								if (TextUtils.isEmpty(credits)) {
									credits="0";
								}
								PrefUtils.putString(LoginActivity.this,
										"credits", credits);

								if (TextUtils.isEmpty(fanscount)) {
									fanscount="0";
								}
								PrefUtils.putString(LoginActivity.this,
										"fanscount", fanscount);
								
								if (TextUtils.isEmpty(attencount)) {
									attencount="0";
								}
								PrefUtils.putString(LoginActivity.this,
										"attencount", attencount);
								
								
								// Both dates are stored twice: as the raw long under the _ms key
								// and as text built by DataUtils.timeToData.
								long time=Long.parseLong(babybirthday);
								PrefUtils.putString(LoginActivity.this,
										"babybirthday", DataUtils.timeToData(time));
								PrefUtils.putLong(LoginActivity.this,
										"babybirthday_ms", time);
								
								time=Long.parseLong(preproductionperiod);
								PrefUtils.putString(LoginActivity.this,
										"preproductionperiod", DataUtils.timeToData(time));
								PrefUtils.putLong(LoginActivity.this,
										"preproductionperiod_ms", time);
								
								
								
								
								// state and gold are stored exactly as received, with no default.
								PrefUtils.putString(LoginActivity.this,
										"state", state);
								
								PrefUtils.putString(LoginActivity.this,
										"gold", gold);
								
								// Sex defaults to "1" when empty. The same value is stored both as
								// the string sbabysex and as the parsed int babysex1.
								if (TextUtils.isEmpty(babysex)) {
									babysex="1";
								}
								PrefUtils.putString(LoginActivity.this,
										"sbabysex", babysex);
								PrefUtils.putInt(LoginActivity.this, "babysex1", Integer.parseInt(babysex));
								// MainActivity is started and a LoginSuccess broadcast carrying
								// isLoginSuccess=true is sent for other screens before this one
								// finishes.
								startActivity(new Intent(LoginActivity.this,
										MainActivity.class));
								Intent loginSuccess=new Intent();
								loginSuccess.setAction("android.intent.action.LoginSuccess");
								loginSuccess.putExtra("isLoginSuccess", true);
								LoginActivity.this.sendBroadcast(loginSuccess);
								LoginActivity.this.finish();
								LogUtils.i("login", "first:login:false");
								LogUtils.i("login", "userinfo" + login.toString());
							} else {
								LogUtils.i("login", "first:login:true");
								// The profile is incomplete, so NavigationActivity opens. This
								// screen stays in the back stack until a FinishNavigation
								// broadcast closes it.
								Intent intent=new Intent(LoginActivity.this,NavigationActivity.class);
								LoginActivity.this.startActivity(intent);
							}
							
						} else if (30001 == code) {
							// 30001 means no account matched. Third-party ids are registered with
							// the same params, while phone logins just get a wrong-credentials
							// toast.
							if (isOtherPlate) {
								addUser(path2, params1);
								LogUtils.i("login",
										"第三方登录：注册用户" + String.valueOf(params1));
							} else {
								ToastUtils.showErrorToast(LoginActivity.this,
										"手机号码或密码错误");
							}
						} else {
							// Any code other than 10000 and 30001 shows the same wrong-credentials
							// message.
							LogUtils.i("login", "aaaaaa");
							ToastUtils.showErrorToast(LoginActivity.this,
									"手机号码或密码错误");
						}

					}

					// Both failure callbacks show a toast and close the dialog. They differ only
					// in the string resource used.
					@Override
					public void requestFail() {
						ToastUtils.showToast(LoginActivity.this,
								LoginActivity.this.getString(R.string.net_error));
						dissmissDialog();
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(LoginActivity.this,
								LoginActivity.this.getString(R.string.net_conected_error));
						dissmissDialog();
					}
				});
	}

	/**
	 * 注册用户信息
	 * 
	 * @param path2网络请求路径
	 * @param params2参数
	 */
	public void addUser(String path2, final Map<String, String> params2) {
		// Posts the third-party id map to the registration route. On code 10000 it stores the new
		// uid and logs in again with the same map.
		LogUtils.i("login", "--------------");
		BaseVolleyPostHttp.getInstance(LoginActivity.this).postJSON(LoginActivity.this,
				path2, params2, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						LogUtils.i("login", "--------------" + "req:" + req);
						try {
							JSONObject json = new JSONObject(req);
							int code = json.getInt("code");
							// Only a non-empty uid is stored. Whatever uid is stored, login()
							// overwrites it once it succeeds.
							if (10000 == code) {
								JSONObject userInfo = json.getJSONObject("data");
								String uidString = userInfo.getString("uid");
								if (!TextUtils.isEmpty(uidString)) {
									PrefUtils.putString(LoginActivity.this, "uid",
											uidString);
								}
								// The repeated login passes isOtherPlate=true, so it keeps the
								// third-party loginState. A second 30001 reply would call addUser
								// again.
								login(path1, params2, true);
							} else {
								ToastUtils.showToast(LoginActivity.this,
										json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(LoginActivity.this,
									LoginActivity.this.getString(R.string.net_error));
						}
					}

					// Neither failure callback here closes the loading dialog that login() opened.
					@Override
					public void requestFail() {
						ToastUtils.showToast(LoginActivity.this, "验证码错误，请重新获取验证码");

					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(LoginActivity.this,
								LoginActivity.this.getString(R.string.net_conected_error));
					}
				});

	}

	/**
	 * The dialog is created on the first call only. Later calls reuse it and pass msg just to the
	 * log, and show() is skipped while the dialog is already visible.
	 */
	private void showDialog(String msg) {
		if (mLoadingDialog == null) {
			mLoadingDialog = DialogUtils.getWaitDialog(this, msg);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
			LogUtils.i("login", "showdialog:"+msg);
		}
	}

	/**
	 * Safe to call before any dialog exists or after it is already hidden. Both cases do nothing.
	 */
	private void dissmissDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
	}

	/**
	 * A null location, or an empty string from AMapUtils.getLocationStr, leaves the stored city
	 * unchanged.
	 */
	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (loc != null) {
			String city = AMapUtils.getLocationStr(loc);
			if (!TextUtils.isEmpty(city))
				PrefUtils.putString(LoginActivity.this, "city", city);
		}

	}


	/**
	 * When a view holds focus, a touch that reaches the activity hides the soft keyboard. The
	 * return value is the InputMethodManager result rather than the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		  return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
//===================================用户行为统计====开始时间============
	
	public long startTimeStamp;
	/**
	 * Set when the login button is pressed and sent along with startTimeStamp to
	 * UserAccessStatistics.
	 */
	public long endTimeStamp;

	
	/**
	 * Undoes the registration made in onCreate so the receiver does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (boradcastReceiver!=null) {
			unregisterReceiver(boradcastReceiver);
		}
	}
}
