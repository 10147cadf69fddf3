/*
 * Shows a paged pull-to-refresh list of the posts followed by the user whose id comes in the
 * arguments under "followIdAttent". Pulling down requests "getMyAttention" without a cursor and
 * replaces mDatas. Pulling up sends the last item's uftid as maxid and appends, but only while the
 * previous page was full. The adapter is bound once to mDatas, and the callbacks change that list
 * and post view updates through mHandler. A broadcast carrying the action in answerRefresh reloads
 * the first page, and the receiver is registered in onCreateView and removed in onDestroy.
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
import com.caldenex.qye.adapter.v_1_1.AttentionAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.MyAttentionDataPackage;
import com.caldenex.qye.bean.MyAttentionDataPackage.MyAttention;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentFragment1 extends BaseFragment {
	private PullToRefreshListView mPullToRefreshListView;
	private BaseAdapter mAdapter;
	private boolean isLoadMore;// 是否加载更多
	private boolean isHasMore;// 是否还有更多数据
	private View mNullDataView;
	/**
	 * The callbacks change this list in place, so it must stay the same instance the adapter was
	 * built with.
	 */
	private List<MyAttention> mDatas = new ArrayList<MyAttention>();
	/**
	 * Paging cursor taken from getUftid of the last loaded item.
	 */
	private String maxId;
	private String followId;
	/**
	 * Compared with each page's size; it equals the "limit" of 10 sent with every request.
	 */
	private final int pageLength = 10;
	private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(answerRefresh);
		// This registration is paired with the unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(boradcastReceiver, mFilter);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void updataView() {
	}

	@Override
	public int getViewId() {
		return R.layout.content_layout;
	}

	@Override
	public void initView(View view) {
		initContorl(view);

	}

	private void initContorl(View view) {
		mNullDataView = view.findViewById(R.id.content_null);
		((TextView) mNullDataView.findViewById(R.id.tv_null_text))
				.setText("暂时没有收藏的帖子");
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
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// requestData reads this field, not just its argument, to decide whether
						// to send maxid, so it is reset before the call.
						isLoadMore = false;
						requestData(isLoadMore);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						// Once a short page has arrived, pull-up makes no request and only shows
						// the "no more data" label briefly.
						if (isHasMore) {
							requestData(isLoadMore);
						} else {
							loadNoMore();
						}
					}
				});
		if (mAdapter == null) {
			mAdapter = new AttentionAdapter(getActivity(), mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);
		// The first load starts automatically only when nothing is loaded, so a rebuilt view keeps
		// its items without fetching again.
		if (mDatas.size() <= 0) {
			manualRefresh();
		}
	}

	private void loadNoMore() {
		// Existing items stay visible after a failed or final load; the placeholder is attached
		// only to an empty list.
		if (mDatas != null && mDatas.size() > 0) {
			mPullToRefreshListView.setEmptyView(null);
		} else {
			mPullToRefreshListView.setEmptyView(mNullDataView);
			((TextView) mNullDataView.findViewById(R.id.tv_null_text))
					.setText("暂时没有收藏的帖子");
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
	 * 请求关注列表数据
	 */
	public void requestData(final boolean isMore) {
		String rootURL = "m=Question&a=getMyAttention";
		Map<String, String> params = new HashMap<String, String>();
		// getBundle Attention
		followId = getArguments().getString("followIdAttent");
		params.put("uid", followId);
		params.put("limit", "10");
		// For example, after two full pages, a pull-up sends the uftid of the 20th item, while a
		// pull-down sends no maxid.
		if (isLoadMore) {
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");

		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, params, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						MyAttentionDataPackage mMyAttentin = GsonUtils
								.json2Bean(req, MyAttentionDataPackage.class);
						// A null bean is treated like an empty final page.
						if (mMyAttentin == null) {
							loadNoMore();

						} else {
							int code = mMyAttentin.getCode();
							// The page is read once here and used by both the size check and the
							// merge in the success case.
							List<MyAttention> mData = mMyAttentin.getData();
							switch (code) {
							case 10000:
								// A page of 10 keeps paging enabled; a page of 4 sets isHasMore to
								// false, and later pull-ups stop at loadNoMore.
								if (mData.size() < pageLength) {
									isHasMore = false;
								} else {
									isHasMore = true;
								}
								if (isMore) {
									mDatas.addAll(mData);
								} else {
									mDatas.clear();
									mDatas.addAll(mData);
								}
								// If the list ends up empty, maxId is not changed.
								if (mDatas.size() > 0)
									maxId = mDatas.get(mDatas.size() - 1).getUftid();
								// The view refresh is posted, so it runs on the handler's looper
								// after mDatas has been updated.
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
							// Every code other than 10000 clears the loaded items and shows the
							// empty placeholder.
							default:
								LogUtils.i("R", req);
								mDatas.clear();
								mAdapter.notifyDataSetChanged();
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
						// loadNoMore resets the placeholder text first, and the network-error text
						// set next overrides it.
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
		// Detaching the empty view keeps the placeholder hidden while the reload runs.
		mPullToRefreshListView.setEmptyView(null);
		// The false argument skips scrolling the header into view, and the library then runs the
		// pull-down listener, which requests the first page again.
		mPullToRefreshListView.setRefreshing(false);
	}
	private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (answerRefresh.equals(action)) {// 刷新帖子
				manualRefresh();
			}
		}
	};
	/**
	 * The receiver reads this field only when a broadcast arrives, after all field initializers
	 * have run, so it does not matter that it is declared after the receiver.
	 */
	private String answerRefresh = "android.intent.action.FinishCollect";

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(boradcastReceiver);
	}

}
