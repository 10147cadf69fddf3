/*
 * Shows one user's profile page. The header holds the avatar, name, baby date, signature, coins,
 * grade, follow and fan counts, sign-in state and invite count, and below it sits a four-tab
 * content pager. The initView(View) override sets up the image loader, reads the uid, requests the
 * invite code, binds the widgets and builds the pager, in that order. Profile data comes from
 * getUserInfo, which updataView or a broadcast triggers; its success is posted through mHandler
 * into initData. initData fills the header from the server response and caches each field in
 * preferences, or falls back to those cached values when no response is held. Clicks open related
 * activities, and two of them act differently when the host is MainActivity versus
 * ActivityUserInfomation.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.caldenex.qye.activity.extended.v1_1.ActivityMyFansAndAttention;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.adapter.FragmentAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.GetInvite;
import com.caldenex.qye.bean.GetUser;
import com.caldenex.qye.exception.MyException;
import com.caldenex.qye.fragment.home.wode.DongTaiFragment;
import com.caldenex.qye.fragment.home.wode.v1_1.AnswerFragment;
import com.caldenex.qye.fragment.home.wode.v1_1.AskFragment;
import com.caldenex.qye.fragment.home.wode.v1_1.AttentFragment;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 我的fragment1.1
 */
public class FragmentWD_V_1_1 extends BaseFragment implements View.OnClickListener{

	/** 头像 */
	private RoundImageView iv_icon_user;
	/** 粉丝数量 */
	private TextView tv_wode_fans;
	/** 关注数量 */
	private TextView tv_wode_attention;
	/** 金币数量 */
	private TextView tv_wode_integral;
	/** 等级 */
	private TextView iv_wode_grade;
	/** 宝宝生日或预产期 */
	private TextView tv_wode_babybirthday;
	/** 宝宝名字 */
	private TextView tv_wode_username;
	/** radiogroup */
	private MyRadioGroup rg_zhuye_wode;
	/** 个性签名 */
	private TextView tv_wode_signture;
	/** nvp_wode_content **/
	private NoViewPager nvp_wode_content;
	/** 图片显示选项 */
	private DisplayImageOptions options;
	/** 创建对象加载网络图片 */
	private ImageLoader imageLoad;
	/** 签到 **/
	private ImageView iv_wode_sign_in;
	/** viewpager适配器 **/
	private FragmentAdapter mFragmentAdapter;
	/** viewpager保存的fragment对象 **/
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/** 统计相关 **/
	public static final int CODE = 6001;
	/**
	 * Visibility span for statistics: the start is set in onCreateView and whenever the fragment
	 * is shown, the end when it is hidden, and onHiddenChanged reports the pair with CODE.
	 */
	public long startTimeStamp;
	public long endTimeStamp;

	/**
	 * Profile owner's id from the fragment arguments, sent as "uid" by both requests; the viewer's
	 * own id is sent separately as "myuid".
	 */
	private String uid;
	/** 服务器返回的用户信息 **/
	private GetUser mUserInfo;
	/** 设置页请求码 **/
	private final int ACTION_SETTING = 0x100;
	/** 添加朋友按钮 **/
	private ImageView mIvLeftBtn;
	/** 设置按钮 **/
	private ImageView mIvSetting;

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the fragment; network callbacks post through it so fields and views change on that thread.
	 */
	private Handler mHandler = new Handler();
	/** 邀请人数Tv **/
	private TextView invitationNumTv;
	/** 邀请人数字符串 **/
	private String inviteNum;
	/** 邀请码 **/
	private String inviteCode;
	/** 动画 **/
	private Animation anima;
	/** 邀请人数布局 **/
	private LinearLayout inviteLl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Starts the first visibility span here, before the view exists, and registers the
		// edit-info receiver; it stays registered until onDestroy unregisters it from the
		// activity.
		startTimeStamp = System.currentTimeMillis();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.finishEditUserInfo");
		getActivity().registerReceiver(boradcastReceiver, filter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 初始化图片加载器
	 */
	private void init() {
		imageLoad = ImageLoader.getInstance();
		// One placeholder covers loading, an empty URI and a failed load, and results are cached
		// in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x)
				.showImageForEmptyUri(R.drawable.zhanweitu022x)
				.showImageOnFail(R.drawable.zhanweitu022x).cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageLoad.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	/**
	 * 数据填充，无用户信息时使用本地缓存
	 */
	private void initData() {

		// Server data wins: when a response with data is held, the header is filled from it, each
		// field is cached, and the method returns. Otherwise the cached values written by that
		// branch are used.
		if(mUserInfo!=null){
			GetUser.UserInfoData user = mUserInfo.getData();
			if(user!=null){
				/** 头像Url */
				String photoUrl = user.getPhotourl();

				// Invite count from the server, shown with a fixed suffix; it is kept only in this
				// field, not in preferences.
				inviteNum = user.getInvite();
				invitationNumTv.setText(inviteNum + "个邀请名额");
				// The relative path is cached before the host prefix is added, so the fallback
				// branch and the avatar click both read the bare path. The fallback branch
				// prefixes it again. For example, "a.jpg" is cached as "a.jpg" and displayed as
				// current_URL + "a.jpg".
				PrefUtils.putString(getActivity(), "photourl", photoUrl);
				// A null or empty path becomes "", so the loader shows the empty-URI placeholder
				// instead of requesting the bare host URL.
				if (TextUtils.isEmpty(photoUrl))
					photoUrl = "";
				else
					photoUrl = BaseVolleyPostHttp.current_URL + photoUrl;

				imageLoad.displayImage(photoUrl, iv_icon_user, options);
				/** 昵称 **/
				String nickName = user.getNickname();
				// With no nickname, a fixed prefix plus the mobile number is shown, and that same
				// composed text is cached.
				if (TextUtils.isEmpty(nickName)) {
					tv_wode_username.setText("巧"+user.getMobile());
					PrefUtils.putString(getActivity(), "nickname", "巧"+user.getMobile());
				} else {
					tv_wode_username.setText(nickName);
					PrefUtils.putString(getActivity(), "nickname", nickName);
				}
				/** 孕期状态，2 表示已有宝宝 */
				String state = user.getPregnantstate();
				PrefUtils.putString(getActivity(), "state", state);
				/** 孕期状态 */
				try {
				// A non-empty state other than "2" shows the due date; an empty state or "2" shows
				// the birthday. Both are parsed as long timestamps. An unparsable or null value
				// throws NumberFormatException, which is caught and leaves the previous text in
				// place.
				if (!TextUtils.isEmpty(state) && !"2".equals(state))
					tv_wode_babybirthday
							.setText("宝宝预产日期："
									+ DataUtils.timeToData(Long.parseLong(user
											.getPreproductionperiod())));
				else
					tv_wode_babybirthday
							.setText("宝宝生日："
									+ DataUtils.timeToData(Long.parseLong(user
											.getBabybirthday())));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				/** 个性签名 **/
				String signture = user.getAutograph();
				// An empty or null signature hides the line entirely rather than showing blank
				// text.
				if (TextUtils.isEmpty(signture))
					tv_wode_signture.setVisibility(View.GONE);
				else {
					tv_wode_signture.setVisibility(View.VISIBLE);
					tv_wode_signture.setText(signture);
				}
				PrefUtils.putString(getActivity(), "autograph", signture);
				/** 金币 **/
				String gold = user.getGold();
				PrefUtils.putString(getActivity(), "gold", gold);
				PrefUtils.putString(getActivity(), "credits", user.getCredits());
				// The grade badge is derived from credits only when gold is non-empty. A credits
				// value that fails to parse, or a MyException from GradeUtils, keeps the badge
				// that was already there. Empty gold shows 0 coins with a fixed grade drawable.
				if (!TextUtils.isEmpty(gold)) {
					tv_wode_integral.setText("巧币：" + gold);
					try {
						DrawableUtis.setRightDrawable(iv_wode_grade, getResources(),
								GradeUtils.returnGrade(Integer.parseInt(user.getCredits())));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (MyException e) {
						e.printStackTrace();
					}
				} else{
					tv_wode_integral.setText("巧币：0");
					DrawableUtis.setRightDrawable(iv_wode_grade, getResources(), R.drawable.shipin_dengji_12x);
				}
				/** 关注数量 **/
				String attencount = user.getAttencount();
				PrefUtils.putString(getActivity(), "attencount", attencount);
				if (!TextUtils.isEmpty(attencount))
					tv_wode_attention.setText("关注：" + attencount);
				else
					tv_wode_attention.setText("关注：0");
				/** 粉丝数量 **/
				String fanscount = user.getFanscount();
				PrefUtils.putString(getActivity(), "fanscount", fanscount);
				if (!TextUtils.isEmpty(fanscount))
					tv_wode_fans.setText("粉丝：" + fanscount);
				else
					tv_wode_fans.setText("粉丝：0");
				/** 是否签到 **/
				int isSign = user.getIsSign();


				// Only 0 (not signed) and 1 (signed) change the icon; any other value keeps the
				// current image.
				if (isSign == 0)
					iv_wode_sign_in
					.setImageResource(R.drawable.selector_wode_qiandao);
				else if (isSign == 1)
					iv_wode_sign_in
					.setImageResource(R.drawable.selector_wode_yiqiandao);

				// Attaches the user data object to the sign-in view as its tag.
				iv_wode_sign_in.setTag(user);
				return;
			}
		}
		// Fallback path, reached when no response is held or the response has no data. Every value
		// comes from preferences, with defaults for absent keys.
		String headPhotos = PrefUtils.getString(getActivity(), "photourl", "");
		if (TextUtils.isEmpty(headPhotos))
			headPhotos = "";
		else
			headPhotos = BaseVolleyPostHttp.current_URL + headPhotos;
		imageLoad.displayImage(headPhotos, iv_icon_user, options);
		String nickName = PrefUtils.getString(getActivity(), "nickname", "");
		if (TextUtils.isEmpty(nickName))
			nickName = "匿名宝宝";
		tv_wode_username.setText(nickName);
		String state = PrefUtils.getString(getActivity(), "state", "");
		// Same state rule as above, but the dates come from the "_ms" long keys, which this method
		// does not write; an absent key yields 0.
		if (!TextUtils.isEmpty(state) && !"2".equals(state))
			tv_wode_babybirthday
			.setText("宝宝预产日期："
					+ DataUtils.timeToData(PrefUtils.getLong(
							getActivity(), "preproductionperiod_ms", 0)));
		else
			tv_wode_babybirthday.setText("宝宝生日："
					+ DataUtils.timeToData(PrefUtils.getLong(getActivity(),
							"babybirthday_ms", 0)));
		/** 个性签名 **/
		String signture = PrefUtils.getString(getActivity(), "autograph", "");
		if (TextUtils.isEmpty(signture))
			tv_wode_signture.setVisibility(View.GONE);
		else {
			tv_wode_signture.setVisibility(View.VISIBLE);
			tv_wode_signture.setText(signture);
		}
		/** 金币 **/
		String gold = PrefUtils.getString(getActivity(), "gold", "0");
		if (!TextUtils.isEmpty(gold)){
			tv_wode_integral.setText("巧币：" + gold);
			try {
				DrawableUtis.setRightDrawable(iv_wode_grade, getResources(),
						GradeUtils.returnGrade(Integer.parseInt(PrefUtils.getString(getActivity(), "credits", "0"))));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (MyException e) {
				e.printStackTrace();
			}
		} else{
			tv_wode_integral.setText("巧币：0");
			DrawableUtis.setRightDrawable(iv_wode_grade, getResources(), R.drawable.shipin_dengji_12x);

		}

		/** 关注数量 **/
		String attencount = PrefUtils.getString(getActivity(), "attencount",
				"0");
		if (!TextUtils.isEmpty(attencount))
			tv_wode_attention.setText("关注：" + attencount);
		else
			tv_wode_attention.setText("关注：0");
		/** 粉丝数量 **/
		String fanscount = PrefUtils.getString(getActivity(), "fanscount", "0");
		if (!TextUtils.isEmpty(fanscount))
			tv_wode_fans.setText("粉丝：" + fanscount);
		else
			tv_wode_fans.setText("粉丝：0");
		// Sign-in status is never cached, so the fallback always shows the not-signed icon.
		iv_wode_sign_in.setImageResource(R.drawable.selector_wode_qiandao);
	}

	/**
	 * 初始化用户空间组件
	 * 
	 * @param view
	 *            View 布局文件
	 */
	private void initComponent(View view) {
		/* 粉丝 */
		tv_wode_fans = (TextView) view.findViewById(R.id.tv_wode_fans);
		// Fans and follow counts are clickable and open the fans/attention list with different
		// type extras.
		tv_wode_fans.setOnClickListener(this);
		/* 关注 */
		tv_wode_attention = (TextView) view.findViewById(R.id.tv_wode_attention);
		tv_wode_attention.setOnClickListener(this);
		/* 金币 */
		tv_wode_integral = (TextView) view.findViewById(R.id.tv_wode_integral);
		/* 等级 */
		iv_wode_grade = (TextView) view.findViewById(R.id.iv_wode_grade);
		/* 宝宝生日 */
		tv_wode_babybirthday = (TextView) view.findViewById(R.id.tv_wode_babybirthday);
		/* 头像 */
		iv_icon_user = (RoundImageView) view.findViewById(R.id.iv_icon_user);
		/* 用户名 */
		tv_wode_username = (TextView) view.findViewById(R.id.tv_wode_username); 
		/* 动态／问答／问题 */
		rg_zhuye_wode = (MyRadioGroup) view.findViewById(R.id.rg_zhuye_wode);
		/* 个性签名 */
		tv_wode_signture = (TextView) view.findViewById(R.id.tv_wode_signture);
		/* 我的动态／问答／关注的viewpager */
		nvp_wode_content = (NoViewPager) view.findViewById(R.id.nvp_wode_content);
		/* 签到 */
		iv_wode_sign_in = (ImageView) view.findViewById(R.id.iv_zy_wd_sign_in);
		iv_wode_sign_in.setOnClickListener(this);
		/* 用户头像 */
		iv_icon_user.setOnClickListener(this);

		/** 添加朋友按钮 **/
		mIvLeftBtn = (ImageView) view.findViewById(R.id.iv_zy_wd_add_friend);
		mIvLeftBtn.setOnClickListener(this);
		/** 设置按钮 **/
		mIvSetting = (ImageView) view.findViewById(R.id.iv_zy_wd_setting);

		invitationNumTv = (TextView) view.findViewById(R.id.iv_zy_wd_invitation_number);
		// The invite animation starts once here; onHiddenChanged restarts it each time the
		// fragment is shown again.
		anima = AnimationUtils.loadAnimation(getActivity(), R.anim.invitation_animation);
		invitationNumTv.startAnimation(anima);

		invitationNumTv.setOnClickListener(this);

		// The host decides the header buttons. In MainActivity, settings is visible and clickable
		// and the left button shows the invite icon. In ActivityUserInfomation, settings is
		// hidden, though it keeps its space, and the left button becomes a back button. Any other
		// host leaves the layout defaults.
		if (getActivity() instanceof MainActivity) {
			mIvSetting.setVisibility(View.VISIBLE);
			mIvSetting.setOnClickListener(this);
			mIvLeftBtn.setImageResource(R.drawable.wode_yaoqing_normal2x);
		} else if (getActivity() instanceof ActivityUserInfomation) {
			mIvSetting.setVisibility(View.INVISIBLE);
			mIvLeftBtn.setImageResource(R.drawable.view_photo_back_selector);
		}
		inviteLl = (LinearLayout) view.findViewById(R.id.invitation_ll);
		inviteLl.setOnClickListener(this);
	}

	/**
	 * 设置四个界面view的初始化，点击事件－－控制viewpager界面的显示
	 * */
	private void initView() {
		// The null-adapter guard builds the four pages and their listeners only once; fragmentList
		// is never cleared, so without it a repeat call would append duplicate pages.
		if (mFragmentAdapter == null) {
			fragmentList.add(new DongTaiFragment());
			fragmentList.add(new AskFragment());
			fragmentList.add(new AnswerFragment());
			fragmentList.add(new AttentFragment());

			// Uses the child fragment manager, so the four pages are nested inside this fragment
			// rather than added to the activity.
			mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),
					fragmentList);
			nvp_wode_content.setAdapter(mFragmentAdapter);
			// Maps each radio button to a fixed page index 0–3; the order must match the order of
			// fragmentList above.
			rg_zhuye_wode
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group,
						int checkedId) {
					switch (checkedId) {
					case R.id.rb_wode_dongtai:
						nvp_wode_content.setCurrentItem(0);
						break;
					case R.id.rb_wode_ask:
						nvp_wode_content.setCurrentItem(1);
						break;
					case R.id.rb_wode_answer:
						nvp_wode_content.setCurrentItem(2);
						break;
					case R.id.rb_wode_attention:
						nvp_wode_content.setCurrentItem(3);
						break;

					default:
						break;
					}
				}
			});
			// Checks the first tab after the listener is attached, so the listener selects page 0.
			rg_zhuye_wode.check(R.id.rb_wode_dongtai);
			// Reverse sync: selecting a page checks its radio button, keeping tabs and pager in
			// step from either side.
			nvp_wode_content
			.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					switch (position) {
					case 0:
						rg_zhuye_wode.check(R.id.rb_wode_dongtai);
						break;
					case 1:
						rg_zhuye_wode.check(R.id.rb_wode_ask);
						break;
					case 2:
						rg_zhuye_wode.check(R.id.rb_wode_answer);
						break;
					case 3:
						rg_zhuye_wode.check(R.id.rb_wode_attention);
						break;
					default:
						break;
					}

				}

				@Override
				public void onPageScrolled(int arg0,
						float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

		}
	}

	/**
	 * 设置按钮点击的监听
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids without a case are ignored.
		switch (v.getId()) {
		case R.id.iv_icon_user:
			// The avatar source prefers the server photourl and falls back to the cached one. An
			// empty path toasts and aborts. The bare relative path, without the host prefix, is
			// passed as the single "images" entry.
			ArrayList<String> images = new ArrayList<String>();
			if (mUserInfo == null) {
				String headImage = PrefUtils.getString(getActivity(), "photourl",
						null);
				if (TextUtils.isEmpty(headImage)) {
					ToastUtils.showSystemToast(getActivity(), "找不到用户头像");
					return;
				}
				images.add(headImage);
			} else {
				GetUser.UserInfoData info = mUserInfo.getData();
				if (info != null) {
					String headImage = info.getPhotourl();
					if (TextUtils.isEmpty(headImage)) {
						ToastUtils.showSystemToast(getActivity(), "找不到用户头像");
						return;
					}
					images.add(headImage);
				} else {
					String headImage = PrefUtils.getString(getActivity(),
							"photourl", null);
					if (TextUtils.isEmpty(headImage)) {
						ToastUtils.showSystemToast(getActivity(), "找不到用户头像");
						return;
					}
					images.add(headImage);
				}

			}
			Intent intent = new Intent(getActivity(),
					BrowseBigImageActivity.class);
			intent.putExtra("images", images);
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(R.anim.push_right_in, 0);
			break;
		case R.id.tv_wode_attention:
			Intent attentionIt = new Intent(getActivity(),
					ActivityMyFansAndAttention.class);
			// The same activity serves both lists; type "2" opens the follow list and "1" the fans
			// list.
			attentionIt.putExtra("type", "2");
			startActivity(attentionIt);
			break;
		case R.id.tv_wode_fans:
			Intent fansIt = new Intent(getActivity(),
					ActivityMyFansAndAttention.class);
			fansIt.putExtra("type", "1");
			startActivity(fansIt);
			break;
		case R.id.iv_zy_wd_add_friend:
			// In MainActivity this opens add-friends, passing the invite code only once
			// getInvitationCode has stored it. In ActivityUserInfomation the button acts as back
			// and finishes the host.
			if (getActivity() instanceof MainActivity) {
				Intent it = new Intent(getActivity(), ActivityAddFriends.class);
				if (inviteCode != null) {
					it.putExtra("inviteCode", inviteCode);
				}
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			else if (getActivity() instanceof ActivityUserInfomation) {
				getActivity().finish();
			}
			break;
			/** 设置 **/
		case R.id.iv_zy_wd_setting: {
			Intent settingIntent = new Intent(getActivity(), ActivitySetting.class);
			// User data is passed to settings only when a server response with data is held;
			// otherwise settings opens without the "user" extra.
			if (mUserInfo != null) {
				GetUser.UserInfoData info = mUserInfo.getData();
				if (info != null)
					settingIntent.putExtra("user", info);
			}
			startActivityForResult(settingIntent, ACTION_SETTING);
			getActivity().overridePendingTransition(R.anim.push_right_in, 0);
			break;
		}

		case R.id.iv_zy_wd_sign_in:
			// Sign-in opens only after a server response has been parsed; before that the click
			// does nothing.
			if (mUserInfo != null) {
				Intent it = new Intent(getActivity(), ActivityWodeSignIn.class);
				startActivityForResult(it, 0);
				getActivity().overridePendingTransition(R.anim.push_right_in, 0);
			}
			break;
		// Both the invite layout and the invite count behave exactly like the add-friend button
		// above.
		case R.id.invitation_ll:
		case R.id.iv_zy_wd_invitation_number:
			if (getActivity() instanceof MainActivity) {
				Intent it = new Intent(getActivity(), ActivityAddFriends.class);
				if (inviteCode != null) {
					it.putExtra("inviteCode", inviteCode);
				}
				startActivity(it);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			else if (getActivity() instanceof ActivityUserInfomation) {
				getActivity().finish();
			}
			break;
		}

	}

	/**
	 * 刷新用户信息
	 */
	@Override
	public void updataView() {
		// Refreshes by re-requesting the profile; the view updates when the response arrives.
		getUserInfo();
	}

	/**
	 * 获取邀请码
	 */
	public void getInvitationCode() {
		// Posts the profile uid. A response whose code is not "10000" is dropped. A body that is
		// not valid JSON skips that check and still reaches the Gson parse, where a null result or
		// null data ends the call.
		String path = "m=Users&a=getInvite";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				path, params, new IRequestResult() {
			@Override
			public void requestSuccess(String req) {
				try {
					JSONObject example = new JSONObject(req);
					String code = example.getString("code");
					if (!"10000".equals(code))
						return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GetInvite getInvite = GsonUtils.json2Bean(req,
						GetInvite.class);
				if (getInvite == null)
					return;
				GetInvite.GetInviteData inviteData = getInvite.getData();
				if (inviteData == null)
					return;
				final String inCode = inviteData.getCode();
				if (!TextUtils.isEmpty(inCode)) {
					// The code is stored through the handler, so until it arrives the invite
					// buttons start add-friends without the extra.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							inviteCode = inCode;
						}
					});
				}
			}

			@Override
			public void requestNetExeption() {
			}

			@Override
			public void requestFail() {
			}
		});
	}

	/**
	 * 获取个人信息
	 */
	private void getUserInfo() {

		String path1 = "m=Users&a=getUser";
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		// The viewer's own uid from preferences, defaulting to "0" when none is stored.
		String seUid = PrefUtils.getString(getActivity(), "uid", "0");
		map.put("myuid", seUid);

		// The request is sent only when a profile uid exists; with a null or empty uid, nothing
		// happens.
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(uid)) {
			BaseVolleyPostHttp.getInstance(getActivity()).postJSON(
					getActivity(), path1, map, new IRequestResult() {
						@Override
						public void requestSuccess(final String req) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// The response is parsed on the handler thread and replaces
									// mUserInfo even when its code is an error. A non-null
									// mUserInfo then changes the avatar, settings and sign-in
									// clicks although initData was not called. A parse returning
									// null sends those clicks back to the cached values.
									mUserInfo = GsonUtils.json2Bean(req,
											GetUser.class);
									if (mUserInfo != null) {
										int code = mUserInfo.getCode();
										// Only 10000 counts as success; any other code shows the
										// mapped error toast.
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
							// Request failure shows a network-error toast; requestNetExeption does
							// nothing.
							ToastUtils.showErrorToast(getActivity(),
									getString(R.string.net_error));
						}

						@Override
						public void requestNetExeption() {

						}
					});
		}
	}

	@Override
	public void initView(View view) {
		// Order matters: the loader must exist before initData displays images, uid must be read
		// before getInvitationCode posts it, and widgets must be bound before initView wires the
		// pager and radio group.
		init();
		initBundle();
		getInvitationCode();
		initComponent(view);
		initView();
	}

	private void initBundle() {

		// Requires arguments to be set. A missing "uid" leaves uid null, so getUserInfo skips its
		// request while getInvitationCode still posts.
		uid = getArguments().getString("uid");

	}

	@Override
	public int getViewId() {
		return R.layout.zhuye_wode_v_1_1;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding closes the span and reports it; showing opens a new span and restarts the invite
		// animation.
		if (hidden) {
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);
		} else {
			startTimeStamp = System.currentTimeMillis();
			invitationNumTv.startAnimation(anima);
		}
	}

	/**
	 * Overrides without calling super, so this fragment writes nothing into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Either flag triggers a reload; both default to false, so a broadcast without them is
			// ignored.
			boolean isRefresh = arg1.getBooleanExtra("isFinishEditUserInfo",
					false);
			boolean mainIsRefresh = arg1.getBooleanExtra("isRefreshUserInfo",
					false);
			if (isRefresh || mainIsRefresh) {
				getUserInfo();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same activity the receiver was registered with in onCreateView; the
		// field is never reassigned, so the null check always passes.
		if (boradcastReceiver != null)
			getActivity().unregisterReceiver(boradcastReceiver);
	}
}
