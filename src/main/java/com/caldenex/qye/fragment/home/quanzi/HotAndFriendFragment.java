/*
 * Shows a paged, pull-to-refresh list of forum threads, filtered to the hot list when the "ishot"
 * argument is "1". initView reads the arguments and registers a broadcast receiver, then wires
 * pull-down to reload the first page and pull-up to fetch the next page after the last loaded
 * thread id. It starts a refresh if no data is held yet. requestData posts the query, and its
 * callback replaces or appends mDatas, updates maxId and isHasMore, then refreshes the adapter on
 * the main thread. The receiver triggers a new refresh on matching broadcasts and is unregistered
 * in onDestroyView.
 */
package com.caldenex.qye.fragment.home.quanzi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.ActivitySqualLZAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetThread;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.NetworkUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotAndFriendFragment extends BaseFragment{
	private ActivitySqualLZAdapter mAdapter;
	private List<GetThread.GetThreadData> mDatas = new ArrayList<GetThread.GetThreadData>();
	private View mNullDataView;
	private PullToRefreshListView mPullToRefreshListView;
	private boolean isLoadMore;
	/**
	 * Page size sent as "limit"; a reply with fewer items than this ends paging, e.g. 7 threads
	 * returned means isHasMore becomes false.
	 */
	private final int pageLength = 10;
	/**
	 * Tid of the last thread in mDatas, sent as "maxid" so the server returns the page after it.
	 */
	private String maxId;
	private boolean isHasMore;
	private Handler mHandler = new Handler();
	/**
	 * Stays null until initBundle reads it from the arguments.
	 */
	private String ishot = null;
	/**
	 * Each of the four boolean extras that is true calls manualRefresh separately, so one intent
	 * carrying several of them starts several refreshes.
	 */
	private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean addfriend = intent.getBooleanExtra("isFinishaddFriend", false);
			if(addfriend){
				manualRefresh();
			}
			boolean fatie = intent.getBooleanExtra("isFinishFatie", false);
			if(fatie){
				manualRefresh();
			}
			boolean edituserinfo = intent.getBooleanExtra("isFinishEditUserInfo", false);
			if(edituserinfo){
				manualRefresh();
			}
			boolean zantie = intent.getBooleanExtra("isZanTie", false);
			if(zantie){
				manualRefresh();
			}
		}
	};
	private void initBundle() {
		//获取bundle
		Bundle data = getArguments();
		//热门：1
		ishot = data.getString("ishot");
		IntentFilter filter = new IntentFilter();
		// Requires arguments holding an "ishot" string; the add-friend action is only listened for
		// when the list is not the hot one.
		if(!ishot.equals("1")){
			filter.addAction("android.intent.action.FinishAddFriend");
		}
		filter.addAction("android.intent.action.finishEditUserInfo");
		filter.addAction("android.intent.action.FinishFatie");
		filter.addAction("android.intent.action.zantie");
		// Registered on the host activity, so it must be paired with the unregister in
		// onDestroyView.
		getActivity().registerReceiver(boradcastReceiver, filter);
	}

	@Override
	public void updataView() {

	}

	@Override
	public void initView(View view) {
		initBundle();
		mNullDataView = view.findViewById(R.id.content_null);
		((TextView) mNullDataView.findViewById(R.id.tv_null_text)).setText("暂时没有帖子");
		mNullDataView.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				// Stamps the header with the current date and time as the last update.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				//下拉刷新
				isLoadMore = false;
				requestData(isLoadMore);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				// isHasMore starts false, so a pull-up before any successful reply only runs
				// loadNoMore.
				if(isHasMore){
					requestData(isLoadMore);	
				}else{
					loadNoMore();
				}
			}
			
		});
		if(mAdapter == null){
			mAdapter = new ActivitySqualLZAdapter(getActivity(),mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);
		// mDatas is a field, so a recreated view keeps the loaded threads and skips the automatic
		// reload.
		if(mDatas.size() <= 0){
			manualRefresh();
		}
		
	}
	
	/**
	 * Shows a "no more data" label, picks the empty view from whether any threads are held, then
	 * closes the refresh after two seconds and restores the loading label.
	 */
	private void loadNoMore(){
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");
		if(mDatas != null && mDatas.size()>0){
			mPullToRefreshListView.setEmptyView(null);
		}else{
			mPullToRefreshListView.setEmptyView(mNullDataView);
		}
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				mPullToRefreshListView.onRefreshComplete();
				mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
			}},2000);
	}

	
	public void requestData(boolean isMore){
		String rootURL = "m=Bbs&a=getThread";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtils.getString(getActivity(), "uid", ""));
		if("1".equals(ishot)){
			params.put("ishot", ishot);
		}
		params.put("limit", pageLength+"");
		// The branch reads the isLoadMore field, which each caller sets before calling.
		if(isLoadMore){
			params.put("maxid", maxId);
		}else{
			params.remove("maxid");
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), rootURL, params, new IRequestResult() {
			@Override
			public void requestSuccess(String req) {
				GetThread getThread = GsonUtils.json2Bean(req, GetThread.class);
				LogUtils.i("activity", req);
				if(getThread != null){
					String code = getThread.getCode();
					// "10000" is the only code treated as success; any other code, or an
					// unparsable reply, ends in loadNoMore.
					if ("10000".equals(code)) {
						if(getThread.getData().size() < pageLength){
							isHasMore = false;
						}else{
							isHasMore = true;
						}
						// A load-more appends the new page; a refresh replaces the whole list.
						if(isLoadMore){
							mDatas.addAll(getThread.getData());
						}else {
							mDatas.clear();
							mDatas.addAll(getThread.getData());
						}
						if(mDatas.size() > 0){
							// Only updated when data exists, so an empty first page leaves the
							// previous maxId in place.
							maxId = mDatas.get(mDatas.size() - 1).getTid();
						}
						// The handler was created with the fragment, so these view and adapter
						// updates run on the main thread.
						mHandler.post(new Runnable(){

							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
								mAdapter.notifyDataSetChanged();
								if(mDatas.size() <= 0){
									mNullDataView.setVisibility(View.VISIBLE);
								}else{
									mNullDataView.setVisibility(View.GONE);
								}
							}});

					}else {
						
						// "10001" additionally marks that no further pages exist.
						if(code.equals("10001")){
							isHasMore = false;
						}
						loadNoMore();
					}
					
				}else{
					loadNoMore();
				}
				
			}
			
			@Override
			public void requestFail() {
				ToastUtils.showErrorToast(getActivity(), getString(R.string.net_error));
				loadNoMore();
			}
			@Override
			public void requestNetExeption() {
				loadNoMore();
				((TextView) mNullDataView.findViewById(R.id.tv_null_text)).setText(getString(R.string.net_conected_error));
			}
		});
		
	}
	
	/**
	 * Starts the header refresh in code, which runs onPullDownToRefresh and so reloads the first
	 * page; the empty view is cleared meanwhile.
	 */
	private void manualRefresh(){
		isLoadMore = false;
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}


	@Override
	public void onDestroyView() {
		// Unregistered before super so the receiver cannot fire refreshes into a destroyed view.
		getActivity().unregisterReceiver(boradcastReceiver);
		super.onDestroyView();
	}

	@Override
	public int getViewId() {
		return R.layout.zhuye_quanzi_content;
	}

	public boolean isNetWorkConnect(){
		return NetworkUtils.isNetworkConnected(getActivity());
	}


}
