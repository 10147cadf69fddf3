/*
 * Shows a paged, pull-to-refresh list of the user's photo entries loaded from the server, under a
 * header with avatar, nickname and an age computed from a stored start timestamp. onCreate calls
 * init to read the intent and preferences and set up the image loader, then initView to bind
 * views, wire the refresh listener and start the first load, then initData to fill the header. A
 * pull-down replaces the list with the first page; a pull-up appends the next page, using the last
 * loaded item's id as a cursor, but only while the previous page was full. Every response lands in
 * the shared mDatas list behind the adapter. A successful upload from the record screen triggers a
 * fresh first-page reload.
 */
package com.caldenex.qye.activity.extended;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.TimeAxisListAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetPhoto;
import com.caldenex.qye.bean.GetPhoto.GetPhotoData;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ActivityTimeAxis
 * @Description: 时光轴
 */
public class ActivityTimeAxis extends FragmentActivity implements OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private BaseAdapter mAdapter;
	private View mNullDataView;

	private ImageLoader imageLoad;
	private DisplayImageOptions options;
	private RoundImageView mHeadImageView;
	private TextView mTVAge,mTVNickName;
	private ImageView mUploadBtn;
	
	/**
	 * Start of the age count, in seconds, so it can be subtracted from the current epoch seconds
	 * in initData.
	 */
	private long babyFirstDayCuo;

	private String uid,state;
	
	/**
	 * Sent as the limit parameter and compared with the size of each returned page to decide
	 * whether another page exists.
	 */
	private final int pageLength = 10;
    /**
     * True for a pull-up append, false for a first-page replace; requestData and its success
     * callback both read it.
     */
    private boolean isLoadMore;
    private boolean isHasMore;
    /**
     * Cursor for the next page: the taid of the last item in mDatas, sent as maxid on pull-up.
     */
    private String maxId;
    
    private int day;
    

	private Handler mHandler = new Handler();

	/**
	 * Backing list shared with TimeAxisListAdapter; it is changed only in place so the adapter
	 * keeps the same reference.
	 */
	private List<GetPhotoData> mDatas = new ArrayList<GetPhotoData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_yuer_time_axis);
		// Order matters: initData writes into views bound by initView and uses imageLoad and
		// babyFirstDayCuo set by init.
		init();
		initView();
		initData();
	}

	private void init() {
		Intent it = getIntent();
		day = it.getIntExtra("date", 0);
		uid = PrefUtils.getString(this, "uid", "");
		state = PrefUtils.getString(this, "state", "");
		if (TextUtils.isEmpty(state) || "1".equals(state)) {
			// 预产期往前推 279 天(秒)
			babyFirstDayCuo = PrefUtils.getLong(this, "preproductionperiod_ms", 0) - 24105600L;
		} else {
			// Any other state value counts from the stored birthday instead of the due date.
			babyFirstDayCuo = PrefUtils.getLong(this, "babybirthday_ms", 0);
		}

		imageLoad = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.zhanweitu022x)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.zhanweitu022x)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build();
		imageLoad.init(ImageLoaderConfiguration.createDefault(this));
	}

	private void initData() {
		imageLoad.displayImage(BaseVolleyPostHttp.current_URL + PrefUtils.getString(this, "photourl", ""),
				mHeadImageView, options);
		// Epoch seconds, matching the units of babyFirstDayCuo; for example a start 86400 seconds
		// ago passes 86400 to getAgeDes.
		long time = System.currentTimeMillis() / 1000;

		mTVAge.setText(DataUtils.getAgeDes(time - babyFirstDayCuo));
		String nickName =PrefUtils.getString(this, "nickname", "");
		// An empty stored nickname falls back to a fixed anonymous label.
		mTVNickName.setText(TextUtils.isEmpty(nickName)?"匿名宝宝":nickName);
		mUploadBtn.setOnClickListener(this);
	}

	private void initView() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("我的时光轴");

		mHeadImageView = (RoundImageView) findViewById(R.id.user_head);
		mTVNickName = (TextView) findViewById(R.id.user_nickName);
		mTVAge = (TextView) findViewById(R.id.user_age);
		mUploadBtn = (ImageView) findViewById(R.id.user_upload_btn);

		mNullDataView = findViewById(R.id.null_view);
		mNullDataView.setVisibility(View.GONE);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView.getRefreshableView().setFriction(
				ViewConfiguration.getScrollFriction());
		
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = DateUtils.formatDateTime(getApplicationContext(), System
                        .currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting this makes requestData omit maxid and replace mDatas instead of
                // appending.
                isLoadMore = false;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // isHasMore starts false and is set only after a successful page, so pulling up
                // before any load shows the no-more label.
                if (isHasMore){
                	requestData();
                }
                else{
                	mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");
                    // The one-second delay keeps the no-more label visible before the indicator
                    // closes and the label is restored.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	// 下拉或者上拉刷新完成后,改变刷新标签
                            mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
        
		if (mAdapter == null) {
			mAdapter = new TimeAxisListAdapter(this, mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);

		// mDatas is a new empty list on each creation, so this branch runs on every onCreate.
		if (mDatas.size() <= 0) {
			manualRefresh();
		}
	}
	
	public void requestData(){
		String rootURL = "m=Every&a=getPhoto";
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("limit", pageLength + "");
        // On pull-up the cursor from the last page is sent so the server returns the items after
        // it.
        if (isLoadMore){
        	params.put("maxid", maxId);
        }else {
        	params.remove("maxid");
        }
        
    	BaseVolleyPostHttp.getInstance(ActivityTimeAxis.this).postJSON(ActivityTimeAxis.this, rootURL, params, new IRequestResult() {
            @Override
            public void requestSuccess(String req) {
            	//获取后 刷新列表
            	GetPhoto getPhoto = GsonUtils.json2Bean(req, GetPhoto.class);
            	
            	if (getPhoto != null) {
            		int code =  getPhoto.getCode();
            		
            		if(10000 == code){
            			// With a limit of 10, a page of 7 clears isHasMore while a page of exactly
            			// 10 keeps it set, so a final full page costs one more request that
            			// returns fewer.
            			if (getPhoto.getData().size() < pageLength) {
                            isHasMore =false;
                        }else 
                        	isHasMore = true;
                        
                        if (isLoadMore) {
                            mDatas.addAll(getPhoto.getData());
                        }else {
                        	mDatas.clear();
                        	mDatas.addAll(getPhoto.getData());
                        }
    	            	
                        if (!mDatas.isEmpty()) {
                            // The cursor is taken after the merge, so it always points at the last
                            // item now shown.
                            maxId = mDatas.get(mDatas.size()-1).getTaid();
                        }
    	            	
    	            	// List and view changes are posted through mHandler rather than made
    	            	// directly in the callback.
    	            	mHandler.post(new Runnable() {
    						@Override
    						public void run() {
    							// 下拉或者上拉刷新完成后
    							mPullToRefreshListView.onRefreshComplete();
    							mAdapter.notifyDataSetChanged();
    							// 刷新的时候显示没有数据的图片
    					        if (mDatas.size()<=0) {
    								mNullDataView.setVisibility(View.VISIBLE);
    							}else {
    								mNullDataView.setVisibility(View.GONE);
    							}
    						}
    					});
            		}else {
            			// A code other than 10000 leaves mDatas unchanged and just ends the
            			// refresh.
            			loadNoMore();
            		}
            	} else {
            		ToastUtils.showErrorToast(ActivityTimeAxis.this, 
            				getString(R.string.net_error));
            		loadNoMore();
            	}
            }

            @Override
            public void requestFail() {
            	ToastUtils.showErrorToast(ActivityTimeAxis.this, 
            			getString(R.string.net_error));
            	loadNoMore();
            }

            @Override
            public void requestNetExeption() {
            	ToastUtils.showErrorToast(ActivityTimeAxis.this, 
            			getString(R.string.net_conected_error));
            	loadNoMore();
            }
        });
	}
	
	/**
	 * Shared ending for failed or rejected requests: the empty image becomes the list's empty view
	 * only when nothing is loaded, then the no-more label shows for one second before the refresh
	 * completes.
	 */
	private void loadNoMore() {
		if (mDatas != null && mDatas.size() > 0) {
		    mPullToRefreshListView.setEmptyView(null);
		} else {
			mPullToRefreshListView.setEmptyView(mNullDataView);
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");
		mHandler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	// 下拉或者上拉刷新完成后,改变刷新标签
				mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
				mPullToRefreshListView.onRefreshComplete();
		    }
		}, 1000);
		
		
	}

	private void manualRefresh() {
		isLoadMore = false;
		// Clearing the empty view keeps the empty image hidden while the first load runs.
		mPullToRefreshListView.setEmptyView(null);
		// 手动刷新表示一点刷新的样式
        mPullToRefreshListView.setRefreshing(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			this.finish();
			// Set right after finish so the closing screen slides out to the right.
			this.overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.user_upload_btn:
			// Opens the record screen with the same date and action 2; its result returns under
			// request code 0x100.
			Intent it = new Intent(this, FragmentRecordTime.class);
			it.putExtra("date", day);
			it.putExtra("action", 2);
			startActivityForResult(it, 0x100);
			break;
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0x100:
			switch(resultCode){
			case Activity.RESULT_OK:
				// Reloads from the first page only when the record screen reports a successful
				// push, dropping any pages appended before.
				if(data!=null&&data.getBooleanExtra("isPushSuccess", false)){
					isLoadMore = false;
					requestData();
				}
				break;
			}
			break;
		}
    }
}
