/*
 * Shows the users who endorsed one answer, given by the "id" extra, in a pull-to-refresh list
 * loaded ten at a time. A pull-down resets the list and a pull-up appends after the gid of the
 * last entry, stored in maxId. isLoadMore, set by each gesture, tells the shared response handler
 * whether to replace or extend the list. Failed or empty responses go through loadNoMore, which
 * shows the empty view and ends the refresh after a short delay.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.v_1_1.AgreeAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.GetEndorse;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function:赞同详情列表界面
 */
public class ActivityAgree extends Activity implements View.OnClickListener {

    /**
     * Screen code passed to UserAccessStatistics along with the start and end timestamps.
     */
    public static final int CODE = 3107;
    /**
	 * 标题栏图标
	 */
	private ImageView backIv;
	/**
	 * 标题栏文字
	 */
	private TextView titleTv;
	/**
	 * 赞同者列表
	 */
	private PullToRefreshListView mPullToRefreshListView;
	private AgreeAdapter agreeAdapter;
	/**
	 * 每页获取人数
	 */
	private final int pageLength = 10;
	/**
	 * 回答id
	 */
	private String answerId;
	/**
	 * 最后请求消息的id
	 */
	private String maxId;
	/**
	 * 是否有下一页消息
	 */
	private boolean isHasMore;
	/**
	 * 无更多消息页面
	 */
	private View nullView;
	/**
	 * 是否是加载更多
	 */
	private boolean isLoadMore;
	/**
	 * 赞同者列表
	 */
	private List<GetEndorse.GetEndorseData> list = new ArrayList<GetEndorse.GetEndorseData>();

	/**
	 * Created on the UI thread when the activity is built; request results post list and view
	 * updates through it.
	 */
	private Handler mHandler = new Handler();

	// ===================================================
	// =统计用户停留时间模块
	// ===================================================v
	/**
	 * 进入界面开始时间戳
	 */
	public long startTimeStamp;
	/**
	 * 退出界面结束时间戳
	 */
	public long endTimeStamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agree);
		startTimeStamp = System.currentTimeMillis();
		initBundle(); // 接收前页数据
		initView(); // 初始化视图
		initData(); // 初始化数据

	}

	/**
	 * 接收前页数据
	 */
	public void initBundle() {

		String id = getIntent().getStringExtra("id");

		// An empty or missing id leaves answerId null, and that null is still sent as "id".
		if (!TextUtils.isEmpty(id)) {
			answerId = id;
		}

	}

	/**
	 * 初始化视图控件 事件
	 */
	public void initView() {

		backIv = (ImageView) findViewById(R.id.left_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		nullView = (View) findViewById(R.id.content_null);
		nullView.setVisibility(View.GONE);

	}

	/**
	 * 执行逻辑
	 */
	public void initData() {

		titleTv.setText("赞同");
		backIv.setOnClickListener(this);

		// BOTH lets a pull-down reload the first page and a pull-up fetch the next one.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								ActivityAgree.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						isLoadMore = false;
						getEndorse();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Set before checking isHasMore, so loadNoMore runs with the load-more
						// flag on when no page remains.
						isLoadMore = true;
						if (isHasMore) {
							getEndorse();
						} else {
							loadNoMore();
						}

					}

				});

		if (agreeAdapter == null) {
			agreeAdapter = new AgreeAdapter(ActivityAgree.this, list);
		}
		mPullToRefreshListView.setAdapter(agreeAdapter);

		// Triggers the first load only while the list is still empty.
		if (list.size() <= 0) {
			manualRefresh();
		}
	}

	/**
	 * 获取赞同者列表
	 */
	public void getEndorse() {

		String path = "m=Question&a=getEndorse"; // 获取赞同者列表
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", answerId);

		// On a fresh load maxid is left out, so the server returns the first page; on a load-more
		// it sends the gid of the last entry shown.
		if (isLoadMore) {
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");
		}
		params.put("limit", "10");

		BaseVolleyPostHttp.getInstance(this).postJSON(ActivityAgree.this,
				path, params, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {

						GetEndorse getEndorse = GsonUtils.json2Bean(req,
								GetEndorse.class);

						if (getEndorse != null) {
							// Any code other than 10000 is treated like an empty page: the list
							// stays as it is and the no-more state is shown.
							if (getEndorse.getCode() != 10000) {

								loadNoMore();
								return;
							}
							List<GetEndorse.GetEndorseData> endorData = getEndorse
									.getData();

							if (endorData != null) {
								int size = endorData.size();
								// A page shorter than pageLength marks the end: 7 items sets
								// isHasMore to false and 10 sets it to true.
								if (size < pageLength) {
									isHasMore = false;
								} else {
									isHasMore = true;
								}
								// An empty page leaves both the list and maxId unchanged, so a
								// pull-down that returns nothing keeps the old entries.
								if (endorData != null && size > 0) {
									if (isLoadMore) {
										list.addAll(endorData);
									} else {
										list.clear();
										list.addAll(endorData);
									}
									// The cursor always comes from the last entry in the merged
									// list, so the next pull-up continues after it.
									maxId = list.get(list.size() - 1).getGid();
								}

								mHandler.post(new Runnable() {
									@Override
									public void run() {

										mPullToRefreshListView
												.onRefreshComplete();
										agreeAdapter.notifyDataSetChanged();
										if (list.size() <= 0) {
											nullView.setVisibility(View.VISIBLE);
										} else {
											nullView.setVisibility(View.GONE);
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
					public void requestNetExeption() {
						loadNoMore();
						ToastUtils.showErrorToast(ActivityAgree.this,
								getString(R.string.net_error));
					}

					@Override
					public void requestFail() {
						// Writes the connection-error text into the empty view's label, which
						// loadNoMore shows when the list is empty.
						loadNoMore();
						((TextView) findViewById(R.id.tv_null_text))
								.setText(getString(R.string.net_conected_error));
					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn:
			// Stay time is recorded only when this title-bar back button is used.
			endTimeStamp = System.currentTimeMillis();
			// 统计用户停留时间
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 方法描述：手动刷新
	 */
	private void manualRefresh() {
		isLoadMore = false;
		// Hides the empty view while the first load runs, so it does not flash before data
		// arrives.
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

	/**
	 * 方法描述：已经加载没有任何数据
	 */
	private void loadNoMore() {

		// The empty view is attached only when there is nothing to show; otherwise the existing
		// entries stay visible.
		if (list == null || list.size() == 0) {
			mPullToRefreshListView.setEmptyView(nullView);
		} else {
			mPullToRefreshListView.setEmptyView(null);
		}

		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"没有更多数据");
		// Keeps the "no more data" label up for one second, then restores the normal loading label
		// and ends the refresh animation.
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
