/*
 * Lists the user's activity feed in a pull-to-refresh list, loaded from the server one page of ten
 * at a time. Pulling down, or manualRefresh, fetches the first page and replaces mDatas; pulling
 * up appends the next page, keyed by the last loaded item's id held in maxId. The fields
 * isLoadMore and isHasMore carry the paging mode and end-of-data state between the gesture
 * callbacks, requestData and its result handlers. loadNoMore is the common exit for end-of-data
 * and failed requests. A broadcast receiver reloads the first page when other screens send certain
 * flags.
 */
package com.caldenex.qye.fragment.home.wode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.GetUserDynamicAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetUserDynamic;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DongTaiFragment extends BaseFragment {

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * 用户动态列表数据
	 */
	private List<GetUserDynamic.GetUserDynamicData> mDatas = new ArrayList<GetUserDynamic.GetUserDynamicData>();
	private BaseAdapter mAdapter;
	/**
	 * Sent as the limit parameter; the success handler's end-of-data check compares against the
	 * literal 10, which equals this value.
	 */
	private final int pageLength = 10;

	private boolean isLoadMore; // 是否为上拉加载更多
	private boolean isHasMore; // 是否有更多数据需要加载

	private View mNullDataView;

	/**
	 * Paging cursor: the id of the last item in mDatas after a successful load, sent as maxid on
	 * pull-up requests.
	 */
	private String maxId;

	private Handler mHandler = new Handler();

	/**
	 * The receiver is registered here and unregistered in onDestroyView, so each created view
	 * pairs one registration with one removal.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 注册广播接收者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.FinishFatie");
		intentFilter.addAction("android.intent.action.FinishHuitie");
		intentFilter.addAction("android.intent.action.FinishCollect");
		intentFilter.addAction("android.intent.action.finishEditUserInfo");
		getActivity().registerReceiver(boradcastReceiver, intentFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(boradcastReceiver);
		super.onDestroyView();
	}

	private void initContorl(View view) {
		mNullDataView = view.findViewById(R.id.content_null);
		TextView textView = (TextView) mNullDataView
				.findViewById(R.id.tv_null_text);
		textView.setText("暂时没有动态消息");
		mNullDataView.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置是否显示指示器
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// requestData and its callbacks read the isLoadMore field rather than
						// their parameter, so the field must be set before the call.
						isLoadMore = false;
						requestData(isLoadMore);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// When no more data is expected, no request is sent, but loadNoMore still
						// ends the pull-up refresh.
						isLoadMore = true;
						if (isHasMore) { // 有更多数据需要加载
							requestData(isLoadMore);
						} else { // 没有更多数据需要加载
							loadNoMore();
						}
					}
				});

		// The adapter and mDatas outlive the view, so a recreated view reuses them and keeps the
		// items already loaded.
		if (mAdapter == null) {
			mAdapter = new GetUserDynamicAdapter(getActivity(), mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);

		// Only an empty list starts an automatic first-page load.
		if (mDatas.size() <= 0) {
			manualRefresh();
		}
	}

	/**
	 * 没有数据
	 */
	private void loadNoMore() {
		// With items, the empty view is detached; with none, mNullDataView becomes the list's
		// empty view and its default text is restored.
		if (mDatas != null && mDatas.size() > 0) { // 有数据
			mPullToRefreshListView.setEmptyView(null);
		} else { // 没有数据
			mPullToRefreshListView.setEmptyView(mNullDataView);
			TextView textView = (TextView) mNullDataView
					.findViewById(R.id.tv_null_text);
			textView.setText("暂时没有动态消息");
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"没有更多数据");
		// The "no more data" label stays for one second, then the default label is put back and
		// the refresh ends.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshListView.getLoadingLayoutProxy()
						.setRefreshingLabel("正在载入...");
				mPullToRefreshListView.onRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Example: if the last loaded item has dynamicid 57, a pull-up sends maxid=57 alongside uid
	 * and limit.
	 */
	public void requestData(final boolean isMore) {
		String rootURL = "m=Users&a=getUserDynamic";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtils.getString(getActivity(), "uid", ""));
		params.put("limit", pageLength + "");
		if (isLoadMore) {
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, params, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						GetUserDynamic userDynamic = GsonUtils.json2Bean(req,
								GetUserDynamic.class);
						if (userDynamic != null) {
							String code = userDynamic.getCode();
							// Only the code string "10000" counts as success; any other code, or a
							// null bean, ends through loadNoMore with mDatas unchanged.
							if ("10000".equals(code)) {
								// A page of 7 sets isHasMore false; a final page of exactly 10
								// leaves it true, so one more pull-up returns an empty page before
								// it clears.
								if (userDynamic.getData().size() < 10) {
									isHasMore = false;
								} else {
									isHasMore = true;
								}
								// Pull-down clears before adding, so the list then holds only the
								// newest first page.
								if (isLoadMore) {
									mDatas.addAll(userDynamic.getData());
								} else {
									mDatas.clear();
									mDatas.addAll(userDynamic.getData());
								}
								// An empty result keeps the previous maxId.
								if (mDatas.size() > 0) {
									maxId = mDatas.get(mDatas.size() - 1)
											.getDynamicid();
								}
								// Completing the refresh, notifying the adapter and toggling the
								// placeholder run together in one Runnable posted to mHandler.
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										mPullToRefreshListView
												.onRefreshComplete();
										mAdapter.notifyDataSetChanged();
										if (mDatas.size() <= 0) {
											mNullDataView
													.setVisibility(View.VISIBLE);
										} else {
											mNullDataView
													.setVisibility(View.GONE);
										}
									}
								});
							} else {
								loadNoMore();
							}
						} else {
							loadNoMore();
						}
					}

					@Override
					public void requestFail() {
						loadNoMore();
						ToastUtils.showErrorToast(getActivity(),
								getString(R.string.net_error));
					}

					@Override
					public void requestNetExeption() {
						loadNoMore();
						// Follows loadNoMore so the connection-error text replaces any default
						// message loadNoMore just wrote.
						TextView textView = (TextView) mNullDataView
								.findViewById(R.id.tv_null_text);
						textView.setText(getString(R.string.net_conected_error));
						ToastUtils.showErrorToast(getActivity(),
								getString(R.string.net_error));
					}
				});
	}

	private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 动态界面数据刷新
			boolean isFinishFatie = intent.getBooleanExtra("isFinishFatie",
					false);
			boolean isFinishHuitie = intent
					.getBooleanExtra("isFinishHuitie", false);
			boolean isFinishCollect = intent.getBooleanExtra("isFinishCollect",
					false);
			boolean isFinishEditUserInfo = intent.getBooleanExtra(
					"isFinishEditUserInfo", false);
			// The action alone does nothing; an intent reloads only if one of these boolean extras
			// is true.
			if (isFinishFatie || isFinishHuitie || isFinishCollect
					|| isFinishEditUserInfo) {
				manualRefresh();
			}
		}
	};

	/**
	 * 手动触发刷新
	 */
	private void manualRefresh() {
		// Clearing isLoadMore makes the coming request fetch the first page; setRefreshing(false)
		// enters the refreshing state without scrolling the header into view.
		isLoadMore = false;
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

	@Override
	public void updataView() {
	}

	@Override
	public void initView(View view) {
		initContorl(view);
	}

	@Override
	public int getViewId() {
		return R.layout.content_layout;
	}
}
