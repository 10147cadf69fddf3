/*
 * Shows the server's activity list in a pull-to-refresh list, either the user's own activities or
 * all of them, depending on the "isSelf" argument. Pulling down reloads from the start. Pulling up
 * appends the next page, using the id of the last loaded item as the cursor, but only while the
 * previous page came back full. Every response lands in the shared mDatas list that backs the
 * adapter, and list updates are posted through mHandler. A broadcast whose "isTakeActivity" extra
 * is true starts a fresh reload.
 */
package com.caldenex.qye.fragment.home.huodong;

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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityDetail;
import com.caldenex.qye.adapter.CampaignAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetActivity;
import com.caldenex.qye.bean.GetActivity.GetActivityData;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动列表 fragment
 * isSelf 区分是否只显示自己的活动
 * 
 */
public class AllFragment extends BaseFragment{


	private PullToRefreshListView mPullToRefreshListView;
	private BaseAdapter mAdapter;
	private List<GetActivityData> mDatas =new ArrayList<GetActivity.GetActivityData>();
	/**
	 * This flag is set by the refresh callbacks and read inside requestData and its success
	 * callback, which ignore their isMore parameter, so a later pull changes how an earlier
	 * pending response is merged.
	 */
	private boolean isLoadMore;
	/**
	 * This flag is true only when the last page had pageLength items. It starts false, so a
	 * pull-up before any successful load sends no request.
	 */
	private boolean isHasMore;
	private Handler mHandler=new Handler();
	/**
	 * Holds the activity id of the last item in mDatas and is sent as "maxid" on load-more
	 * requests; it stays null until a load returns data.
	 */
	private String maxId;
	private View mNullDataView;
	/**
	 * Selects the "uid" or "myuid" request parameter and is handed to the adapter and the detail
	 * screen.
	 */
	private boolean isSelfCompaign;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		//注册广播 刷新拿到结果
		IntentFilter filter =new IntentFilter();
		filter.addAction("android.intent.action.FinishTakeActivity");
		// The receiver is registered on the host Activity, not the fragment, and is unregistered
		// when the fragment's view is destroyed.
		getActivity().registerReceiver(boradcastReceiver, filter);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView, so each created view registers exactly once
		// and the Activity stops delivering to this fragment once its view is gone.
		getActivity().unregisterReceiver(boradcastReceiver);
		super.onDestroyView();
	}

	@Override
	public void updataView() {

	}

	@Override
	public void initView(View view) {
		//初始化数据
		initBundle();


		//初始化view
		mPullToRefreshListView =(PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_list);
		mNullDataView =view.findViewById(R.id.content_null);
		TextView tv_null_text=(TextView)mNullDataView.findViewById(R.id.tv_null_text);
		tv_null_text.setText("暂时没有活动");



			//设置下拉刷新
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull-down always restarts from the first page: with isLoadMore false, no
				// "maxid" is sent and the success path replaces the list instead of appending to
				// it.
				isLoadMore=false;
				requestData(isLoadMore);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
				isLoadMore =true;
				// When the previous page was short, no request is made; loadNoMore shows the "no
				// more" label and closes the refresh after a second.
				if(isHasMore){
					requestData(isLoadMore);
				
				}else{
					loadNoMore();
				}
			}

		});

		// The adapter is created once per fragment instance and wraps the same mDatas list, so a
		// recreated view shows the data already loaded.
		if(mAdapter==null){
			mAdapter =new CampaignAdapter(getActivity(), mDatas,isSelfCompaign);
		}
		mPullToRefreshListView.setAdapter(mAdapter);

		mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one to skip the list's header row.
				GetActivityData data=(GetActivityData) mAdapter.getItem(position-1);
				Intent intent =new Intent(getActivity(), ActivityDetail.class);
				intent.putExtra("isMySelf", isSelfCompaign);
				intent.putExtra("activity", data);
				startActivityForResult(intent, 0);

			}
		});

		// Only an empty list triggers the automatic first load, so returning to a recreated view
		// does not refetch.
		if(mDatas.size()<=0){

			manualRefresh();
		}
	}




	/**
	 * 获取网络数据
	 * @param isMore 是否加载更多
	 */
	public void requestData(boolean isMore){
		String rootURL="m=Activity&a=getActivity";
		Map<String,String> params=new HashMap<String, String>();
		//根据 是哪种类型的  填写不同的参数
		if(isSelfCompaign){
			// Own list: the stored uid filters by owner; otherwise the same uid goes out as
			// "myuid". It is an empty string if nothing is stored.
			params.put("uid", PrefUtils.getString(getActivity(), "uid", ""));
		}else{
			params.put("myuid", PrefUtils.getString(getActivity(), "uid", ""));
		}
		
		params.put("limit", pageLength+"");
		if(isLoadMore){
			params.put("maxid", maxId);
		}else{
			params.remove("maxid");
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), rootURL, params, new IRequestResult(){


			@Override
			public void requestSuccess(String req) {
				
				GetActivity getAct=GsonUtils.json2Bean(req, GetActivity.class);
				if(getAct!=null){
					String code =getAct.getCode();

					if("10000".equals(code)){
						// A full page suggests more may follow. With pageLength 10, 10 items sets
						// isHasMore true and 7 sets it false.
						if(getAct.getData().size()<pageLength){
							isHasMore =false;
						}else{
							isHasMore =true;
						}
						// A refresh replaces the contents and a load-more appends to them. The
						// adapter holds this same list, so it must be changed in place, not
						// reassigned.
						if(isLoadMore){
							mDatas.addAll(getAct.getData());
						}else{
							mDatas.clear();
							mDatas.addAll(getAct.getData());
						}
						if(mDatas.size()>0){
							// The cursor always comes from the last item of the whole list, not
							// just the newest page.
							maxId =mDatas.get(mDatas.size()-1).getActivityid();
						}


						// The Handler was created with the fragment on the main thread, so ending
						// the refresh and notifying the adapter run there.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
								mAdapter.notifyDataSetChanged();
								
								if(mDatas.size()<=0){
									mPullToRefreshListView.setEmptyView(mNullDataView);
								}else{
									mNullDataView.setVisibility(View.GONE);
									mPullToRefreshListView.setEmptyView(null);
								}
							}
						});

					}else{
						// Any code other than "10000" leaves the list unchanged and only ends the
						// refresh.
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
				// The replaced empty-view text stays until initView sets it again on the next view
				// creation.
				TextView tv_null_text=(TextView)mNullDataView.findViewById(R.id.tv_null_text);
				tv_null_text.setText(getString(R.string.net_conected_error));

			}

		});

	}


	/**
	 * 处理没有更多状况
	 * 显示没有更多数据的文本
	 */
	private void loadNoMore(){
		if(mDatas==null||mDatas.size()<=0){
			
			mPullToRefreshListView.setEmptyView(mNullDataView);
		}else{
			mPullToRefreshListView.setEmptyView(null);
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");


		// The "no more" label is left visible for 1000 ms. Then the normal loading label is
		// restored for the next pull, and the refresh is closed.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
				mPullToRefreshListView.onRefreshComplete();


			}
		}, 1000);
	}

	/**手动刷新
	 * 
	 */
	private void manualRefresh(){
		isLoadMore=false;
		mPullToRefreshListView.setEmptyView(null);
		// Puts the list into its refreshing state without scrolling, which the pull-to-refresh
		// library reports to the refresh listener; with isLoadMore false, the resulting request
		// reloads from the start.
		mPullToRefreshListView.setRefreshing(false);
	}

	/**
	 * 获取传递的参数
	 */
	private void initBundle(){
		// Arguments must be set before the view is created; a missing "isSelf" means false, the
		// all-activities list.
		isSelfCompaign=getArguments().getBoolean("isSelf");

	}




	private BroadcastReceiver boradcastReceiver =new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only broadcasts with "isTakeActivity" true reload; any others on the action are
			// ignored.
			if(intent.getBooleanExtra("isTakeActivity",false)){
				manualRefresh();
			}
		}
	};


	/**
	 * Sent as "limit" and compared with the page size to decide whether more data may exist.
	 */
	private final int pageLength =10;




	@Override
	public int getViewId() {
		return R.layout.content_layout;
	}



}
