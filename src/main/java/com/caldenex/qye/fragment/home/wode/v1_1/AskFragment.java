/*
 * Shows the questions the signed-in user has posted in a pull-to-refresh list, loaded page by page
 * from the getMyQuestion request. The uid is read once when the view is created and is sent with
 * every request. A pull-down, the first view on an empty list, or the publish-question broadcast
 * each load the first page and replace mDatas. A pull-up sends the last row's id as maxid and
 * appends the result. The response code chooses between filling the list, clearing it, or just
 * closing the refresh through loadNoMore.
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
import com.caldenex.qye.adapter.v_1_1.AskAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.MyAskDataPackage;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述 我的提问
 * 
 */
public class AskFragment extends BaseFragment {

	private PullToRefreshListView mPullToRefreshListView;
	private final String TAG = "ask";
	private View mNullDataView;
	/**
	 * The adapter shows this same list, so every change must be followed by notifyDataSetChanged.
	 */
	private List<MyAskDataPackage.MyAsk> mDatas = new ArrayList<MyAskDataPackage.MyAsk>();
	/**
	 * When true, the next response is appended; when false, it replaces the list.
	 */
	private boolean isLoadMore;
	/**
	 * False after a page shorter than pageLength; a pull-up then sends no request.
	 */
	private boolean isHasMore;
	private BaseAdapter mAdapter;
	private final int pageLength = 10;
	private String uid;
	/**
	 * Id of the last row shown, sent as maxid when loading more; it stays null until the first
	 * page arrives.
	 */
	private String maxId;
	private static final String publishQuestion = "com.intent.action.publishquestion";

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
     * 发贴刷新广播
     */
    private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           String action = intent.getAction();
           // The action is compared to publishQuestion again, even though the filter only lets
           // this action through.
           if(publishQuestion.equals(action)){
        	   manualRefresh();
           }
        }
    };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//获取uid
	    uid = PrefUtils.getString(getActivity(), "uid", "0");
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(publishQuestion);
        // Paired with the unregister call in onDestroyView, so there is one registration for each
        // view.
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
		tv.setText("您还没有发过问题");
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
						// Clearing the flag makes the request leave out maxid and reload from the
						// first page.
						isLoadMore =false;
						requestData(isLoadMore);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					
						// 上拉加载
						// 加载更多
						isLoadMore = true;
						// Without a full last page, no request is made and loadNoMore only closes
						// the pull-up indicator.
						if(isHasMore){
							requestData(isLoadMore);
						}else {
							loadNoMore();
						}
					}
				});
		// The adapter and its list survive view recreation, so rows already loaded are shown again
		// without a request.
		if (mAdapter == null) {
			mAdapter = new AskAdapter(getActivity(), mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);
		//进入进行首次手动刷新
		if(mDatas.size()<=0){
			// The first load runs only when the list is empty, so returning to a filled view keeps
			// its rows.
			manualRefresh();
		}
	}

	/**
	 * Chooses the empty view by whether any rows exist, then shows "no more data" for one second
	 * before restoring the loading label and ending the refresh.
	 */
	private void loadNoMore() {
		if (mDatas != null && mDatas.size() > 0) {
			mPullToRefreshListView.setEmptyView(null);
		} else {
			mPullToRefreshListView.setEmptyView(mNullDataView);
			TextView tv = (TextView) mNullDataView
					.findViewById(R.id.tv_null_text);
			tv.setText("您还没有发过问题");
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
		}, 1000);
	}

	
	/**
	 * 请求我的提问
	 */
	public void requestData(boolean isMore) {
		String rootURL = "m=Question&a=getMyQuestion";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("limit", "" + pageLength);
		
		// The mode is captured from the field so the callback uses the mode that was set when the
		// request was sent, even if a later pull changes isLoadMore.
		final boolean loadMore = isLoadMore;
		if (isLoadMore) {
			// Example: after rows with ids ending in a last id of 42, the next page is requested
			// with maxid 42.
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");
		}

		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, params, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						
						LogUtils.i(TAG, req);
						
						MyAskDataPackage myAsk = GsonUtils.json2Bean(
								req,
								MyAskDataPackage.class);

						if (myAsk == null) {
							loadNoMore();
							return;
						}

						int code = myAsk.getCode();
						
						// Code 10000 carries data; code 10001 empties the list and falls through
						// to default, so it and every other code end in loadNoMore, which then
						// shows the empty view because mDatas is empty.
						switch (code) {
						case 10000://成功
							
							// With a limit of 10, a page of 4 stops paging, while a page of
							// exactly 10 still allows one more request, which may come back empty.
							if(myAsk.getData().size()<pageLength){
								isHasMore = false;
							}else{
								isHasMore = true;
							}
							
							if(loadMore){
								mDatas.addAll(myAsk.getData());
							}else{
								mDatas.clear();
								mDatas.addAll(myAsk.getData());
							}
							
							if (mDatas.size() > 0) {
								// After a replace, maxId points to the last row of the new first
								// page, so stale paging positions are dropped.
								maxId = mDatas.get(mDatas.size()-1).getId();
							}
							
							// The list is changed before this point, and the adapter is told
							// through mHandler together with the empty-view toggle.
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
							
							
							break;
						case 10001:
							mDatas.clear();
							mAdapter.notifyDataSetChanged();
						default:
							loadNoMore();
							return;
						}
						
						
					}

					@Override
					public void requestNetExeption() {
						loadNoMore();
						TextView tv = (TextView) mNullDataView
								.findViewById(R.id.tv_null_text);
						// Set after loadNoMore so the network-error text replaces the "no
						// questions yet" message that loadNoMore writes for an empty list.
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
		// Hides the empty view so it does not show through while the reload is running.
		mPullToRefreshListView.setEmptyView(null);
		// Enters the refreshing state without scrolling; isLoadMore was cleared first, so a load
		// started here replaces the list.
		mPullToRefreshListView.setRefreshing(false);
	}
}
