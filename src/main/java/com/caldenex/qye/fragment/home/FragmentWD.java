/*
 * Shows a user's profile page: avatar, nickname, a baby date, coins, grade, follow and fan counts,
 * sign-in state, and a four-page pager kept in step with a radio group. The base class's
 * initView(View) builds the page in order: image loader, the "uid" argument, view lookups, then
 * the pager. updataView, and a broadcast carrying a true "isFinishEditUserInfo" flag, both call
 * getUserInfo. That posts a request, parses the reply on mHandler's thread, and on code 10000
 * passes it to initData. initData fills the views and caches the fields in PrefUtils, or falls
 * back to the cached values when no user data is held. The host activity decides whether the left
 * button opens add-friends and settings or closes the screen.
 */
package com.caldenex.qye.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.MainActivity;
import com.caldenex.qye.activity.extended.ActivityAddFriends;
import com.caldenex.qye.activity.extended.ActivitySetting;
import com.caldenex.qye.activity.extended.ActivityWodeSignIn;
import com.caldenex.qye.activity.extended.BrowseBigImageActivity;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.adapter.FragmentAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetUser;
import com.caldenex.qye.exception.MyException;
import com.caldenex.qye.fragment.home.wode.DongTaiFragment;
import com.caldenex.qye.fragment.home.wode.FaTieFragment;
import com.caldenex.qye.fragment.home.wode.HuiTieFragment;
import com.caldenex.qye.fragment.home.wode.ShouCangFragment;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.DrawableUtis;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.GradeUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.MyRadioGroup;
import com.caldenex.qye.view.NoViewPager;
import com.caldenex.qye.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @【我的】的页面
 */
public class FragmentWD extends BaseFragment implements View.OnClickListener {
	private TextView tv_wode_fans;
	private TextView tv_wode_attention;
	private TextView tv_wode_integral;
	private TextView iv_wode_grade;
	private TextView tv_wode_babybirthday;
	private RoundImageView iv_icon_user;
	private TextView tv_wode_username;
	private MyRadioGroup rg_zhuye_wode;
	private NoViewPager nvp_wode_content;// wodechakan
	private FragmentAdapter mFragmentAdapter;

	private ImageView iv_wode_sign_in;

	/**
	 * Kept across view recreation together with mFragmentAdapter, so the same four page fragments
	 * are reused.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private String uid;

	private ImageLoader imageLoad;
	private DisplayImageOptions options;

	private GetUser mUserInfo;

	/**
	 * Request code used when opening the settings screen.
	 */
	private final int ACTION_SETTING = 0x0100;

	private ImageView mIvLeftBtn;
	private ImageView mIvSetting;
	/**
	 * Created with the fragment, so the posted response handling runs on the thread that
	 * constructed it.
	 */
	private Handler mHandler = new Handler();

	// 广播接收者
	private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra defaults to false, so a matching broadcast without the flag causes no
			// reload.
			boolean isRefresh = intent
					.getBooleanExtra("isFinishEditUserInfo", false);
			if (isRefresh) {
				getUserInfo();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 注册广播接收者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.finishEditUserInfo");
		// Registered on every onCreateView and paired with the unregister in onDestroyView, so
		// each view lifetime holds exactly one registration.
		getActivity().registerReceiver(boradcastReceiver, intentFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(boradcastReceiver);
		super.onDestroyView();
	}

	private void init() {
		imageLoad = ImageLoader.getInstance();
		// The same placeholder drawable appears while loading, for an empty URI and on failure, so
		// an empty photo URL still shows an image.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x)
				.showImageForEmptyUri(R.drawable.zhanweitu022x)
				.showImageOnFail(R.drawable.zhanweitu022x).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoaderConfiguration imageLoadConfig = ImageLoaderConfiguration
				.createDefault(getActivity());
		imageLoad.init(imageLoadConfig);
	}

	/**
	 * 获取用户个人信息后将数据展示到界面
	 */
	private void initData() {
		String myphotourl = "";
		if (mUserInfo != null) {
			GetUser.UserInfoData user = mUserInfo.getData();
			if (user != null) {
				String headphotos = user.getPhotourl();
				// The raw relative path is cached, not the full URL, so the cached fallback below
				// and the avatar click can use it later.
				PrefUtils.putString(getActivity(), "photourl", headphotos);
				if (TextUtils.isEmpty(headphotos)) {
					myphotourl = "";
				} else {
					// A relative path such as "a/b.jpg" becomes current_URL + "a/b.jpg"; an empty
					// path stays "" and shows the placeholder.
					myphotourl = BaseVolleyPostHttp.current_URL + headphotos;
				}
				imageLoad.displayImage(myphotourl, iv_icon_user, options);

				String nickName = user.getNickname();
				if (TextUtils.isEmpty(nickName)) {
					// With no nickname, the display name is the fixed prefix followed by the
					// mobile number, and that same string is cached as the nickname.
					tv_wode_username.setText("巧" + user.getMobile());
					PrefUtils.putString(getActivity(), "nickname", "巧"
							+ user.getMobile());
				} else {
					tv_wode_username.setText(nickName);
					PrefUtils.putString(getActivity(), "nickname", nickName);
				}
				String state = user.getPregnantstate();
				PrefUtils.putString(getActivity(), "state", state);
				// An empty or "2" state shows the baby's birthday; any other state shows the due
				// date. An empty or non-numeric field leaves the text as it was.
				try {
				if (TextUtils.isEmpty(state) || "2".equals(state)) {
					tv_wode_babybirthday.setText("宝宝生日："
							+ DataUtils.timeToData(Long.parseLong(user
									.getBabybirthday())));

				} else {
					tv_wode_babybirthday
							.setText("宝宝预产日期："
									+ DataUtils.timeToData(Long.parseLong(user
											.getPreproductionperiod())));
				}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The coin text comes from the gold field, while the grade icon is derived from
				// the separate credits field.
				String credits = user.getGold();
				PrefUtils.putString(getActivity(), "gold", credits);
				if (!TextUtils.isEmpty(credits)) {
					tv_wode_integral.setText("巧币：" + credits);
					try {
						// If credits does not parse as an int, or GradeUtils throws MyException,
						// the coin text is still set but the grade icon keeps its previous
						// drawable.
						DrawableUtis.setRightDrawable(
								iv_wode_grade,
								getResources(),
								GradeUtils.returnGrade(Integer
										.parseInt(user.getCredits())));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (MyException e) {
						e.printStackTrace();
					}

				} else {
					// An empty gold field shows 0 coins and the fixed grade drawable, and credits
					// is not read.
					tv_wode_integral.setText("巧币：" + 0);
					DrawableUtis.setRightDrawable(iv_wode_grade,
							getResources(), R.drawable.shipin_dengji_12x);
				}

				String attencount = user.getAttencount();
				PrefUtils.putString(getActivity(), "attencount", attencount);
				if (!TextUtils.isEmpty(attencount)) {
					tv_wode_attention.setText("关注：" + attencount);
				} else {
					tv_wode_attention.setText("关注：" + 0);
				}
				String fanscount = user.getFanscount();
				PrefUtils.putString(getActivity(), "fanscount", fanscount);
				if (!TextUtils.isEmpty(fanscount)) {
					tv_wode_fans.setText("粉丝：" + fanscount);
				} else {
					tv_wode_fans.setText("粉丝：" + 0);
				}

				// A value of 0 shows the not-signed icon and 1 the signed icon; any other value
				// leaves the current image.
				int isSign = user.getIsSign();
				if (isSign == 0) {
					iv_wode_sign_in
							.setImageResource(R.drawable.selector_wode_qiandao);
				} else if (isSign == 1) {
					iv_wode_sign_in
							.setImageResource(R.drawable.selector_wode_yiqiandao);
				}
				iv_wode_sign_in.setTag(user);
				// Returning here skips the cached-preferences path below, which runs only when no
				// user data object is held.
				return;
			}
		}
		// Reached when the request has not succeeded yet or returned no data, so the header is
		// rebuilt from values cached by earlier calls.
		String headphotos = PrefUtils.getString(getActivity(), "photourl", "");
		if (TextUtils.isEmpty(headphotos)) {
			myphotourl = "";
		} else {
			myphotourl = BaseVolleyPostHttp.current_URL + headphotos;
		}
		imageLoad.displayImage(myphotourl, iv_icon_user, options);
		String nickName = PrefUtils.getString(getActivity(), "nickname", "");
		if (TextUtils.isEmpty(nickName)) {
			// The cached nickname is never written empty by the live path, so this default covers
			// only a missing cache.
			nickName = "匿名宝宝";
		}
		tv_wode_username.setText(nickName);
		String state = PrefUtils.getString(getActivity(), "state", "");

		if (TextUtils.isEmpty(state) || "2".equals(state)) {
			// A missing cached timestamp defaults to 0 and is passed to timeToData unchanged.
			tv_wode_babybirthday.setText("宝宝生日："
					+ DataUtils.timeToData(PrefUtils.getLong(getActivity(),
							"babybirthday_ms", 0)));

		} else {
			tv_wode_babybirthday.setText("宝宝预产日期："
					+ DataUtils.timeToData(PrefUtils.getLong(getActivity(),
							"preproductionperiod_ms", 0)));
		}
		// The default "0" shows zero coins when nothing is cached; only a stored empty string
		// reaches the fixed-drawable branch.
		String credits = PrefUtils.getString(getActivity(), "gold", "0");
		if (!TextUtils.isEmpty(credits)) {
			tv_wode_integral.setText("巧币：" + credits);
			try {
				DrawableUtis
						.setRightDrawable(iv_wode_grade, getResources(),
								GradeUtils.returnGrade(Integer
										.parseInt(PrefUtils.getString(
												getActivity(), "credits", "0"))));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (MyException e) {
				e.printStackTrace();
			}
		} else {
			tv_wode_integral.setText("巧币：" + 0);
			DrawableUtis.setRightDrawable(iv_wode_grade, getResources(),
					R.drawable.shipin_dengji_12x);
		}

		String attencount = PrefUtils.getString(getActivity(), "attencount",
				"0");
		if (!TextUtils.isEmpty(attencount)) {
			tv_wode_attention.setText("关注：" + attencount);
		} else {
			tv_wode_attention.setText("关注：" + 0);
		}
		String fanscount = PrefUtils.getString(getActivity(), "fanscount", "0");
		if (!TextUtils.isEmpty(fanscount)) {
			tv_wode_fans.setText("粉丝：" + fanscount);
		} else {
			tv_wode_fans.setText("粉丝：" + 0);
		}

		// Without live data the sign-in state is unknown, so the not-signed icon is always shown.
		iv_wode_sign_in.setImageResource(R.drawable.selector_wode_qiandao);
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initComponent(View view) {
		tv_wode_fans = (TextView) view.findViewById(R.id.tv_wode_fans);
		tv_wode_attention = (TextView) view
				.findViewById(R.id.tv_wode_attention);
		tv_wode_integral = (TextView) view.findViewById(R.id.tv_wode_integral);
		iv_wode_grade = (TextView) view.findViewById(R.id.iv_wode_grade);
		tv_wode_babybirthday = (TextView) view
				.findViewById(R.id.tv_wode_babybirthday);
		iv_icon_user = (RoundImageView) view.findViewById(R.id.iv_icon_user);
		tv_wode_username = (TextView) view.findViewById(R.id.tv_wode_username);
		rg_zhuye_wode = (MyRadioGroup) view.findViewById(R.id.rg_zhuye_wode);
		nvp_wode_content = (NoViewPager) view
				.findViewById(R.id.nvp_wode_content);

		iv_wode_sign_in = (ImageView) view.findViewById(R.id.iv_zy_wd_sign_in);
		iv_wode_sign_in.setOnClickListener(this);
		iv_icon_user.setOnClickListener(this);
		mIvLeftBtn = (ImageView) view.findViewById(R.id.iv_zy_wd_add_friend);
		mIvLeftBtn.setOnClickListener(this);

		mIvSetting = (ImageView) view.findViewById(R.id.iv_zy_wd_setting);

		// A host that is neither activity type matches no branch, so the settings button gets no
		// click listener and keeps its layout visibility.
		if (getActivity() instanceof MainActivity) {
			mIvSetting.setVisibility(View.VISIBLE);
			mIvSetting.setOnClickListener(this);
			mIvLeftBtn.setImageResource(R.drawable.wode_yaoqing_normal2x);
		} else if (getActivity() instanceof ActivityUserInfomation) {
			mIvSetting.setVisibility(View.INVISIBLE);
			mIvLeftBtn.setImageResource(R.drawable.view_photo_back_selector);
		}

	}

	/**
	 * 初始化View,添加集合
	 */
	private void initView() {
		// The pages are built only once, so a repeated call adds no duplicate fragments. A
		// recreated view binds its new pager and radio group to them again.
		if (mFragmentAdapter == null) {
			fragmentList.add(new DongTaiFragment());
			fragmentList.add(new ShouCangFragment());
			fragmentList.add(new FaTieFragment());
			fragmentList.add(new HuiTieFragment());

			mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),
					fragmentList);
		}
		// A recreated view has a new pager, so the adapter is set on every call, even when the
		// pages already exist.
		nvp_wode_content.setAdapter(mFragmentAdapter);

		// Maps the four radio ids to pages 0 to 3. The page listener below maps back the other
		// way, so tapping a tab or swiping keeps both in step.
		rg_zhuye_wode
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_wode_dongtai:
							nvp_wode_content.setCurrentItem(0);
							break;
						case R.id.rb_wode_shoucang:
							nvp_wode_content.setCurrentItem(1);
							break;
						case R.id.rb_wode_fatie:
							nvp_wode_content.setCurrentItem(2);
							break;
						case R.id.rb_wode_huitie:
							nvp_wode_content.setCurrentItem(3);
							break;

						default:
							break;
						}
					}
				});
		// 设置默认
		rg_zhuye_wode.check(R.id.rb_wode_dongtai);
		// Attached after the default tab is checked, so that initial check moves the pager only
		// through the radio listener.
		nvp_wode_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					rg_zhuye_wode.check(R.id.rb_wode_dongtai);
					break;
				case 1:
					rg_zhuye_wode.check(R.id.rb_wode_shoucang);
					break;
				case 2:
					rg_zhuye_wode.check(R.id.rb_wode_fatie);
					break;
				case 3:
					rg_zhuye_wode.check(R.id.rb_wode_huitie);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/*
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The same button opens add-friends when hosted in MainActivity, but closes the host when
		// it is ActivityUserInfomation.
		case R.id.iv_zy_wd_add_friend:
			if (getActivity() instanceof MainActivity) {
				intent = new Intent(getActivity(), ActivityAddFriends.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else if (getActivity() instanceof ActivityUserInfomation) {
				getActivity().finish();
			}
			break;
		case R.id.iv_zy_wd_setting:
			intent = new Intent(getActivity(), ActivitySetting.class);
			// User data is passed as an extra only after a successful load; otherwise the settings
			// screen opens without it.
			if (mUserInfo != null) {
				GetUser.UserInfoData userInfo = mUserInfo.getData();
				if (userInfo != null) {
					intent.putExtra("user", userInfo);
				}
			}

			startActivityForResult(intent, ACTION_SETTING);
			getActivity().overridePendingTransition(R.anim.push_right_in, 0);
			break;
		case R.id.iv_zy_wd_sign_in:
			// Ignored until a response has been parsed into mUserInfo.
			if (mUserInfo != null) {
				intent = new Intent(getActivity(), ActivityWodeSignIn.class);
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(R.anim.push_right_in, 0);
			}
			break;

		// Uses the live photo path when data is loaded, otherwise the cached one; an empty path
		// shows a toast and breaks out without opening the viewer.
		case R.id.iv_icon_user:
			ArrayList<String> images2 = new ArrayList<String>();
			String headImage;
			if (mUserInfo == null) {
				// 则从本地缓存中取值
				headImage = PrefUtils
						.getString(getActivity(), "photourl", null);
				if (!TextUtils.isEmpty(headImage)) {
					images2.add(headImage);
				} else {
					ToastUtils.showSystemToast(getActivity(), "找不到用户头像");
					break;
				}
			} else {
				GetUser.UserInfoData info = mUserInfo.getData();
				if (info != null) {
					headImage = info.getPhotourl();
					if (!TextUtils.isEmpty(headImage)) {
						images2.add(headImage);
					} else {
						ToastUtils.showSystemToast(getActivity(), "找不到用户头像");
						break;
					}
				} else {
					headImage = PrefUtils.getString(getActivity(), "photourl",
							null);
					if (!TextUtils.isEmpty(headImage)) {
						images2.add(headImage);
					} else {
						ToastUtils.showSystemToast(getActivity(), "找不到用户头像");
						break;
					}
				}
			}
			Intent intent1 = new Intent(getActivity(),
					BrowseBigImageActivity.class);
			// The list holds the relative path as stored, not the current_URL-prefixed form used
			// for the header image.
			intent1.putExtra("images", images2);
			startActivityForResult(intent1, 0);
			getActivity().overridePendingTransition(R.anim.push_right_in, 0);
		}
	}

	@Override
	public void updataView() {
		getUserInfo();
	}

	/*
	 * 根据uid来请求该用户个人信息
	 */
	private void getUserInfo() {
		String path1 = "m=Users&a=getUser";
		Map<String, String> map = new HashMap<String, String>();
		// "uid" is the profile being viewed and "myuid" is the signed-in user, "0" when none is
		// stored.
		map.put("uid", uid);
		map.put("myuid", PrefUtils.getString(getActivity(), "uid", "0"));
		// The map is built first, but an empty or null uid returns before any request is sent.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(uid)) {
			return;
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				path1, map, new IRequestResult() {
					@Override
					public void requestSuccess(final String req) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// The parsed result replaces mUserInfo even on an error code, so
								// the click handlers always see the latest reply.
								mUserInfo = GsonUtils.json2Bean(req,
										GetUser.class);
								// Nothing is shown once the user has left the screen.
								if (mUserInfo != null && isAdded()) {
									int code = mUserInfo.getCode();
									// Only code 10000 fills the screen; any other code shows an
									// error toast from ErrorCodeToast.
									if (code == 10000) {
										initData();
									} else {
										ErrorCodeToast.showErrorToast(
												getActivity(), code);
									}
								}

							}
						});

					}

					@Override
					public void requestFail() {
						// getString and getActivity need an attached fragment, so a failure after
						// leaving the screen is silently dropped.
						if (isAdded()) {
							ToastUtils.showErrorToast(getActivity(),
									getString(R.string.net_error));
						}
					}

					@Override
					public void requestNetExeption() {

					}
				});
	}

	@Override
	public void initView(View view) {
		// The order matters: the image loader and uid must exist before any load, and the views
		// must be found before the pager and listeners are wired.
		init();
		initBundle();
		initComponent(view);
		initView();

	}

	/**
	 * 提取出对Bundle数据的获取
	 */
	private void initBundle() {
		// getArguments() must be non-null; a missing "uid" leaves uid null, so getUserInfo never
		// sends a request.
		uid = getArguments().getString("uid");
	}

	@Override
	public int getViewId() {
		return R.layout.zhuye_wode;
	}
}
