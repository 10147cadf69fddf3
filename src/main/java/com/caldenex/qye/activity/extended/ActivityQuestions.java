/*
 * Shows the posts of one thread, whose tid comes from the extras, in a pull-to-refresh list that
 * loads ten at a time. Pulling down reloads the first page. Pulling up asks for the next page, but
 * only while isHasMore is set. Each successful reply updates mQDatas, isHasMore and maxId, then
 * posts the list and empty-view refresh to the main thread. Errors and end of data go through
 * loadNoMore, which closes the spinner after two seconds. The first load is started from initView
 * through manualRefresh.
 */
package com.caldenex.qye.activity.extended;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.RelateQuestionDetailAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetRelatedthread;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityQuestions extends Activity implements View.OnClickListener {
	private Button backBtn;// 返回
	private PullToRefreshListView mPullToRefreshListView;
	private View mNullDataView;
	private RelateQuestionDetailAdapter adapter;
	/**
	 * Page size: a reply shorter than this means the last page was reached. It must agree with the
	 * limit value sent in the request.
	 */
	private final int pageLength = 10;
	private List<GetRelatedthread.GetRelatedthread2Data> mQDatas = new ArrayList<GetRelatedthread.GetRelatedthread2Data>();
	/**
	 * Set by the pull callbacks just before a request. requestRelativeQuestionDetails reads this
	 * field, not its parameter, to decide between adding to the list and replacing it.
	 */
	private boolean isLoadMore;
	/**
	 * Starts false, so a pull-up before any successful load goes straight to loadNoMore.
	 */
	private boolean isHasMore;
	private String maxId;// 获取的最大的id
	private Handler mHandler = new Handler();
	private String uid;
	private String tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_ketang_content_item_questions_details);
		initBundle();
		initView();
		initData();

	}

	public void initView() {
		backBtn = (Button) findViewById(R.id.bt_fh_zhuce);
		backBtn.setOnClickListener(this);
		mNullDataView = findViewById(R.id.content_null);
		((TextView) mNullDataView.findViewById(R.id.tv_null_text)).setText("暂时没有帖子");
		mNullDataView.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		// BOTH turns on pull-down to reload and pull-up to fetch the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								ActivityQuestions.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						isLoadMore = false;
						requestRelativeQuestionDetails(isLoadMore);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						// When no further page is known, no request is sent; loadNoMore shows the
						// end label and closes the spinner.
						if (isHasMore) {
							requestRelativeQuestionDetails(isLoadMore);
						} else {
							loadNoMore();
						}
					}
				});
		if (null == adapter) {
			adapter = new RelateQuestionDetailAdapter(this, mQDatas);
		}
		mPullToRefreshListView.setAdapter(adapter);
		// Starts the first load only when the list is still empty.
		if (mQDatas.size() <= 0) {
			manualRefresh();
		}
	}

	public void initBundle() {
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry a tid extra; getExtras returns null when the intent has
		// no extras, and this line would then throw.
		tid = extras.getString("tid");
		uid = PrefUtils.getString(this, "uid", "");
	}

	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_fh_zhuce:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 请求分页数据
	 */
	private void requestRelativeQuestionDetails(final boolean isMore) {

		String action_method = "m=Bbs&a=getPost";
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("tid", tid);
		map.put("limit", "10");
		// maxid is the paging cursor: the pid of the last item already loaded.
		if (isLoadMore) {
			map.put("maxid", maxId);
		} else {
			// A reload sends no maxid, so the server returns the first page.
			map.remove("maxid");
		}
		BaseVolleyPostHttp.getInstance(ActivityQuestions.this).postJSON(
				ActivityQuestions.this, action_method, map,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						GetRelatedthread aGetRelatedthread = GsonUtils
								.json2Bean(req, GetRelatedthread.class);

						if (aGetRelatedthread != null) {
							String code = aGetRelatedthread.getCode();
							if ("10000".equals(code)) {
								// For example, 10 items back keeps paging on, while 7 items turns
								// it off, so the next pull-up only runs loadNoMore.
								if (aGetRelatedthread.getData().size() < pageLength) {
									isHasMore = false;
								} else {
									isHasMore = true;
								}
								// A reload replaces the list and paging adds to it; either way
								// maxId is then taken from the new last item.
								if (isLoadMore) {
									mQDatas.addAll(aGetRelatedthread.getData());
								} else {
									mQDatas.clear();
									mQDatas.addAll(aGetRelatedthread.getData());
								}
								if (mQDatas.size() > 0) {
									maxId = mQDatas.get(mQDatas.size() - 1).getPid();
								}
								// Changes to the list and the empty view are posted to the main
								// thread.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mPullToRefreshListView
												.onRefreshComplete();
										adapter.notifyDataSetChanged();
										if (mQDatas.size() <= 0) {
											mNullDataView
													.setVisibility(View.VISIBLE);
										} else {
											mNullDataView
													.setVisibility(View.GONE);
										}
									}

								});

							} else {
								// 10001 marks the end of the posts; any other failure code leaves
								// isHasMore as it was.
								if (code.equals("10001")) {
									isHasMore = false;
								}
								loadNoMore();
							}
						} else {
							ToastUtils.showErrorToast(ActivityQuestions.this,
									getString(R.string.net_error));
							loadNoMore();
						}
					}

					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(ActivityQuestions.this,
								getString(R.string.net_error));
						loadNoMore();
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(ActivityQuestions.this,
								getString(R.string.net_conected_error));
						loadNoMore();
					}
				});

	}

	/**
	 * Shows an end-of-data label and picks the empty view by whether anything is loaded. Two
	 * seconds later it closes the spinner and restores the loading label for the next pull.
	 */
	private void loadNoMore() {
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"没有更多数据");
		if (mQDatas != null && mQDatas.size() > 0) {
			mPullToRefreshListView.setEmptyView(null);
		} else {
			mPullToRefreshListView.setEmptyView(mNullDataView);
		}
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshListView.onRefreshComplete();
				mPullToRefreshListView.getLoadingLayoutProxy()
						.setRefreshingLabel("正在载入...");
			}
		}, 2 * 1000);
	}

	/**
	 * Clears the empty view and puts the list into its refreshing state without scrolling. With
	 * this library, that runs the pull-down callback, so the first page is fetched.
	 */
	private void manualRefresh() {
		isLoadMore = false;
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);

	}

}
