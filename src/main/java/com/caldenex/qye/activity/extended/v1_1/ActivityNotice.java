/*
 * Shows the user's system notices in a pull-to-refresh list, loaded 10 at a time from the
 * getNotice endpoint. Pulling down replaces the list, while pulling up sends the nid of the last
 * item as maxid and appends the next page. Failures go through loadNoMore, which shows a "no more
 * data" label for one second. The screen records a start time in onCreate and, when the title-bar
 * back button is tapped, reports the start and end times with CODE to UserAccessStatistics.
 * Leaving the screen any other way sends no report.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.v_1_1.NoticeAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.GetNotice;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统通知
 */
public class ActivityNotice extends Activity implements OnClickListener {

	/**
	 * The identifier passed with the visit timings to UserAccessStatistics.UserAccessCode.
	 */
	public static final int CODE = 3113;
	private PullToRefreshListView mPullToRefreshListView;
	private List<GetNotice.GetNoticeData> list = new ArrayList<GetNotice.GetNoticeData>();
	private NoticeAdapter adapter;
	private View nullView;
	private ImageView backIv;
	private TextView titleTv;
	private String uid;
	private boolean isHasMore, isLoadMore;
	private String maxId;

	private final int pageLength = 10;
	private Handler mHandler = new Handler();

	// 计算时间戳用的参数
	public long startTimeStamp = 0;
	/**
	 * Both values are wall-clock milliseconds. startTimeStamp is set in onCreate and endTimeStamp
	 * only when the back button is tapped.
	 */
	public long endTimeStamp = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_wenda_notice);

		// Taken before the views are set up, so the reported time includes screen setup.
		startTimeStamp = System.currentTimeMillis();

		initBundle();
		initView();
		initData();
	}

	public void initBundle() {
		uid = PrefUtils.getString(ActivityNotice.this, "uid", "");
	}

	public void initView() {
		backIv = (ImageView) findViewById(R.id.left_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		nullView = findViewById(R.id.content_null);
	}

	public void initData() {
		titleTv.setText("通知");

		backIv.setOnClickListener(this);
		nullView.setVisibility(View.GONE);
		TextView tView = (TextView) findViewById(R.id.tv_null_text);
		// Default empty-state text. requestFail overwrites it with the connection-error string,
		// and it stays that way for later empty results.
		tView.setText("暂时没有消息通知");

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = false;
						getNotice();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						getNotice();
					}
				});
		if (adapter == null) {
			adapter = new NoticeAdapter(ActivityNotice.this, list);
		}
		mPullToRefreshListView.setAdapter(adapter);

		if (list.size() <= 0) {
			manualRefresh();
		}
	}

	public void getNotice() {
		String path = "m=Question&a=getNotice";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// The page size is sent as a literal 10. The size check in requestSuccess compares against
		// the same literal, so the two must change together.
		params.put("limit", "10");
		if (isLoadMore) {
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");
		}
		BaseVolleyPostHttp.getInstance(ActivityNotice.this).postJSON(
				ActivityNotice.this, path, params, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						GetNotice notice = GsonUtils.json2Bean(req,
								GetNotice.class);
						// A null parse result leaves the list as it was and ends the refresh.
						if (notice != null) {
							if (notice.getCode() != 10000) {// 失败
								loadNoMore();
							} else {
								List<GetNotice.GetNoticeData> data = notice
										.getData();
								// A reply shorter than the limit marks the end. For example, 4
								// notices sets isHasMore to false.
								if (data.size() < 10) {
									isHasMore = false;
								} else {
									isHasMore = true;
								}
								if (isLoadMore) {
									list.addAll(data);
								} else {
									list.clear();
									list.addAll(data);
								}
								if (list.size() > 0) {
									// The nid of the last item becomes the maxid for the next
									// pull-up. An empty result leaves the previous maxId in place.
									maxId = list.get(list.size() - 1).getNid();
								}

								// Finishing the refresh and notifying the adapter run through the
								// handler created on the activity's thread.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mPullToRefreshListView
												.onRefreshComplete();
										adapter.notifyDataSetChanged();
										if (list.size() <= 0) {
											nullView.setVisibility(View.VISIBLE);
										} else {
											nullView.setVisibility(View.GONE);
										}
									}
								});
							}
						} else {
							loadNoMore();
						}
					}

					@Override
					public void requestNetExeption() {
						loadNoMore();
						ToastUtils.showErrorToast(ActivityNotice.this,
								getString(R.string.net_error));
					}

					@Override
					public void requestFail() {
						loadNoMore();
						TextView tView = (TextView) findViewById(R.id.tv_null_text);
						tView.setText(getString(R.string.net_conected_error));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:// 返回按钮
			// The report is sent before finish(), using the start time captured in onCreate.
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics
					.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
			finish();
			break;
		default:
			break;
		}
	}

	private void manualRefresh() {
		isLoadMore = false;
		// Clears the empty view while loading. setRefreshing(false) then enters the refreshing
		// state without scrolling, which makes the library call the refresh listener and start
		// getNotice.
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

	private void loadNoMore() {
		if (list == null || list.size() == 0) {
			mPullToRefreshListView.setEmptyView(nullView);
		} else {
			mPullToRefreshListView.setEmptyView(null);
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"没有更多数据");
		// Restores the normal loading label after 1000 ms and ends the refresh, so the "no more
		// data" text does not remain for the next pull.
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
