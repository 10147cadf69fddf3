/*
 * Shows a ranking list filled by one POST request that sends the stored user id and a limit of 20.
 * Pull gestures are turned off, so data arrives only through the request started in initData,
 * while manualRefresh puts the list into its refreshing state. On code 10000 with data, the rows
 * replace or extend the list shared with the adapter, and the view update is posted through the
 * Handler. Every other outcome ends in loadNoMore, which shows the empty view when no rows are
 * held and ends the refresh after one second. The back button reports the time spent on the screen
 * under CODE before finishing.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.v_1_1.RankingListAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.GetLaud;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityRankingList extends Activity implements View.OnClickListener {

	private TextView titleTv;
	private ImageView backIv;
	private String uid;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * The adapter gets this same reference, so responses change the list in place and then notify
	 * the adapter instead of passing it a new list.
	 */
	private List<GetLaud.GetLaudData> list = new ArrayList<GetLaud.GetLaudData>();
	private RankingListAdapter rankingAdapter;
	/**
	 * isLoadMore chooses between appending and replacing in the success callback; isHasMore
	 * records whether the last page came back full.
	 */
	private boolean isLoadMore,isHasMore;
	private String maxId;
	/**
	 * A reply shorter than this ends paging: 13 rows sets isHasMore false, while 20 rows sets it
	 * true.
	 */
	private final int pageLength = 20;
	private Handler mHandler = new Handler();
	private View nullView;
	public static final int CODE = 3105;
	public long startTimeStamp,endTimeStamp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rankinglist);
		// Start of the time span that onClick reports when the user leaves.
		startTimeStamp=System.currentTimeMillis();
		initBundle();
		initView();
		initData();
	}

	public void initBundle() {
		// Falls back to an empty string when no uid is stored, and that value is sent as is.
		uid = PrefUtils.getString(ActivityRankingList.this, "uid", "");
	}

	public void initView() {
		backIv = (ImageView) findViewById(R.id.left_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		nullView = findViewById(R.id.content_null);
		// Stays hidden until a reply leaves the list with zero rows.
		nullView.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(
				R.id.pull_to_refresh_list);
	}

	public void initData() {
		backIv.setOnClickListener(ActivityRankingList.this);
		titleTv.setText("达人排行榜");
		getLaud();
		// DISABLED means the user can neither pull down nor pull up, so getLaud is the only source
		// of rows.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		if (rankingAdapter == null) {
			rankingAdapter = new RankingListAdapter(
					ActivityRankingList.this, list);
		}
		mPullToRefreshListView.setAdapter(rankingAdapter);
		// With no rows held yet, the list enters the refreshing state with isLoadMore false, so
		// the next success replaces the list.
		if (list.size() <= 0) {
			manualRefresh();
		}
	}

	public void getLaud() {
		String path = "m=Question&a=getLaud";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// Same size as pageLength, written as a string for the request map.
		params.put("limit", "20");
		BaseVolleyPostHttp.getInstance(ActivityRankingList.this)
				.postJSON(ActivityRankingList.this, path, params,
						new IRequestResult() {

							@Override
							public void requestSuccess(String req) {
								GetLaud getLaud = GsonUtils.json2Bean(req,
										GetLaud.class);
								if (getLaud != null) {
									int code = getLaud.getCode();
									switch (code) {
									// 10000 is the only code that fills the list; any other code
									// goes to loadNoMore.
									case 10000:
										List<GetLaud.GetLaudData> laudData = getLaud.getData();
										if (laudData != null ) {
											if (laudData.size()<pageLength) {
												isHasMore = false;
											}else{
												isHasMore = true;
											}
											if (isLoadMore ) {
												list.addAll(laudData);
											}else{
												list.clear();
												list.addAll(laudData);
											}
											// The list changes here, but the refresh end, adapter
											// notify and empty-view toggle run on the Handler's
											// thread, which is the thread that built the activity.
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													mPullToRefreshListView.onRefreshComplete();
													rankingAdapter.notifyDataSetChanged();
													if (list.size() <= 0) {
														nullView.setVisibility(View.VISIBLE);
													}else{
														nullView.setVisibility(View.GONE);
													}
												}
											});
										} else {
											loadNoMore();
										}
										break;
									default:
										loadNoMore();
										break;
									
									}

								} else {
									loadNoMore();
								}
							}

							@Override
							public void requestNetExeption() {
								ToastUtils.showErrorToast(ActivityRankingList.this,
										getString(R.string.net_error));
								loadNoMore();
							}

							@Override
							public void requestFail() {
								// Unlike requestNetExeption, which shows a toast, a failure writes
								// the connection-error text into the empty view's label.
								loadNoMore();
								((TextView)findViewById(R.id.tv_null_text)).setText(getString(R.string.net_conected_error));
							}
						});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The time on screen is recorded under CODE just before finishing.
			endTimeStamp=System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, ActivityRankingList.CODE);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 手动刷新
	 */
	private void manualRefresh() {
		isLoadMore = false;
		// The empty view is cleared so it does not show while loading.
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

	/**
	 * 提示没有更多数据并结束刷新
	 */
	private void loadNoMore() {
		// The empty view is attached only when nothing is held; with rows present it is cleared so
		// the rows stay visible.
		if (list == null || list.size() == 0) {
			mPullToRefreshListView.setEmptyView(nullView);
		} else {
			mPullToRefreshListView.setEmptyView(null);
		}

		// The "no more data" label shows for 1000 ms, after which the loading label comes back and
		// the refresh ends.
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

}
