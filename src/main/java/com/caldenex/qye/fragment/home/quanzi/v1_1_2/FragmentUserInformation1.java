/*
 * Shows a user's profile page. initView reads the viewed user's id from the arguments and the
 * logged-in id from preferences, then posts a getUser request. A reply with code 10000 reveals the
 * layout and runs initData, which fills the header and stores the expert flag and profile text in
 * fields. request() then uses that flag to build a tab pager whose pages and radio buttons stay in
 * step with each other. The header also has a back button, a follow toggle posted to the server
 * and an avatar tap that opens a large-image viewer.
 */
package com.caldenex.qye.fragment.home.quanzi.v1_1_2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.BrowseBigImageActivity;
import com.caldenex.qye.adapter.FragmentAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetUser;
import com.caldenex.qye.exception.MyException;
import com.caldenex.qye.fragment.xiangqing.v1_1_2.AnswerFragment1;
import com.caldenex.qye.fragment.xiangqing.v1_1_2.AnswerFragment2;
import com.caldenex.qye.fragment.xiangqing.v1_1_2.AskFragment1;
import com.caldenex.qye.fragment.xiangqing.v1_1_2.AttentFragment1;
import com.caldenex.qye.fragment.xiangqing.v1_1_2.SummaryFragment;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.DrawableUtis;
import com.caldenex.qye.utils.GradeUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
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

/*
 * 个人信息的Fragment
 * */
public class FragmentUserInformation1 extends BaseFragment implements
		View.OnClickListener {
	private RoundImageView mHeadImage;
	private TextView mTvNickName;
	private TextView mTvBorthDay;
	private TextView mTvLevel;
	private TextView mTvGrade;
	private TextView mTvAttent;
	private TextView mTvFans;
	/**
	 * Parsed getUser reply. It stays null until a reply parses, and onClick uses that to choose
	 * where the avatar url comes from.
	 */
	private GetUser mUserInfo;
	private ImageLoader imageLoad;
	private DisplayImageOptions options;
	private ImageView mAddAttent, mIv;
	private String achievement;// 成就
	private String experience;// 经历
	/**
	 * Set by initData. "1" builds the expert tabs and "0" the normal tabs; any other value, null
	 * included, builds no pager at all.
	 */
	private String isexpert;// 1、健康专家
	private String iscelebrity;
	/**
	 * Id of the profile being viewed, from the "uid" argument; uid holds the logged-in user's id.
	 */
	private String followId;
	private String uid;
	private String sign;// 签名
	private Dialog mLoadingDialog;
	private List<Fragment> fragmentList;
	/**
	 * Non-null once a pager has been built. Both tab builders return unchanged after that, so the
	 * first tab set chosen is kept.
	 */
	private FragmentAdapter mFragmentAdapter;
	private NoViewPager nvp_xiangqing_content;
	private MyRadioGroup rg_xiangqing_wode;
	private MyRadioGroup rg_xiangqing_wode1;
	private TextView tv_wode_signture;
	// 用户信息加载成功后才显示的布局
	private LinearLayout xiangqing_layout;

	// 初始化用户传递进来的信息
	private void initBundle() {
		// getArguments() is null unless a Bundle was set, so the fragment must be created with
		// arguments holding "uid".
		followId = getArguments().getString("uid");
		// The "" default keeps uid non-null, so uid.equals(followId) in initView and onClick
		// cannot throw even when followId is null.
		uid = PrefUtils.getString(getActivity(), "uid", "");
	}

	private void init() {
		// 使用imageLoader加载网络中的图片
		imageLoad = ImageLoader.getInstance();
		// One placeholder is used for loading, empty uri and failure; images are cached in memory
		// and on disc.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x)
				.showImageForEmptyUri(R.drawable.zhanweitu022x)
				.showImageOnFail(R.drawable.zhanweitu022x).cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageLoad.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	@Override
	public void updataView() {
	}

	@Override
	public void initView(View view) {
		// initBundle must run first because getUserInfo sends followId and uid. The reply handlers
		// use xiangqing_layout and header views that are only assigned further down, so they rely
		// on the reply arriving after this method returns.
		initBundle();
		init();
		getUserInfo();
		ImageView back = (ImageView) view.findViewById(R.id.left_btn);
		back.setImageResource(R.drawable.view_photo_back_selector);
		back.setOnClickListener(this);
		mHeadImage = (RoundImageView) view.findViewById(R.id.iv_icon_user);
		mHeadImage.setOnClickListener(this);
		mIv = (ImageView) view.findViewById(R.id.v_iv);
		mAddAttent = (ImageView) view.findViewById(R.id.iv_zy_wd_attent);
		mAddAttent.setOnClickListener(this);
		// On one's own profile the follow button is hidden.
		if (uid.equals(followId)) {
			mAddAttent.setVisibility(View.GONE);
		}
		mTvNickName = (TextView) view.findViewById(R.id.tv_wode_username);
		mTvBorthDay = (TextView) view.findViewById(R.id.tv_wode_babybirthday);
		mTvLevel = (TextView) view.findViewById(R.id.iv_wode_grade);
		mTvGrade = (TextView) view.findViewById(R.id.tv_wode_integral);
		mTvAttent = (TextView) view.findViewById(R.id.tv_wode_attention);
		mTvFans = (TextView) view.findViewById(R.id.tv_wode_fans);
		tv_wode_signture = (TextView) view
				.findViewById(R.id.tv_wode_signture);
		rg_xiangqing_wode = (MyRadioGroup) view
				.findViewById(R.id.rg_xiangqing_wode);
		nvp_xiangqing_content = (NoViewPager) view
				.findViewById(R.id.nvp_xiangqing_content);
		rg_xiangqing_wode1 = (MyRadioGroup) view
				.findViewById(R.id.rg_xiangqing_wode1);
		xiangqing_layout = (LinearLayout) view
				.findViewById(R.id.xiangqing_layout);
	}

	@Override
	public int getViewId() {
		return R.layout.fragment_circle_userinfo1;
	}

	private void request() {
		// String comparison with the literal on the left, so a null isexpert matches neither
		// branch instead of throwing.
		if ("1".equals(isexpert)) {
			rg_xiangqing_wode.setVisibility(View.VISIBLE);
			rg_xiangqing_wode1.setVisibility(View.GONE);
			reuquestExpert();
		} else if ("0".equals(isexpert)) {
			rg_xiangqing_wode.setVisibility(View.GONE);
			rg_xiangqing_wode1.setVisibility(View.VISIBLE);
			requestPerson();
		}
	}

	// ===========普通人=============================================
	private void requestPerson() {
		// Builds three pages: asks, answers and follows. Each gets followId under its own argument
		// key, in the order the radio buttons map to indexes 0 to 2.
		if (mFragmentAdapter == null) {
			fragmentList = new ArrayList<Fragment>();
			AskFragment1 askFragment1 = new AskFragment1();
			Bundle askAgument = new Bundle();
			askAgument.putString("followIdAsk", followId);
			askFragment1.setArguments(askAgument);
			fragmentList.add(askFragment1);
			AnswerFragment2 answerFragment2 = new AnswerFragment2();
			Bundle answerAgument2 = new Bundle();
			answerAgument2.putString("followIdAnswer", followId);
			answerFragment2.setArguments(answerAgument2);
			fragmentList.add(answerFragment2);
			AttentFragment1 attentFragment1 = new AttentFragment1();
			Bundle attentAgument1 = new Bundle();
			attentAgument1.putString("followIdAttent", followId);
			attentFragment1.setArguments(attentAgument1);
			fragmentList.add(attentFragment1);
			mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),
					fragmentList);
			nvp_xiangqing_content.setAdapter(mFragmentAdapter);
			// This listener and the page listener below keep the buttons and the pager in step: a
			// checked button selects its page index, and a swiped page checks its button.
			rg_xiangqing_wode1
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.rb_xiangqing_ask:
								nvp_xiangqing_content.setCurrentItem(0);
								break;
							case R.id.rb_xiangqing_answers:
								nvp_xiangqing_content.setCurrentItem(1);
								break;
							case R.id.rb_xiangqing_attention:
								nvp_xiangqing_content.setCurrentItem(2);
								break;
							default:
								break;
							}
						}
					});
			// Checking the first button goes through the listener above and selects page 0.
			rg_xiangqing_wode1.check(R.id.rb_xiangqing_ask);
			nvp_xiangqing_content.setOnPageChangeListener(
					new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int arg0) {
							switch (arg0) {
							case 0:
								rg_xiangqing_wode1
										.check(R.id.rb_xiangqing_ask);
								break;
							case 1:
								rg_xiangqing_wode1
										.check(R.id.rb_xiangqing_answers);
								break;
							case 2:
								rg_xiangqing_wode1
										.check(R.id.rb_xiangqing_attention);
								break;
							default:
								break;
							}
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
		}
	}

	// =======专家页面宿主Fragment======================================
	private void reuquestExpert() {
		// Expert pages: answers for followId, then a summary. The summary reads experience and
		// achievement at build time, so initData must have set them first, which the order in
		// requestSuccess ensures.
		if (mFragmentAdapter == null) {
			fragmentList = new ArrayList<Fragment>();
			AnswerFragment1 answerFragment1 = new AnswerFragment1();
			Bundle bundle = new Bundle();
			bundle.putString("followId", followId);
			answerFragment1.setArguments(bundle);
			fragmentList.add(answerFragment1);
			SummaryFragment summaryFragment = new SummaryFragment();
			Bundle summaryBundle = new Bundle();
			summaryBundle.putString("experience", experience);
			summaryBundle.putString("achievement", achievement);
			summaryFragment.setArguments(summaryBundle);
			fragmentList.add(summaryFragment);
			mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),
					fragmentList);
			nvp_xiangqing_content.setAdapter(mFragmentAdapter);
			rg_xiangqing_wode
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							switch (checkedId) {
							case R.id.rb_xiangqing_answer:
								nvp_xiangqing_content.setCurrentItem(0);
								break;
							case R.id.rb_xiangqing_summary:
								nvp_xiangqing_content.setCurrentItem(1);
								break;
							default:
								break;
							}
						}
					});
			rg_xiangqing_wode.check(R.id.rb_xiangqing_answer);
			nvp_xiangqing_content.setOnPageChangeListener(
					new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int arg0) {
							switch (arg0) {
							case 0:
								rg_xiangqing_wode
										.check(R.id.rb_xiangqing_answer);
								break;
							case 1:
								rg_xiangqing_wode
										.check(R.id.rb_xiangqing_summary);
								break;
							default:
								break;
							}
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
		}
	}

	// 获取用户的信息
	private void getUserInfo() {
		// Query string that names the server action; the map below is posted with it.
		String path1 = "m=Users&a=getUser";
		Map<String, String> map = new HashMap<String, String>();
		// 要查看的用户uid和当前登录用户uid
		map.put("uid", followId);
		map.put("myuid", uid);
		// With no id to look up, no request is sent and xiangqing_layout stays hidden.
		if(TextUtils.isEmpty(followId) || TextUtils.isEmpty(followId)){
			return;
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), path1,
				map, new IRequestResult() {
			@Override
			public void requestSuccess(String req) {
				mUserInfo = GsonUtils.json2Bean(req, GetUser.class);
				// Only code 10000 counts as success. Any other code, or an unparsable reply,
				// leaves the layout hidden and shows nothing.
				if (mUserInfo != null
						&& mUserInfo.getCode() == 10000) {
					// initData must come before request() because it sets isexpert, experience and
					// achievement.
					xiangqing_layout.setVisibility(View.VISIBLE);
					initData();
					request();
				}
			}

			@Override
			public void requestFail() {
				// The reply can arrive after the user has left the screen.
				if (isAdded()) {
					ToastUtils.showErrorToast(getActivity(),
							getString(R.string.net_error));
				}

			}

			@Override
			public void requestNetExeption() {

				ToastUtils.showErrorToast(getActivity(),
						getString(R.string.net_conected_error));
			}
		});
	}

	/**
	 * Copies the loaded user into the header views and fields; it does nothing when the reply or
	 * its data is null.
	 */
	private void initData() {
		if (mUserInfo != null) {
			GetUser.UserInfoData data = mUserInfo.getData();
			if (data != null) {
				// 加载头像
				String photourl = data.getPhotourl();
				// Only null gets the local placeholder; any other value is appended to
				// BaseVolleyPostHttp.current_URL and loaded.
				if (photourl == null) {
					mHeadImage.setImageResource(R.drawable.placeholder_icon2x);
				} else {
					imageLoad.displayImage(BaseVolleyPostHttp.current_URL+data.getPhotourl(),
							mHeadImage, options);
				}
				String nickName = data.getNickname();
				if (TextUtils.isEmpty(nickName)) {
					mTvNickName.setText("请更改昵称");
				} else {
					mTvNickName.setText(nickName);
				}
				String prePeriod = data.getPregnantstate();
				sign = data.getAutograph();
				isexpert = data.getIsexpert();
				// Prints the expert flag to standard output.
				System.out.println("是否为专家：" + isexpert);
				iscelebrity = data.getIscelebrity();
				experience = data.getExperience();
				achievement = data.getAchievement();
				// 宝宝生日
				if ("2".equals(prePeriod)
						&& !TextUtils.isEmpty(data.getBabybirthday())) {
					mTvBorthDay.setVisibility(View.VISIBLE);
					mTvBorthDay.setText("宝宝生日："
							+ DataUtils.timeToData(Long.parseLong(data
									.getBabybirthday())));
				}
				// 宝宝预产期
				if ("1".equals(prePeriod)
						&& !TextUtils.isEmpty(data.getPreproductionperiod())) {
					mTvBorthDay.setVisibility(View.VISIBLE);
					mTvBorthDay.setText("宝宝预产日期："
							+ DataUtils.timeToData(Long.parseLong(data
									.getPreproductionperiod())));
				}
				// 1代表健康专家
				if ("1".equals(isexpert)) {
					mTvBorthDay.setVisibility(View.GONE);
					mIv.setVisibility(View.VISIBLE);
					mIv.setImageResource(R.drawable.v_green);
				}
				if ("1".equals(iscelebrity)) {
					mIv.setVisibility(View.VISIBLE);
					mIv.setImageResource(R.drawable.v_blue);
				}
				if (TextUtils.isEmpty(sign)) {
					tv_wode_signture.setVisibility(View.GONE);
				} else {
					tv_wode_signture.setVisibility(View.VISIBLE);
					tv_wode_signture.setText(sign);
				}
				String credit = data.getCredits();
				// 积分等级
				if (!TextUtils.isEmpty(credit)) {
					mTvGrade.setText("积分：" + credit);
					int level;
					try {
						level = GradeUtils.returnGrade(Integer.parseInt(credit));
						DrawableUtis.setRightDrawable(mTvLevel, getResources(),
								level);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (MyException e) {
						e.printStackTrace();
					}
				} else {
					// 没有积分时默认显示积分为0的样式
					mTvGrade.setText("积分：0");
					DrawableUtis.setRightDrawable(mTvLevel, getResources(),
							R.drawable.shipin_dengji_12x);
				}
				String attent = data.getAttencount();
				// 关注
				if (!TextUtils.isEmpty(attent)) {
					mTvAttent.setText("关注：" + attent);
				} else {
					// "" + 0 makes the text read "关注：0", the same form as a real count.
					mTvAttent.setText("关注：" + "" + 0);
				}
				String fans = data.getFanscount();
				// 粉丝
				if (!TextUtils.isEmpty(fans)) {
					mTvFans.setText("粉丝：" + fans);
				} else {
					mTvFans.setText("粉丝：" + "" + 0);
				}
				// 是否关注
				int isAttentTion = data.getIsfollowed();
				// 0 means the viewer does not follow this user yet; any other value shows the
				// followed icon.
				if (isAttentTion == 0) {
					mAddAttent.setImageResource(R.drawable.selector_wode_guanzhu);
				} else {
					mAddAttent.setImageResource(R.drawable.selector_wode_yiguanzhu);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the back button, the follow button and the avatar.
		switch (v.getId()) {
		case R.id.left_btn:
			getActivity().finish();
			// Called right after finish(): no enter animation and a slide-out for the page being
			// closed.
			getActivity().overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.iv_zy_wd_attent:
			postAttention();
			break;
		case R.id.iv_icon_user:	//查看大图
			// The avatar url has three sources. With no loaded reply or no data, the "photourl"
			// preference is used, but only on one's own page; e.g. viewing another user before the
			// reply arrives gives null, so the toast shows. Otherwise the photourl from the loaded
			// data is used.
			GetUser userInfo = mUserInfo;
			GetUser.UserInfoData data = null;
			if(userInfo != null){
				data = userInfo.getData();
			}
			ArrayList<String> images = new ArrayList<String>();
			String url;
			// Without loaded user data, the photo url stored in preferences is used instead, on
			// one's own page only.
			if(mUserInfo == null){
				url = uid.equals(followId) ? PrefUtils.getString(getActivity(), "photourl",null) : null;
				if(TextUtils.isEmpty(url)){
					ToastUtils.showSystemToast(getActivity(), "找不到用户头像");
					// break leaves the switch, so no viewer starts without a url.
					break;
				}
				images.add(url);
			}else{
				if(data == null){
					url = uid.equals(followId) ? PrefUtils.getString(getActivity(), "photourl",null) : null;
					if(TextUtils.isEmpty(url)){
						ToastUtils.showSystemToast(getActivity(), "找不到用户头像");
						break;
					}
					images.add(url);
				}else{
					url = data.getPhotourl();
					if(TextUtils.isEmpty(url)){
						ToastUtils.showSystemToast(getActivity(), "找不到用户头像");
						break;
					}
					images.add(url);
				}
			}
			// The viewer gets a one-item list under "images"; 0 is the request code.
			Intent intent = new Intent(getActivity(),BrowseBigImageActivity.class);
			intent.putExtra("images", images);
			startActivityForResult(intent, 0);
		}
	}

	// 点击关注请求
	private void postAttention() {
		// One action both follows and unfollows: code 10000 means now followed, 50011 means
		// unfollowed. Other codes close the dialog and leave the icon as it was.
		String host = "m=Users&a=addAttentionUser";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("followuid", followId);
		LogUtils.i("attent", params.toString());
		// The wait dialog opens before the request, and each of the three callbacks closes it.
		showDialog("请稍后");
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), host, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String string) {
						dissmissDialog();
						try {
							// 关注用户
							int code = new JSONObject(string).getInt("code");
							if (10000 == code) {
								ToastUtils.showSuccessToast(getActivity(),
										"关注成功");
								mAddAttent.setImageResource(R.drawable.selector_wode_yiguanzhu);
							} else if (50011 == code) {
								mAddAttent.setImageResource(R.drawable.selector_wode_guanzhu);
								ToastUtils.showSuccessToast(getActivity(),
										"取消关注");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestFail() {
						dissmissDialog();
						ToastUtils.showToast(getActivity(),
								getString(R.string.net_error));
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showToast(getActivity(),
								getString(R.string.net_conected_error));
						dissmissDialog();
					}
				});
	}

	/**
	 * Each call builds a new dialog and replaces the stored reference.
	 */
	private void showDialog(String msg) {
		mLoadingDialog = DialogUtils.getWaitDialog(getActivity(), msg);
		mLoadingDialog.show();
	}

	private void dissmissDialog() {
		// Closes only a dialog that is showing, then clears the reference, so repeated calls do
		// nothing.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
			System.gc();
		}
	}

}
