/*
 * Shows one user's profile header and that user's posts in a pull-to-refresh list, with a follow
 * button and a tappable avatar. initView reads the page owner's id from the arguments and the
 * viewer's id from preferences, sends the profile request, wires the views, and starts a refresh
 * when no posts are held. A successful profile response fills the header through initData. Post
 * pages are chained by maxId, the tid of the last post held, while isLoadMore and isHasMore are
 * shared between the pull listeners and the response callback.
 */
package com.caldenex.qye.fragment.home.quanzi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.BrowseBigImageActivity;
import com.caldenex.qye.adapter.PostDataAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetUser;
import com.caldenex.qye.bean.MyPost;
import com.caldenex.qye.exception.MyException;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.DrawableUtis;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.GradeUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人主页
 * 
 */
public class FragmentUserInformation extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Tid of the last post in mDatas, sent as maxid on load-more requests to fetch the next page;
	 * null until a page with at least one post arrives.
	 */
	private String maxId;// 请求参数
	/**
	 * A returned page shorter than this marks the end of the list; requestData sends the limit as
	 * the literal "10", so the two must change together.
	 */
	private final int pageLength = 10;

	private Handler mHandler = new Handler();;

	private View mNullDataView;

	private Dialog mLoadingDialog;

	/**
	 * Built once over mDatas, so it reflects changes to that list after notifyDataSetChanged.
	 */
	private BaseAdapter mAdapter;

	/**
	 * True for a pull-up (append) request, false for a pull-down or manual refresh; the response
	 * callback reads it to choose between appending and replacing.
	 */
	private boolean isLoadMore;

	/**
	 * Set from the size of the last page; while false, a pull-up shows a "no more data" label for
	 * a second instead of requesting.
	 */
	private boolean isHasMore;

	private List<MyPost.MyPostData> mDatas = new ArrayList<MyPost.MyPostData>();

	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * Parsed profile response, null until getUserInfo parses one; the avatar click also reads it.
	 */
	private GetUser mUserInfo;// 个人信息实体类
	/** com.nostra13.universalimageloader.core.ImageLoader */
	private ImageLoader imageLoad;

	/** 图片显示配置参数 */
	private DisplayImageOptions options;

	/**
	 * Viewer's id from preferences, defaulting to an empty string, so the uid.equals(...) calls
	 * below never have a null receiver.
	 */
	private String uid;

	/**
	 * Id of the user whose page is shown, from the "uid" argument; stays null if initBundle runs
	 * while the fragment is not attached.
	 */
	private String followId;

	/** 昵称 */
	private TextView mTvNickName;

	/** 生日、预产期 */
	private TextView mTvBorthDay;

	/** 等级 */
	private TextView mTvLevel;

	/** 积分 */
	private TextView mTvGrade;

	/** 关注 */
	private TextView mTvAttent;

	/** 粉丝 */
	private TextView mTvFans;

	/** 签名 */
	private TextView tv_wode_signture;

	/** 我的头像 */
	private RoundImageView mHeadImage;

	/**
	 * "1" shows the blue badge.
	 */
	private String iscelebrity;

	/**
	 * "1" hides the date line and shows the green badge.
	 */
	private String isexpert;

	private String sign;
	private TextView tv_null_text;

	/** 加关注 */
	private ImageView mAddAttent;

	/** v 标志 */
	private ImageView mIv;

	@Override
	public void updataView() {
	}

	private void initBundle() {
		if (isAdded()) {
			Bundle args = getArguments();
			followId = args.getString("uid");
		}

		uid = PrefUtils.getString(getActivity(), "uid", "");
	}

	/**
	 * Uses one placeholder for loading, an empty URL and failure, with memory and disk caching,
	 * then initializes the shared ImageLoader with its default configuration.
	 */
	private void init() {
		imageLoad = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x) // 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.zhanweitu022x) // image连接地址为空时
				.showImageOnFail(R.drawable.zhanweitu022x) // image加载失败
				.cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.build();
		imageLoad.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}

	@Override
	public void initView(View view) {

		// Must come first: getUserInfo and the follow-button check below both use followId and
		// uid.
		initBundle();

		init();

		// 获取数据
		getUserInfo();

		/** 返回 */
		ImageView back = (ImageView) view.findViewById(R.id.left_btn);
		back.setImageResource(R.drawable.view_photo_back_selector);
		back.setOnClickListener(this);

		/** 用户头像 */
		mHeadImage = (RoundImageView) view.findViewById(R.id.iv_icon_user);
		mHeadImage.setOnClickListener(this);
		/** 个人标志 */
		mIv = (ImageView) view.findViewById(R.id.v_iv);
		mAddAttent = (ImageView) view.findViewById(R.id.iv_zy_wd_attent);
		mAddAttent.setOnClickListener(this);
		// On one's own page (viewer id equals owner id) the follow button is hidden.
		if (uid.equals(followId)) {
			mAddAttent.setVisibility(View.GONE);
		}
		/** 昵称 */
		mTvNickName = (TextView) view.findViewById(R.id.tv_wode_username);
		/** 生日、预产期 */
		mTvBorthDay = (TextView) view.findViewById(R.id.tv_wode_babybirthday);
		/** 等级 */
		mTvLevel = (TextView) view.findViewById(R.id.iv_wode_grade);
		/** 积分 */
		mTvGrade = (TextView) view.findViewById(R.id.tv_wode_integral);
		/** 关注 */
		mTvAttent = (TextView) view.findViewById(R.id.tv_wode_attention);
		/** 粉丝 */
		mTvFans = (TextView) view.findViewById(R.id.tv_wode_fans);
		/** 个性签名 */
		tv_wode_signture = (TextView) view
				.findViewById(R.id.tv_wode_signture);

		// 空数据
		mNullDataView = view.findViewById(R.id.content_null);
		tv_null_text = (TextView) view.findViewById(R.id.tv_null_text);
		tv_null_text.setText("暂无内容，空空如也");
		// 帖子列表
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_list);
		// BOTH enables pull-down to reload the first page and pull-up to load the next one.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down reloads from the first page: with isLoadMore false no maxid is sent
				// and the response replaces mDatas.
				isLoadMore = false;
				requestData(isLoadMore);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				// After a short page no request is sent; the label reads "没有更多数据" for 1000 ms,
				// then is restored and the refresh animation ends.
				if (isHasMore) {
					requestData(isLoadMore);
				} else {
					mPullToRefreshListView.getLoadingLayoutProxy()
							.setRefreshingLabel("没有更多数据");
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPullToRefreshListView
									.getLoadingLayoutProxy()
									.setRefreshingLabel(
											"正在载入...");
							mPullToRefreshListView.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});

		// Kept across view re-creation because mDatas lives as long as the fragment instance.
		if (mAdapter == null) {
			mAdapter = new PostDataAdapter(getActivity(), mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);

		// With no posts held, manualRefresh puts the list into its refreshing state to load the
		// first page.
		if (mDatas.size() <= 0) {
			manualRefresh();
		}
	}

	/**
	 * 个人信息
	 */
	private void getUserInfo() {
		// Asks for the owner's profile (uid) as seen by the viewer (myuid). Code 10000 fills the
		// header; any other code briefly shows the no-more label, ends the refresh and toasts the
		// code. A null parse result changes nothing on screen.
		final String path = "m=Users&a=getUser";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", followId);
		params.put("myuid", uid);
		// No request is sent without an owner id.
		if (TextUtils.isEmpty(followId) || TextUtils.isEmpty(followId)) {
			return;
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),path, params, new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						// Overwritten on every response, so it can become null again.
						mUserInfo = GsonUtils.json2Bean(req, GetUser.class);
						if (mUserInfo != null) {
							int code = mUserInfo.getCode();
							if (code == 10000) {
								initData();
							} else {
								mPullToRefreshListView.getLoadingLayoutProxy()
										.setRefreshingLabel("没有更多数据");
								mHandler.postDelayed(new Runnable() {

													@Override
													public void run() {
														mPullToRefreshListView
																.getLoadingLayoutProxy()
																.setRefreshingLabel(
																		"正在载入...");
														mPullToRefreshListView
																.onRefreshComplete();
													}
												}, 1000);
								ErrorCodeToast.showErrorToast(getActivity(),code);
							}

						}
					}

					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(getActivity(), getString(R.string.net_error));
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(
								getActivity(),getString(R.string.net_conected_error));
					}
				});
	}

	/** 用户信息赋值 */
	private void initData() {
		if (mUserInfo != null) {
			GetUser.UserInfoData UserData = mUserInfo.getData();
			if (UserData != null) {
				// A null path shows the local placeholder; otherwise the path is appended to
				// BaseVolleyPostHttp.current_URL.
				String photoUrl = UserData.getPhotourl();
				if (photoUrl == null) {
					mHeadImage.setImageResource(R.drawable.placeholder_icon2x);
				} else {
					imageLoad.displayImage(BaseVolleyPostHttp.current_URL
							+ UserData.getPhotourl(), mHeadImage, options);
				}
				String nickName = UserData.getNickname();
				if (TextUtils.isEmpty(nickName)) {
					mTvNickName.setText("请更改昵称");
				} else {
					mTvNickName.setText(nickName);
				}
				// State "2" shows the baby's birthday and "1" the due date; each needs a numeric
				// timestamp string, since Long.parseLong throws on anything else.
				String state = UserData.getPregnantstate();
				sign = UserData.getAutograph();
				isexpert = UserData.getIsexpert();
				iscelebrity = UserData.getIscelebrity();
				if ("2".equals(state)) {// 宝宝生日
					mTvBorthDay.setVisibility(View.VISIBLE);
					mTvBorthDay.setText("宝宝生日："
							+ DataUtils.timeToData(Long.parseLong(UserData
									.getBabybirthday())));
				}
				if ("1".equals(state)) {// 预计产期
					mTvBorthDay.setVisibility(View.VISIBLE);
					mTvBorthDay.setText("宝宝预产日期："
							+ DataUtils.timeToData(Long.parseLong(UserData
									.getPreproductionperiod())));
				}
				// The expert check runs before the celebrity check, so a user flagged as both ends
				// with the blue badge.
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

				// Non-empty credits are parsed to pick the level icon through
				// GradeUtils.returnGrade; a NumberFormatException or MyException leaves the icon
				// unchanged. getResources needs an attached fragment, hence the isAdded checks.
				String credits = UserData.getCredits();
				if (!TextUtils.isEmpty(credits)) {
					mTvGrade.setText("积分：" + credits);
					try {
						if (isAdded()) {
							//这里设置右边等级的图标
							DrawableUtis.setRightDrawable(mTvLevel,
									getResources(), GradeUtils.returnGrade(Integer.parseInt(credits)));
						}

					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (MyException e) {
						e.printStackTrace();
					}
				} else {
					mTvGrade.setText("积分：0");
					if (isAdded()) {
						DrawableUtis.setRightDrawable(mTvLevel,
								getResources(), R.drawable.shipin_dengji_12x);
					}

				}

				String attencount = UserData.getAttencount();//关注人数
				if (!TextUtils.isEmpty(attencount)) {
					mTvAttent.setText("关注：" + attencount);
				} else {
					mTvAttent.setText("关注：0");
				}

				String fanscount = UserData.getFanscount();//粉丝人数
				if (!TextUtils.isEmpty(fanscount)) {
					mTvFans.setText("粉丝：" + fanscount);
				} else {
					mTvFans.setText("粉丝：0");
				}

				// 0 shows the follow icon; any other value shows the already-followed icon.
				int isAttentTion = UserData.getIsfollowed();//判断是否关注
				if (isAttentTion == 0) {
					// 关注
					mAddAttent.setImageResource(R.drawable.selector_wode_guanzhu);
				} else {
					// 已经关注
					mAddAttent.setImageResource(R.drawable.selector_wode_yiguanzhu);
				}
			}
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param isMore
	 *            是否更多
	 */
	public void requestData(boolean isMore) {
		// Lists the owner's posts 10 at a time, with maxid only on load-more. On code "10000": a
		// page of 10 sets isHasMore true and a page of 7 sets it false; posts are appended or
		// replace mDatas; maxId becomes the last post's tid. Other codes, failures and network
		// errors go to loadNoMore.
		String rootURL = "m=Bbs&a=myPost";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", followId);
		params.put("limit", "10");
		if (isLoadMore) {
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),rootURL, params, new IRequestResult() {
			@Override
			public void requestSuccess(String req) {
				MyPost getUseDynamic = GsonUtils.json2Bean(req,MyPost.class);
				if (getUseDynamic != null) {
					String code = getUseDynamic.getCode();
					if ("10000".equals(code)) {
						if (getUseDynamic.getData().size() < pageLength) {
							isHasMore = false;
						} else {
							isHasMore = true;
						}
						if (isLoadMore) {
							// 上拉刷新
							mDatas.addAll(getUseDynamic.getData());
						} else {
							// 下拉刷新
							mDatas.clear();
							mDatas.addAll(getUseDynamic.getData());
						}
						if (!mDatas.isEmpty()) {
							maxId = mDatas.get(mDatas.size() - 1).getTid();
						}
						// List updates go through mHandler, which is bound to the looper of the
						// thread that built the fragment.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
								mAdapter.notifyDataSetChanged();
								// The empty view is attached only while no posts are held, so it
								// cannot cover a filled list.
								if (mDatas.size() <= 0) {
									mPullToRefreshListView.setEmptyView(mNullDataView);
								}else{
									mPullToRefreshListView.setEmptyView(null);
								}
							}
						});
					}else{
						loadNoMore();
					}
				} 
			}
			@Override
			public void requestFail() {
				loadNoMore();
			}

			@Override
			public void requestNetExeption() {
				loadNoMore();
			}
		});
	}

	/**
	 * Shows the empty view only when no posts are held, then displays "没有更多数据" for 1000 ms before
	 * restoring the label and ending the refresh.
	 */
	private void loadNoMore() {
		if (mDatas != null && mDatas.size() > 0) {
			mPullToRefreshListView.setEmptyView(null);
		}else{
			mPullToRefreshListView.setEmptyView(mNullDataView);
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
				mPullToRefreshListView.onRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 手动刷新列表
	 */
	private void manualRefresh() {
		isLoadMore = false;
		// Detaches the empty view so it does not show during the first load.
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

	@Override
	public int getViewId() {
		return R.layout.fragment_circle_userinfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			getActivity().finish();
			// Closes the host activity with a slide-out exit animation.
			getActivity().overridePendingTransition(0,R.anim.push_right_out);
			break;
		case R.id.iv_zy_wd_attent:
			postAttention();
			break;
		case R.id.iv_icon_user:
			ArrayList<String> images = new ArrayList<String>();
			// The avatar comes from the profile response, or else, on one's own page only, from the
			// "photourl" preference.
			// If neither is available, a toast is shown and the image viewer is not opened.
			if (mUserInfo == null) {
				String headImage = uid.equals(followId) ? PrefUtils.getString(getActivity(),"photourl", null) : null;
				if (TextUtils.isEmpty(headImage)) {
					ToastUtils.showSystemToast(getActivity(), "找不到用户头像");
					break;
				} else {
					images.add(headImage);
				}
			} else {
				// Here the response's photourl goes into the viewer list as it is, without the
				// current_URL prefix that initData adds.
				GetUser.UserInfoData info = mUserInfo.getData();
				if (info != null) {
					String headImage = info.getPhotourl();
					if (TextUtils.isEmpty(headImage)) {
						ToastUtils.showSystemToast(getActivity(),
								"找不到用户头像");
						break;
					} else {
						images.add(headImage);
					}
				} else {
					String headImage = uid.equals(followId) ? PrefUtils.getString(
							getActivity(),"photourl", null) : null;
					if (TextUtils.isEmpty(headImage)) {
						ToastUtils.showSystemToast(getActivity(), "找不到用户头像");
						break;
					} else {
						images.add(headImage);
					}
				}
			}
			// Passes a one-element list of image paths as the "images" extra.
			Intent intent = new Intent(getActivity(),BrowseBigImageActivity.class);
			intent.putExtra("images", images);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 关注
	 */
	private void postAttention() {
		// Sends viewer (uid) and owner (followuid). Code 10000 shows the followed icon and "关注成功";
		// 50011 shows the follow icon and "取消关注"; other codes and unparsable bodies only close the
		// wait dialog.
		final String path = "m=Users&a=addAttentionUser";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("followuid", followId);
		LogUtils.i("attent",params.toString());
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),path, params, new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						dissmissDialog();
						try {
							int code = new JSONObject(req).getInt("code");
							if (10000 == code) {
								ToastUtils.showSuccessToast(getActivity(),"关注成功");
								mAddAttent.setImageResource(R.drawable.selector_wode_yiguanzhu);
							} else if (50011 == code) {
								mAddAttent.setImageResource(R.drawable.selector_wode_guanzhu);
								ToastUtils.showSuccessToast(getActivity(),"取消关注");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestFail() {
						dissmissDialog();
						ToastUtils.showToast(getActivity(),getString(R.string.net_error));
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showToast(getActivity(),getString(R.string.net_conected_error));
						dissmissDialog();
					}
				});
		// The wait dialog opens after the request is queued; each callback path closes it.
		showDialog("请稍后");
	}

	private void showDialog(String msg) {
		mLoadingDialog = DialogUtils.getWaitDialog(getActivity(), msg);
		mLoadingDialog.show();
	}

	/**
	 * Closes the dialog only while it is showing and drops the reference, so a second call does
	 * nothing.
	 */
	private void dissmissDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
			System.gc();
		}
	}
}
