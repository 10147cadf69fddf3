/*
 * Shows a paged pull-to-refresh list of questions posted by the user whose id comes in the
 * arguments under "followIdAsk". Pulling down fetches the first page and replaces the list.
 * Pulling up appends the next page, sending the last loaded item's id as the maxid cursor, and
 * isHasMore stops requests once a short page arrives. Results go into mDatas, which the adapter
 * reads, and view updates are posted through mHandler. A broadcast with the publish-question
 * action, registered in onCreateView and unregistered in onDestroy, restarts the first-page load.
 */
package com.caldenex.qye.fragment.xiangqing.v1_1_2;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.v_1_1.AskAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.MyAskDataPackage;
import com.caldenex.qye.bean.MyAskDataPackage.MyAsk;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AskFragment1 extends BaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private BaseAdapter mAdapter;
	private String uid;
	private boolean isLoadMore;// 是否加载更多
	private boolean isHasMore;// 是否还有更多数据
	private View mNullDataView;
	private final String TAG = "ask";
	/**
	 * The adapter is built once over this same list, so the request callbacks change it in place
	 * and then call notifyDataSetChanged rather than replacing it.
	 */
	private List<MyAsk> mDatas = new ArrayList<MyAsk>();
	/**
	 * Paging cursor: the id of the last item in mDatas, sent as maxid only on load-more requests.
	 */
	private String maxId;
	private String followId;
	/**
	 * Matches the "limit" of 10 sent in requestData; a page shorter than this is taken as the last
	 * one.
	 */
	private final int pageLength = 10;
	private Handler mHandler = new Handler();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		uid = PrefUtils.getString(getActivity(), "uid", "0");
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(publishQuestion);
		// The receiver is registered here and removed in onDestroy, so it is tied to the
		// fragment's lifetime, not its view's.
		getActivity().registerReceiver(boradcastReceiver, mFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	};

	@Override
	public void initView(View view) {
		initContorl(view);
	}

	@Override
	public void updataView() {
	}

	@Override
	public int getViewId() {
		return R.layout.content_layout;
	}

	private void initContorl(View view) {
		mNullDataView = view.findViewById(R.id.content_null);
		((TextView) mNullDataView.findViewById(R.id.tv_null_text))
				.setText("您还没有发过问题");
		mNullDataView.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_list);
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {// 下拉监听
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The field must be cleared before the call because requestData reads
						// isLoadMore, not just its argument, to decide whether to send maxid.
						isLoadMore = false;
						// 下拉加载刚发布的问题
						requestData(isLoadMore);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						// After a short page no request is made; loadNoMore only shows the "no
						// more data" label and ends the refresh.
						if (isHasMore) {
							requestData(isLoadMore);
						} else {
							loadNoMore();
						}
					}
				});
		// Reusing the existing adapter lets a recreated view rebind to items that are already
		// loaded.
		if (mAdapter == null) {
			mAdapter = new AskAdapter(getActivity(), mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);
		// The automatic first load runs only while nothing is loaded, so coming back to the view
		// does not fetch again.
		if (mDatas.size() <= 0) {
			manualRefresh();
		}
	}

	private void loadNoMore() {
		// The placeholder is attached only when there are no items, so a failed or final load
		// keeps existing items visible.
		if (mDatas != null && mDatas.size() > 0) {
			mPullToRefreshListView.setEmptyView(null);
		} else {
			mPullToRefreshListView.setEmptyView(mNullDataView);
			((TextView) mNullDataView.findViewById(R.id.tv_null_text))
					.setText("您还没有发过问题");
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"没有更多数据");
		mHandler.postDelayed(new Runnable() {// 延时显示，防止没有数据时文字提示一闪而过

					@Override
					public void run() {
						mPullToRefreshListView.getLoadingLayoutProxy()
								.setRefreshingLabel("正在载入...");
						mPullToRefreshListView.onRefreshComplete();
					}
				}, 1000);
	}

	/**
	 * 请求问题列表数据
	 */
	public void requestData(final boolean isMore) {

		String rootURL = "m=Question&a=getMyQuestion";
		Map<String, String> params = new HashMap<String, String>();
		// getBundle
		followId = getArguments().getString("followIdAsk");
		System.out.println("followId位：" + followId);
		params.put("uid", followId);
		params.put("limit", "10");
		// For example, after 20 items are loaded, the next pull-up sends the 20th item's id as
		// maxid, while a pull-down sends no cursor.
		if (isLoadMore) {
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");

		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, params, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						LogUtils.i(TAG, req);
						MyAskDataPackage mAskAurgmet = GsonUtils.json2Bean(req,
								MyAskDataPackage.class);
						// A null result is handled like an empty final page.
						if (mAskAurgmet == null) {

							loadNoMore();
						} else {
							int code = mAskAurgmet.getCode();
							switch (code) {
							case 10000:
								// With pageLength 10, a page of 10 items keeps pull-up enabled; a
								// page of 7 sets isHasMore to false.
								if (mAskAurgmet.getData().size() < pageLength) {
									isHasMore = false;
								} else {
									isHasMore = true;
								}
								if (isMore) {
									mDatas.addAll(mAskAurgmet.getData());
								} else {
									mDatas.clear();
									mDatas.addAll(mAskAurgmet.getData());
								}
								// With an empty list, maxId keeps its previous value.
								if (mDatas.size() > 0)
									maxId = mDatas.get(mDatas.size() - 1).getId();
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
								break;
							case 10001:
								// Code 10001 empties the list and then falls through into default,
								// so loadNoMore also runs and attaches the empty view.
								mDatas.clear();
								mAdapter.notifyDataSetChanged();
							// Any other code keeps the current items and only ends the refresh.
							default:
								loadNoMore();
								break;
							}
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
						// loadNoMore runs first because it resets the empty-view text, which the
						// network-error text then replaces.
						loadNoMore();
						((TextView) mNullDataView
								.findViewById(R.id.tv_null_text))
								.setText(getString(R.string.net_conected_error));
						ToastUtils.showErrorToast(getActivity(),
								getString(R.string.net_error));
					}

				});

	}

	// 手动刷新
	private void manualRefresh() {
		isLoadMore = false;
		// The placeholder is detached so it does not show while the reload runs.
		mPullToRefreshListView.setEmptyView(null);
		// Passing false starts the refresh without scrolling the header into view, and the library
		// then calls the pull-down listener to fetch the first page.
		mPullToRefreshListView.setRefreshing(false);
	}

	private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (publishQuestion.equals(action)) {

				manualRefresh();
			}
		}
	};

	private static final String publishQuestion = "com.intent.action.publishquestion";

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(boradcastReceiver);
	}

}
