/*
 * Shows the items the user, identified by the uid in preferences, has replied to, in a
 * pull-to-refresh list filled in pages of ten from the server. Pulling down, or a manual refresh,
 * clears the list and loads the first page. Pulling up appends the next page only while the last
 * page came back full, using the last row's pid as the cursor. mDatas, maxId, isLoadMore and
 * isHasMore carry paging state between the pull listener, requestData and its callbacks. A
 * broadcast receiver, live between onCreateView and onDestroyView, can trigger a fresh reload.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.ReplayDataAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.Replay;
import com.caldenex.qye.bean.Replay.ReplayData;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuiTieFragment extends BaseFragment {

	private PullToRefreshListView mPullToRefreshListView;
	private BaseAdapter mAdapter;
	/**
	 * The adapter is built on this list, and the callbacks change it in place and then notify, so
	 * the field must not be given a new list.
	 */
	private List<Replay.ReplayData> mDatas = new ArrayList<Replay.ReplayData>();
	private View mNullDataView;

	/**
	 * True when the pending request appends a page and false when it replaces the list; both
	 * requestData and its success callback read it.
	 */
	private boolean isLoadMore;
	/**
	 * Set on each successful page: true only when the page was full, which is the one case where
	 * pulling up sends another request.
	 */
	private boolean isHasMore;
	/**
	 * Pid of the last loaded row, sent as maxid to fetch the rows after it; null until a non-empty
	 * page arrives.
	 */
	private String maxId;
	private final int pageLength = 10;
	/**
	 * Runs the list updates and the delayed label reset on the thread that created the fragment.
	 */
	private Handler mHandler = new Handler();
	private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a true extra triggers the reload; other broadcasts with this action are
			// ignored.
			boolean isRefresh = intent.getBooleanExtra("isFinishHuitie", false);
			if (isRefresh) {
				manualRefresh();
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.FinishHuitie");
		// Registered once per view and unregistered in onDestroyView, so a recreated view does not
		// add a second receiver.
		getActivity().registerReceiver(boradcastReceiver, mFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(boradcastReceiver);
		super.onDestroyView();
	}

	private void initContorl(View view) {
		mNullDataView = view.findViewById(R.id.content_null);
		TextView tvNullText = (TextView) mNullDataView
				.findViewById(R.id.tv_null_text);
		tvNullText.setText("暂时没有回复的帖子");
		mNullDataView.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_list);
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						isLoadMore = false;
						requestData(isLoadMore);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						// Example: the last page held 7 of 10 rows, so isHasMore is false and the
						// pull ends with the no-more-data label without a request.
						if (isHasMore) {
							requestData(isLoadMore);
						} else {
							loadNoMore();
						}
					}
				});
		// The adapter and mDatas outlive the view, so a recreated view reuses them and keeps the
		// rows it already loaded.
		if (null == mAdapter) {
			mAdapter = new ReplayDataAdapter(getActivity(), mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);
		// Only an empty list triggers the automatic first load.
		if (mDatas.size() <= 0) {
			manualRefresh();
		}

	}

	/**
	 * Ends a pull that added nothing. The placeholder becomes the empty view only when there are
	 * no rows, and the header shows "no more data". After 1000 ms it goes back to "loading..." and
	 * the refresh animation stops. Server errors and network failures take this path too.
	 */
	private void loadNoMore() {
		if (mDatas != null && mDatas.size() > 0) {
			mPullToRefreshListView.setEmptyView(null);
		} else {
			mPullToRefreshListView.setEmptyView(mNullDataView);
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"没有更多数据");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshListView.getLoadingLayoutProxy()
						.setRefreshingLabel("正在载入...");
				mPullToRefreshListView.onRefreshComplete();
			}
		}, 1000);// 1s后恢复当前跳动部分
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

	public void requestData(boolean isMore) {
		String rootURL = "m=Bbs&a=replay";
		Map<String, String> map = new HashMap<String, String>();
		String uid = PrefUtils.getString(getActivity(), "uid", "");
		map.put("uid", uid);
		map.put("limit", String.valueOf(pageLength));
		// The cursor is sent only when appending, so a first-page request carries no maxid.
		if (isLoadMore) {
			map.put("maxid", maxId);
		} else {
			map.remove("maxid");
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, map, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						Replay replay = GsonUtils.json2Bean(req, Replay.class);
						LogUtils.i("huitie", req);
						if (replay != null) {
							String code = replay.getCode();
							// Only code "10000" counts as success; any other code, or a body that
							// does not parse, ends the refresh as loadNoMore does.
							if ("10000".equals(code)) {
								List<ReplayData> replayDatas = replay.getData();
								// A short page means nothing lies beyond it: 10 rows keep paging
								// on, while 9 turn it off.
								if (replayDatas.size() < pageLength) {
									isHasMore = false;
								} else {
									isHasMore = true;
								}
								if (isLoadMore) {
									mDatas.addAll(replayDatas);
								} else {
									mDatas.clear();
									mDatas.addAll(replayDatas);
								}
								if (!mDatas.isEmpty()) {
									// The next page starts after the last row now shown, so that
									// row's pid becomes the cursor.
									maxId = mDatas.get(mDatas.size() - 1).getPid();
								}
								// The view work is posted to the handler. It stops the refresh
								// animation, redraws the rows, and shows the placeholder only when
								// the list is empty.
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
						// The reply can arrive after the user has left the screen.
						if (isAdded()) {
							ToastUtils.showErrorToast(getActivity(),
									getString(R.string.net_error));
						}
					}

					@Override
					public void requestNetExeption() {
						// A network failure also changes the placeholder text, so an empty list
						// shows the connection error instead of the no-replies message.
						loadNoMore();
						TextView tvNullText = (TextView) mNullDataView
								.findViewById(R.id.tv_null_text);
						tvNullText.setText(getString(R.string.net_conected_error));
						ToastUtils.showErrorToast(getActivity(),
								getString(R.string.net_error));
					}
				});
	}

	/**
	 * Switches to first-page mode and clears the empty view. It then puts the list into its
	 * refreshing state without scrolling, which lets the library's refresh listener send the
	 * request.
	 */
	private void manualRefresh() {
		isLoadMore = false;
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

}
