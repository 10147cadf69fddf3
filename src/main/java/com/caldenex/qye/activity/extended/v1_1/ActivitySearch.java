/*
 * Searches questions by the text typed in the ClearEditText. The keyboard's search action trims
 * the text, rejects more than 50 characters and asks for the first page. Pulling down repeats the
 * same query from the start, and pulling up appends a page only while the last page was full. Each
 * request posts the query, plus the id of the last row held when appending. On success the rows
 * replace or extend the list shared with SearchItemAdapter, while code 10001 only shows an error
 * toast. Failures end the refresh through loadNoMore after one second. Clearing the text empties
 * the list. The close icon and the add-question link both report the time spent under CODE, and
 * the link opens the publish screen with the typed text as its title.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.v_1_1.SearchItemAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.SearchQuestion;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.StringUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySearch extends Activity implements View.OnClickListener,
		TextView.OnEditorActionListener, ClearEditText.ClearTextListener {

	private ClearEditText et;
	private ImageView rightIv;
	private String uid;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * Shared by reference with the adapter, so responses change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<SearchQuestion.QuestionData> list = new ArrayList<SearchQuestion.QuestionData>();
	private SearchItemAdapter adapter;
	/**
	 * isHasMore starts false, so a pull-up before any full page goes straight to loadNoMore.
	 */
	private boolean isLoadMore, isHasMore;
	private String maxId;
	private final int pageLength = 20;
	private Handler mHandler = new Handler();
	private View nullView;

	private TextView addQuestionTv, appNameTv;
	private LinearLayout lL;
	/**
	 * The last query. Pull gestures reuse it; the search action sets it trimmed, and the
	 * add-question click sets it untrimmed.
	 */
	private String content;
	public static final int CODE = 3104;
	public long startTimeStamp, endTimeStamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		startTimeStamp = System.currentTimeMillis();
		initBundle();
		initView();
		initData();

	}

	public void initBundle() {
		uid = PrefUtils.getString(ActivitySearch.this, "uid", "");
	}

	public void initView() {
		et = (ClearEditText) findViewById(R.id.title_edit);
		rightIv = (ImageView) findViewById(R.id.right_iv);
		nullView = findViewById(R.id.content_null);
		appNameTv = (TextView) findViewById(R.id.appname);
		nullView.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		lL = (LinearLayout) findViewById(R.id.ll);
		addQuestionTv = (TextView) findViewById(R.id.pop_addquestion_tv);
		addQuestionTv.setOnClickListener(ActivitySearch.this);
	}

	public void initData() {
		et.setOnClickListener(ActivitySearch.this);
		et.performClick();
		// Registers clearText to run when the field's clear action fires.
		et.setmClearTextListener(this);
		rightIv.setOnClickListener(ActivitySearch.this);
		appNameTv.setText("");
		((TextView) findViewById(R.id.tv_null_text)).setText("");
		// BOTH turns on pull-down refresh and pull-up load-more, which are handled by the two
		// callbacks below.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(ActivitySearch.this,
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// The time of this refresh is shown as the header's last-updated label.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// 刷新操作
				isLoadMore = false;
				// isLoadMore was reset above, so the reply replaces the list rather than appending
				// to it.
				getSerachQuestion();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 加载操作
				isLoadMore = true;
				// Only a full last page allows another request: after 20 rows a request with maxid
				// goes out, after 7 rows loadNoMore runs.
				if (isHasMore) {
					getSerachQuestion();
				} else {
					loadNoMore();
				}

			}
		});

		if (adapter == null) {
			adapter = new SearchItemAdapter(ActivitySearch.this, list);
		}

		mPullToRefreshListView.setAdapter(adapter);
		et.setOnEditorActionListener(this);

	}

	/**
	 * 搜索匹配的问题
	 */
	public void getSerachQuestion() {
		String rootURL = "m=Question&a=searchQuestion";
		Map<String, String> params = new HashMap<String, String>();
		// A pull-up also sends the id of the last row held, so the server continues after it.
		params.put("question", content);
		// The size check keeps get(size - 1) in range, so an empty list sends no maxid even on a
		// pull-up.
		if (isLoadMore && list.size() > 0) {
			params.put("maxid", list.get(list.size() - 1).getId());
		}
		BaseVolleyPostHttp.getInstance(ActivitySearch.this).postJSON(
				ActivitySearch.this, rootURL, params, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						SearchQuestion searchQues = GsonUtils.json2Bean(req,
								SearchQuestion.class);
						// The refresh ends as soon as any reply is parsed, before the code or data
						// checks, so these later branches need not end it again.
						mPullToRefreshListView.onRefreshComplete();
						if (searchQues != null) {
							int code = searchQues.getCode();
							switch (code) {
							// 10001 shows an error toast and leaves the list unchanged; every
							// other code, success included, is read as data.
							case 10001:
								ToastUtils.showErrorToast(ActivitySearch.this,
										getString(R.string.not_correct));
								break;
							default:
								List<SearchQuestion.QuestionData> questData = searchQues
										.getData(); 
								if (questData != null) {
									// The keyboard is hidden once results come back.
									InputMethodUtils.hide(ActivitySearch.this,
											et);
									// A page smaller than pageLength marks the end of the results.
									if (searchQues.getData().size() < pageLength) {
										isHasMore = false;
									} else {
										isHasMore = true;
									}
									if (isLoadMore) {
										list.addAll(questData);
									} else {
										list.clear();
										list.addAll(questData);
									}
									// The adapter is notified and the empty view toggled on the
									// Handler's thread after the list has changed.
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
								break;

							}

						}
					}

					@Override
					public void requestFail() {
						// Both failure paths show a toast and end the refresh through loadNoMore.
						ToastUtils.showErrorToast(ActivitySearch.this,
								getString(R.string.net_error));
						loadNoMore();
					}

					@Override
					public void requestNetExeption() {
						loadNoMore();
						ToastUtils
								.showErrorToast(
										ActivitySearch.this,
										getString(R.string.net_conected_error));
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_iv:
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					ActivitySearch.CODE);
			finish();
			break;
		case R.id.pop_addquestion_tv:
			// The text is taken untrimmed here and handed to the publish screen as its "title"
			// extra.
			content = et.getText().toString();
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					ActivitySearch.CODE);
			Intent it = new Intent(ActivitySearch.this,
					ActivityQuestionPublish.class);
			it.putExtra("title", content);
			startActivity(it);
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
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

	/**
	 * 提示没有更多数据并结束刷新
	 */
	private void loadNoMore() {
		if (list == null || list.size() == 0) {
			mPullToRefreshListView.setEmptyView(nullView);
		} else {
			mPullToRefreshListView.setEmptyView(null);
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

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is acted on, but true is returned for every action, so the event
		// is always consumed.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			content = et.getText().toString().trim();
			// Text that is empty after trimming is ignored without a message.
			if (!StringUtils.isEmpty(content)) {
				// The limit counts chars: 51 characters show the toast and no request is sent,
				// while 50 are searched.
				if (content.length() > 50) {
					ToastUtils.showErrorToast(ActivitySearch.this, "最多只能输入50个字");
				} else {
					// A new search starts from the first page.
					isLoadMore = false;
					getSerachQuestion();
				}
			}
		}
		return true;
	}

	@Override
	public void clearText() {
		// The results are emptied and the adapter is told at once on the calling thread.
		if (list != null) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
	}

}
