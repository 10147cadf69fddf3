/*
 * Shows the signed-in user's answers in a pull-to-refresh list, loaded page by page from the
 * getMyAnswer request. A pull-down, the first view on an empty list, or a broadcast flagged
 * isFinishAnswer each start a load without maxid, and that load replaces mDatas. A pull-up sends
 * the last row's id as maxid, and the new page is appended. The adapter shows mDatas directly, so
 * each successful response changes that list and then notifies the adapter through mHandler.
 * loadNoMore closes any refresh that brings no new page.
 */
package com.caldenex.qye.fragment.home.wode.v1_1;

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
import com.caldenex.qye.adapter.v_1_1.AnswerAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.MyAnswerDataPackage;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 我的回答
 * 
 */
public class AnswerFragment extends BaseFragment {

	private PullToRefreshListView mPullToRefreshListView;
	public static final String TAG = "answer";
	private View mNullDataView;
	/**
	 * The adapter is given this same list, so changes made here appear on screen only after
	 * notifyDataSetChanged.
	 */
	private List<MyAnswerDataPackage.MyAnswer> mDatas = new ArrayList<MyAnswerDataPackage.MyAnswer>();
	/**
	 * Holds the mode of the current request: true appends a page and false replaces the whole
	 * list.
	 */
	private boolean isLoadMore;
	/**
	 * Set from the size of the last page; when it is false, a pull-up sends no request.
	 */
	private boolean isHasMore;
	private BaseAdapter mAdapter;
	private final int pageLength = 10;
	/**
	 * Id of the last loaded row, sent as maxid so the server returns the page after it; it stays
	 * null until a page arrives.
	 */
	private String maxId;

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

	private Handler mHandler = new Handler();
	 /**
     * 回答完成后刷新列表的广播
     */
    private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Only broadcasts with isFinishAnswer set to true cause a reload; other broadcasts
        	// with the same action are ignored.
        	boolean isFinishAnswer = intent.getBooleanExtra("isFinishAnswer", false);
            if(isFinishAnswer){
            	manualRefresh();
            }
        }
    };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.intent.action.answer");
        // Registered each time the view is created and removed in onDestroyView, so the receiver
        // only fires while the list view exists.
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
		TextView tv = (TextView) mNullDataView.findViewById(R.id.tv_null_text);
		tv.setText("暂时没有回复的帖子");
		mNullDataView.setVisibility(View.GONE);

		
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					
						// 下拉刷新
						// 更新刷新的文字上的时间
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Clearing the flag makes requestData leave out maxid and replace the list
						// with the first page.
						isLoadMore =false;
						requestData(isLoadMore);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					
						// 上拉加载
						// 加载更多
						isLoadMore = true;
						// After a page shorter than pageLength, no request is sent and loadNoMore
						// only closes the pull-up indicator.
						if(isHasMore){
							requestData(isLoadMore);
						}else {
							loadNoMore();
						}
					}
				});
		// The adapter and mDatas outlive the view, so a recreated view shows the rows that were
		// already loaded.
		if (mAdapter == null) {
			mAdapter = new AnswerAdapter(getActivity(), mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);
		//进入进行首次手动刷新
		if(mDatas.size()<=0){
			// Only an empty list triggers the first load; a recreated view that has rows keeps
			// them until the user pulls.
			manualRefresh();
		}
	}

	/**
	 * Picks the empty view by whether any rows exist, then shows "no more data" as the refreshing
	 * label for one second, restores the loading label and ends the refresh.
	 */
	private void loadNoMore() {
		if (mDatas != null && mDatas.size() > 0) {
			mPullToRefreshListView.setEmptyView(null);
		} else {
			mPullToRefreshListView.setEmptyView(mNullDataView);
			TextView tv = (TextView) mNullDataView
					.findViewById(R.id.tv_null_text);
			tv.setText("暂时没有回复的帖子");
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"没有更多数据");
		// The one-second delay keeps the message on screen before onRefreshComplete hides the
		// indicator.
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
	 * 请求我的回答
	 */
	public void requestData(boolean isMore) {
		// Reads the mode from the field rather than the parameter and captures it now, so the
		// callback appends or replaces according to the mode that was set when the request was
		// sent.
		final boolean loadMore = isLoadMore;
		String rootURL = "m=Question&a=getMyAnswer";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtils.getString(getActivity(), "uid", ""));
		params.put("limit", "" + pageLength);
		
		if (isLoadMore) {
			// maxid is sent only when loading more; for example, after a first page of 10 rows it
			// holds the id of the 10th row.
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");
		}
		
		LogUtils.i(TAG, params.toString());
		
		
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, params, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						MyAnswerDataPackage answer = GsonUtils.json2Bean(
								req,
								MyAnswerDataPackage.class);

						if (answer == null) {
							loadNoMore();
							return;
						}

						// Any code other than 10000 is handled the same way as an empty result.
						if (answer.getCode() != 10000) {							
							loadNoMore();
							return;
						}
						
						List<MyAnswerDataPackage.MyAnswer> list = answer.getData();
						// A short page ends paging: 7 rows with a limit of 10 sets isHasMore to
						// false, while exactly 10 rows keeps it true, so the next pull-up may
						// return an empty page.
						if (list.size() < pageLength) {
							isHasMore = false;
						} else {
							isHasMore = true;
						}

						if (loadMore) {
							mDatas.addAll(list);
						} else {
							mDatas.clear();
							mDatas.addAll(list);
						}
						if (mDatas.size() > 0) {
							// Tracks the last row of the merged list, so after a replace it points
							// into the first page again.
							maxId = mDatas.get(mDatas.size() - 1).getId();
						}
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
								mAdapter.notifyDataSetChanged();
								if (mDatas.size() <= 0) {
									mNullDataView
											.setVisibility(View.VISIBLE);
								} else {
									mNullDataView.setVisibility(View.GONE);
								}
							}
						});
					}

					@Override
					public void requestNetExeption() {
						loadNoMore();
						TextView tv = (TextView) mNullDataView
								.findViewById(R.id.tv_null_text);
						// Runs after loadNoMore so the network-error text replaces the default
						// empty message that loadNoMore writes.
						tv.setText(getString(R.string.net_conected_error));
						ToastUtils.showErrorToast(getActivity(),
								getString(R.string.net_error));
					}

					@Override
					public void requestFail() {
						loadNoMore();
						ToastUtils.showErrorToast(getActivity(),
								getString(R.string.net_error));
					}
				});

	}
	private void manualRefresh() {
		isLoadMore = false;
		// Removes the empty view so it stays hidden while the reload runs.
		mPullToRefreshListView.setEmptyView(null);
		// Shows the refreshing state without scrolling to the header; isLoadMore is cleared first,
		// so a load started from here replaces the list instead of appending.
		mPullToRefreshListView.setRefreshing(false);
	}
}
