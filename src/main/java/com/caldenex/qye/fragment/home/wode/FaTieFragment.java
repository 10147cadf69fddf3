/*
 * Lists the posts the user has published in a pull-to-refresh list, ten per page. Pulling down, or
 * manualRefresh, replaces mDatas with the first page; pulling up appends the next one, using the
 * last loaded post's tid stored in maxId as the cursor. The isLoadMore and isHasMore fields pass
 * the paging mode and end-of-data state between the gesture callbacks, requestData and its
 * handlers, and loadNoMore closes refreshes that load nothing. A broadcast receiver reloads the
 * list when a publish-finished flag arrives.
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
import com.caldenex.qye.adapter.PostDataAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.MyPost;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaTieFragment extends BaseFragment {

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * 我发的帖子列表数据
	 */
	private List<MyPost.MyPostData> mDatas = new ArrayList<MyPost.MyPostData>();
	private BaseAdapter mAdapter;
	private final int pageLength = 10;

	private boolean isLoadMore; // 是否为上拉加载更多
	/**
	 * Becomes false when a successful page holds fewer than 10 posts; pull-ups then skip the
	 * request.
	 */
	private boolean isHasMore; // 是否有更多数据需要加载

	private View mNullDataView;

	/**
	 * Holds the tid of the last post in mDatas and is sent as maxid when paging up.
	 */
	private String maxId;

	private Handler mHandler = new Handler();

	/**
	 * Only the FinishFatie action is registered; onDestroyView removes the receiver again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 注册广播接收者
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.FinishFatie");
		getActivity().registerReceiver(boradcastReceiver, intentFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initContorl(View view) {
		mNullDataView = view.findViewById(R.id.content_null);
		TextView textView = (TextView) mNullDataView
				.findViewById(R.id.tv_null_text);
		textView.setText("您还没有发过帖子");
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
						// Set before requestData because the request builder and result handlers
						// read this field, not the isMore argument.
						isLoadMore = false;
						requestData(isLoadMore);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						if (isHasMore) { // 有更多数据需要加载
							requestData(isLoadMore);
						} else { // 没有更多数据需要加载
							loadNoMore();
						}
					}
				});

		// mDatas and the adapter survive view recreation, so loaded posts reappear without a
		// reload.
		if (mAdapter == null) {
			mAdapter = new PostDataAdapter(getActivity(), mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);

		// An empty list triggers the first-page load through manualRefresh.
		if (mDatas.size() <= 0) {
			manualRefresh();
		}
	}

	/**
	 * 没有数据
	 */
	private void loadNoMore() {
		// The placeholder is attached as the list's empty view only when no posts are loaded.
		if (mDatas != null && mDatas.size() > 0) { // 有数据
			mPullToRefreshListView.setEmptyView(null);
		} else { // 没有数据
			mPullToRefreshListView.setEmptyView(mNullDataView);
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"没有更多数据");
		// After one second the "loading" label returns and the refresh indicator is closed.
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
	 * Example: if the last post has tid 120, the next pull-up adds maxid=120 to uid and limit.
	 */
	public void requestData(final boolean isMore) {
		String rootURL = "m=Bbs&a=myPost";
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
						MyPost mypost = GsonUtils.json2Bean(req, MyPost.class);
						if (mypost != null) {
							String code = mypost.getCode();
							// Any code other than "10000", or a null bean, goes to loadNoMore and
							// leaves the posts as they were.
							if ("10000".equals(code)) {
								// A page of 4 posts marks the end; a full page of 10 keeps paging
								// open.
								if (mypost.getData().size() < 10) {
									isHasMore = false;
								} else {
									isHasMore = true;
								}
								// Pull-up appends; pull-down clears first so stale posts are
								// dropped.
								if (isLoadMore) {
									mDatas.addAll(mypost.getData());
								} else {
									mDatas.clear();
									mDatas.addAll(mypost.getData());
								}
								// maxId changes only when at least one post is loaded.
								if (mDatas.size() > 0) {
									maxId = mDatas.get(mDatas.size() - 1).getTid();
								}
								// The refresh end, adapter update and placeholder visibility are
								// applied together inside a Runnable posted to mHandler.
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
						// Runs after loadNoMore so the placeholder shows the connection-error
						// text.
						loadNoMore();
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
			// 发帖界面数据刷新
			boolean isFinishFatie = intent.getBooleanExtra("isFinishFatie",
					false);
			// The broadcast reloads only if its isFinishFatie extra is true.
			if (isFinishFatie) {
				manualRefresh();
			}
		}
	};

	/**
	 * 手动触发刷新
	 */
	private void manualRefresh() {
		// Resets to first-page mode and hides the placeholder before setRefreshing(false) starts
		// the refresh without scrolling.
		isLoadMore = false;
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(boradcastReceiver);
		super.onDestroyView();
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
