/*
 * Shows a paged list of course categories under the parent id "upid" from the arguments, filtered
 * by the user's stored state and a month count derived from stored timestamps. Pulling down
 * reloads page 1. Pulling up requests the page after the one recorded on the last loaded item, but
 * only while the previous page came back full. Responses fill the shared mDatas list behind the
 * adapter. Tapping an item opens the course screen with its cid and this screen's upid.
 */
package com.caldenex.qye.fragment.home.ketang;

import android.content.Intent;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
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
import com.caldenex.qye.activity.extended.ActivityCourse;
import com.caldenex.qye.adapter.GetCategoryAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetCategory;
import com.caldenex.qye.bean.GetCategory.GetCategoryData;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课堂的 fragment 视图复用分类类目
 *
 */
public class FragmentKeTang extends BaseFragment {

	
	private PullToRefreshListView mPullToRefreshListView;
	private BaseAdapter mAdapter;
	private List<GetCategoryData> mDatas =new ArrayList<GetCategoryData>();
	private boolean isLoadMore;
	private boolean isHasMore;
	private Handler mHandler =new Handler();
	private String upid;
	/**
	 * Raw page value read from the last loaded item; it is parsed into page.
	 */
	private String pages;
	private View mNullDataView;


	@Override
	public void updataView() {
		
	}
	

	@Override
	public int getViewId() {

		return R.layout.content_layout;
	}

	@Override
	public void initView(View view){

		initBundle();
		

		mNullDataView =view.findViewById(R.id.content_null);
		TextView tv_null_text=(TextView)mNullDataView.findViewById(R.id.tv_null_text);
		tv_null_text.setText("课程空空如也 ~~~快去加载课程");
		// Hidden at first; the success callback shows it when a load returns nothing.
		mNullDataView.setVisibility(View.GONE);
		
		mPullToRefreshListView =(PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_list);


		//下拉刷新
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);

		mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Shifted by one to skip the list's header row; it indexes mDatas directly rather
				// than going through the adapter.
				GetCategoryData data=mDatas.get(position-1);
				//进入 下一级页面，（课堂跳课堂大课程页面）
				Intent intent =new Intent(getActivity(),ActivityCourse.class);
				intent.putExtra("cid", data.getCid());
				intent.putExtra("type", "");
				intent.putExtra("upid", upid);
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isLoadMore=false;
				requestData(isLoadMore);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isLoadMore =true;
				if(isHasMore){
					requestData(isLoadMore);
				}else{
					loadNoMore();
				}
			}

		});

		if(mAdapter==null){
			mAdapter =new GetCategoryAdapter(getActivity(), mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);

		if(mDatas.size()<=0){

			manualRefresh();
		}
	}


	/**
	 * 拿到 传过来的参数 和 持久化数据
	 */
	private void initBundle(){
		upid =getArguments().getString("upid");
		System.out.println("第三个页面的值为："+upid);
		
		// These values are read once per view creation and sent with every request; later changes
		// to stored preferences need a new view.
		uid =PrefUtils.getString(getActivity(),"uid" ,"");
		pregnantstate =PrefUtils.getString(getActivity(),"state" ,"");
		// State "2" takes the current time in seconds minus the stored "babybirthday_ms" value.
		// State "1" subtracts the fixed 24105600 offset from the stored value first. Any other
		// state leaves difference at its previous value, 0 on first use.
		if("2".equals(pregnantstate)){
			babyBorthDay =PrefUtils.getLong(getActivity(), "babybirthday_ms", 0);
			long dateMil =System.currentTimeMillis()/1000;
			 difference =dateMil -babyBorthDay;//单位 秒
		}else if("1".equals(pregnantstate)){
			mPreproductionperiod_sec =PrefUtils.getLong(getActivity(), "preproductionperiod_ms", 0);
			long bornDate=mPreproductionperiod_sec-24105600;
			 difference =System.currentTimeMillis()/1000-bornDate;
		}
		// months is the month count that DataUtils.getMonths derives from difference, sent as a
		// string.
		int date=DataUtils.getMonths(difference);
		months =date+"";
	}

	/**
	 * 获取网络加载的 数据
	 * @param isMore 是否加载更多
	 */
	public void requestData(boolean isMore){
		
		
		String rootURL="m=Category&a=getClassifyCategory";
		Map<String,String> params=new HashMap<String, String>();
		params.put("uid", uid);
		params.put("upid",upid);
		params.put("pregnantstate", pregnantstate);
		params.put("months", months);
		// A load-more sends the next page number computed by the last success; a refresh always
		// asks for page "1".
		if(isLoadMore){
			params.put("pages", page+"");
		}else{
			params.put("pages", "1"); //这个page 代表页
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), rootURL, params, new IRequestResult() {

			@Override
			public void requestSuccess(String req) {
				GetCategory getCategory=GsonUtils.json2Bean(req, GetCategory.class);

				if(getCategory!=null){
					String code =getCategory.getCode();
					if("10000".equals(code)){
						// With pageLength 10, a page of 10 items allows another pull-up and fewer
						// items stops further requests.
						if(getCategory.getData().size()<pageLength){
							isHasMore =false;
						}else{
							isHasMore =true;
						}
						if(isLoadMore){
							mDatas.addAll(getCategory.getData());
						}else{
							mDatas.clear();
							mDatas.addAll(getCategory.getData());
						}
						if(mDatas.size()>0){
							// If the last item's pages is "3", page becomes 4 for the next
							// load-more. A non-numeric value makes Integer.parseInt throw
							// NumberFormatException inside this callback.
							pages =mDatas.get(mDatas.size()-1).getPages();
							page =Integer.parseInt(pages);
							page +=1;
						}
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
								mAdapter.notifyDataSetChanged();
								// The text is set again because requestNetExeption may have
								// replaced it with the network error message.
								if(mDatas.size()<=0){
									((TextView)mNullDataView.findViewById(R.id.tv_null_text)).setText("课程空空如也 ~~~快去加载课程");
									mNullDataView.setVisibility(View.VISIBLE);
								}else{
									mNullDataView.setVisibility(View.GONE);
								}
								
									
							}
						});

					}else{
						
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
				TextView tv_null_text=(TextView)mNullDataView.findViewById(R.id.tv_null_text);
				tv_null_text.setText(getString(R.string.net_conected_error));
				loadNoMore();

			}
		});

	}

	/**
	 * 没有跟多数据时的处理
	 */
	private void loadNoMore(){
		// The failure path uses setEmptyView, while the success path toggles the view's visibility
		// directly.
		if(mDatas.size()==0){
			mPullToRefreshListView.setEmptyView(mNullDataView);
		}else{
			mPullToRefreshListView.setEmptyView(null);
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");


		// The label is restored after 1000 ms so the next pull shows the normal loading text.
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
	private void manualRefresh(){
		// Triggers a first-page load through the refresh listener, without scrolling the list.
		isLoadMore=false;
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

	/**
	 * Stays 0 until a successful load; pull-up cannot use it before then, because isHasMore starts
	 * false.
	 */
	private int page;

	//分页大小
	private final int pageLength =10;
	private String months;
	private String pregnantstate;
	private long mPreproductionperiod_sec;
	private long babyBorthDay;
	private long difference;
	private String uid;

	

}
