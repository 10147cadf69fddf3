/*
 * Shows the comments on one answer as a paged pull-to-refresh list. The answer id comes from the
 * "id" extra and the uid from preferences. getCommentList posts a request for 10 rows; a pull-down
 * replaces the list, while a pull-up sends the last row's comment id as maxid and appends, and a
 * page under 10 rows marks the end. A receiver for actionComment refreshes the list; it is
 * registered in initBundle and unregistered in onDestroy. The right button opens
 * ActivityWriteComments for the same answer.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.caldenex.qye.adapter.v_1_1.CommentListAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.GetCommentV1_1;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论列表
 */
public class ActivityCommentList extends Activity implements
		View.OnClickListener {
	private ImageView backIv;
	private TextView titleTv;
	private ImageView commentIv;
	/** 用户id */
	private String uid;
	private String answerId;
	/** 下拉刷新控件 */
	private PullToRefreshListView mPullToRefreshListView;
	/** 适配器 */
	private CommentListAdapter adapter;
	/** 每次请求的个数 */
	private final int pageLength = 10;
	/** 加载更多 */
	private boolean isLoadMore;
	/** 标记服务器如果有这么多数据就有更多 */
	private boolean isHasMore;
	/** 最大id */
	private String maxId;
	private Handler mHandler = new Handler();
	/** 数据 */
	private List<GetCommentV1_1.GetCommentData> list = new ArrayList<GetCommentV1_1.GetCommentData>();
	/** 空视图 */
	private View nullView;
	/**
	 * A broadcast with this action makes the open list refresh itself.
	 */
	private String actionComment = "com.intent.action.comment";
	public long startTimeStamp;
	public long endTimeStamp;
	public static final int CODE = 3109;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_wenda_commentlist);
		startTimeStamp = System.currentTimeMillis();
		initBundle();
		initView();
		initData();
	}

	/**
	 * 接收数据
	 */
	public void initBundle() {
		uid = PrefUtils.getString(this, "uid", "");
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry extras, since getExtras is used without a null check.
		String id = bundle.getString("id");
		if (null != id) {
			answerId = id;
		}
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(actionComment);
		// Registered here and unregistered in onDestroy, so it lives exactly as long as the
		// activity.
		registerReceiver(receiver, intentfilter);
	}

	/**
	 * 广播接受者
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				if (action.equals(actionComment)) {
					manualRefresh();
				}
			}
		}
	};

	/**
	 * 初始化界面
	 */
	public void initView() {
		backIv = (ImageView) findViewById(R.id.left_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		commentIv = (ImageView) findViewById(R.id.right_btn);
		nullView = findViewById(R.id.content_null);
		nullView.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		titleTv.setText("评论");
		backIv.setImageResource(R.drawable.view_photo_back_selector);
		backIv.setOnClickListener(this);
		commentIv
				.setImageResource(R.drawable.questions_write_a_review_nor2x);
		commentIv.setOnClickListener(this);
		// This first request is sent before the refresh listener and adapter are set; its rows
		// land in list, which the adapter below shares.
		getCommentList();

		// BOTH enables pull-down to reload from the first page and pull-up to load the next one.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The label shows the current date and time in abbreviated form as the last
				// update.
				String label = DateUtils.formatDateTime(ActivityCommentList.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				isLoadMore = false;
				getCommentList();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				// isHasMore starts false and is set only by a successful response; when it is
				// false the pull-up ends without a request.
				if (isHasMore) {
					getCommentList();
				} else {
					loadNoMore();
				}
			}
		});

		if (null == adapter) {
			adapter = new CommentListAdapter(this, list, answerId);
		}
		mPullToRefreshListView.setAdapter(adapter);
		if (list.size() > 0) {
		} else {
			manualRefresh();
		}
	}

	public void getCommentList() {
		final String path = "m=Category&a=getComment";
		Map<String, String> params = new HashMap<String, String>();
		params.put("relationid", answerId);
		params.put("uid", uid);
		// The comment type for this list is 5. A pull-up asks for the page after the last row.
		params.put("type", "5");
		params.put("limit", "10");
		// With 10 rows loaded, the tenth row's comment id is sent as maxid; a refresh omits maxid
		// and gets the first page.
		if (isLoadMore && list.size() > 0) {
			params.put("maxid", list.get(list.size() - 1).getCommentid());
		}
		BaseVolleyPostHttp.getInstance(this).postJSON(this, path,
				params, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						GetCommentV1_1 mGetCollectedList = GsonUtils
								.json2Bean(req, GetCommentV1_1.class);
						// A null parse or null data ends the refresh without touching the list.
						// Another code (10001: nothing more) ends the refresh too.
						if (mGetCollectedList == null) {
							loadNoMore();
						} else if (mGetCollectedList.getCode() != 10000) {
							loadNoMore();
						} else {
							if (mGetCollectedList.getCode() == 10000) {
								List<GetCommentV1_1.GetCommentData> newList = mGetCollectedList
										.getData();
								if (null == newList) {
									loadNoMore();
									return;
								}
								// A full page of 10 may have more after it; 7 rows marks the end
								// so the next pull-up makes no request.
								if (newList.size() < 10) {
									isHasMore = false;
								} else {
									isHasMore = true;
								}
								// The list is changed inside the callback, and the adapter is told
								// only in the runnable posted below.
								if (isLoadMore) {
									list.addAll(newList);
								} else {
									list.clear();
									list.addAll(newList);
								}
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										mPullToRefreshListView.onRefreshComplete();
										adapter.notifyDataSetChanged();
										// An empty result shows nullView in place of the list.
										if (list.size() <= 0) {
											nullView
													.setVisibility(View.VISIBLE);
										} else {
											nullView.setVisibility(View.GONE);
										}
									}
								});

							}
						}
					}

					@Override
					public void requestNetExeption() {
						loadNoMore();
						ToastUtils
								.showErrorToast(ActivityCommentList.this,
										getString(R.string.net_error));
					}

					@Override
					public void requestFail() {
						loadNoMore();
						// A failed request writes the connection error into tv_null_text rather
						// than showing a toast.
						TextView tv = (TextView) (ActivityCommentList.this
								.findViewById(R.id.tv_null_text));
						tv
								.setText(getString(R.string.net_conected_error));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Both buttons record the visit span with CODE before leaving or opening the write
			// page.
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);
			finish();
			break;
		case R.id.right_btn:
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);
			Intent writeCommIt = new Intent(this, ActivityWriteComments.class);
			writeCommIt.putExtra("id", answerId);
			startActivity(writeCommIt);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 手动拉新
	 */
	private void manualRefresh() {
		isLoadMore = false;
		// Clearing the empty view lets the refreshing indicator show while the reload runs.
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

	/**
	 * 加载完毕
	 */
	private void loadNoMore() {
		// nullView is the empty view only while there are no rows.
		if ((list == null) || (list.size() == 0)) {
			mPullToRefreshListView.setEmptyView(nullView);
		} else {
			mPullToRefreshListView.setEmptyView(null);
		}
		// The end-of-data label stays for 1000 ms before the normal label returns and the refresh
		// is completed, so the user can read it.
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
