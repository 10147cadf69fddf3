/*
 * Shows a pull-to-refresh list of questions, fetched page by page with a POST to the Question
 * getQuestion endpoint and keyed by the stored uid. A pull down reloads the first page and
 * replaces the list. A pull up appends the next page, sending the id of the last held item as
 * maxid, but only while the last reply filled a whole page. Each reply is also saved to a local
 * file, and on a network or request failure that file is read back so cached questions can still
 * be listed. Comment, answer and vote broadcasts trigger a reload, and hide/show changes report
 * viewing time for access statistics.
 */
package com.caldenex.qye.fragment.home.wenda.v1_1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.v1_1.ActivityRankingList;
import com.caldenex.qye.activity.extended.v1_1.ActivitySearch;
import com.caldenex.qye.adapter.v_1_1.WenDaAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.GetQuestion;
import com.caldenex.qye.utils.FileUtil;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.MD5Utils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局提问界面
 */
public class FragmentWenDa1_1 extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	private TextView searchTv;
	private TextView rankingTv;
	private String uid;
	/**
	 * Chooses between replacing (false) and appending (true) the list; set by each pull handler
	 * before getQuestion and read again when the reply arrives.
	 */
	private boolean isLoadMore;
	/**
	 * Id of the last item in the list after each non-empty successful reply; null until the first
	 * page arrives.
	 */
	private String maxId;
	/**
	 * A reply with fewer items than this ends paging; the request sends the literal limit "10", so
	 * the two must agree.
	 */
	private final int pageLength = 10;
	private Handler mHandler = new Handler();
	/**
	 * False until a reply returns a full page; while false, pulling up sends no request and only
	 * shows the no-more label.
	 */
	private boolean isHasMore;
	/**
	 * Shared with the adapter, so it is changed in place rather than reassigned.
	 */
	private List<GetQuestion.GetQuestionData>
	        list = new ArrayList<>();
	private WenDaAdapter adapter;
	private View nullView;
	/**
	 * File name under which replies are saved and later read back by both failure handlers.
	 */
	private String qiaoyuerCache = "qyeCache.txt";
	private String actionComment = "com.intent.action.comment";
	private String answerFinish = "com.intent.action.answer";
	private String actionZanCai = "com.intent.action.zancai";

	@Override
	public int getViewId() {
		return R.layout.fragment_wenda;
	}

	/**
	 * Reads uid (empty if never stored) and registers the single receiver once for each of the
	 * three actions; onDestroy unregisters it.
	 */
	public void initBundle() {
		uid = PrefUtils.getString(getActivity(), "uid", "");

		IntentFilter filter = new IntentFilter();
		filter.addAction(actionComment);
		getActivity().registerReceiver(receiver, filter);

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(answerFinish);
		getActivity().registerReceiver(receiver, mIntentFilter);

		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction(actionZanCai);
		getActivity().registerReceiver(receiver, mfilter);

	}

	@Override
	public void initView(View view) {
		// Must run before initData, since the first request sends uid.
		initBundle();
		// Starts the viewing interval that onHiddenChanged reports.
		startTimeStamp = System.currentTimeMillis();
		searchTv = (TextView) view.findViewById(R.id.search_tv);
		searchTv.setOnClickListener(this);
		rankingTv = (TextView) view.findViewById(R.id.wenda_right_tv);
		rankingTv.setOnClickListener(this);

		nullView = view.findViewById(R.id.content_null);
		((TextView) nullView.findViewById(R.id.tv_null_text)).setText("暂时没有提问");
		mPullToRefreshListView = (PullToRefreshListView) view
		        .findViewById(R.id.pull_to_refresh_list);
		initData();
	}


	/**
	 * Mode.BOTH enables both pull directions. The adapter is built once and reused, so a rebuilt
	 * view keeps the same list. Only an empty list triggers the automatic first load.
	 */
	public void initData() {
		nullView.setVisibility(View.GONE);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView
		        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			        @Override
			        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				        String label = DateUtils.formatDateTime(getActivity(),
				                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				                        | DateUtils.FORMAT_SHOW_DATE
				                        | DateUtils.FORMAT_ABBREV_ALL);
				        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
				                label);
				        // Ensures the reply replaces the list instead of being appended.
				        isLoadMore = false;
				        getQuestion();
			        }

			        @Override
			        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				        isLoadMore = true;
				        // Without more pages no request is made, but loadNoMore still ends the
				        // pull animation.
				        if (isHasMore) {
					        getQuestion();
				        } else {
					        loadNoMore();
				        }

			        }
		        });

		if (adapter == null) {
			adapter = new WenDaAdapter(getActivity(), list, this);
		}
		mPullToRefreshListView.setAdapter(adapter);
		if (list.size() <= 0) {
			manualRefresh();
		}
	}

	/**
	 * Builds the POST parameters. The callback either fills the list from the reply, or ends the
	 * refresh and falls back to the cached file.
	 */
	public void getQuestion() {
		String path = "m=Question&a=getQuestion";
		Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("limit", "10");
		// maxid is sent only when appending; the first-page request carries uid and limit alone.
		if (isLoadMore) {
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");
		}

		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
		        path, params, new IRequestResult() {
			        @Override
			        public void requestSuccess(String req) {
				        // A reply that arrives after the fragment has left its activity is dropped.
				        if (!isAdded()) {
					        return;
				        }
				        if (req != null) {
					        // The reply is passed through MD5Utils.KL, and the result is saved
					        // with FileUtil.saveObject using qiaoyuerCache, the name the failure
					        // handlers read with FileUtil.readString.
					        String cacheKey = MD5Utils.KL(req);
					        try {
						        // A failed save is only printed; the page still loads from the
						        // reply.
						        FileUtil.saveObject(getActivity(), cacheKey, qiaoyuerCache);
					        } catch (IOException e) {
						        e.printStackTrace();
					        }
				        }
				        GetQuestion getQuestion = GsonUtils.json2Bean(req, GetQuestion.class);
				        if (getQuestion != null) {
					        // Any code other than 10000 ends the refresh and leaves the list
					        // unchanged.
					        if (getQuestion.getCode() != 10000) {
						        loadNoMore();
					        } else {
						        List<GetQuestion.GetQuestionData> questionData = getQuestion.getData();
						        if (questionData != null) {
							        int size = questionData.size();
							        // For example, 10 items set isHasMore true, while 7 set it
							        // false, so the next pull up shows the no-more label without a
							        // request.
							        if (size < pageLength) {
								        isHasMore = false;
							        } else {
								        isHasMore = true;
							        }


							        // An empty page leaves the list and maxId untouched, but the
							        // UI below is still refreshed.
							        if (questionData != null && size > 0) {
								        if (isLoadMore) {
									        list.addAll(questionData);
								        } else {
									        list.clear();
									        list.addAll(questionData);
								        }
								        // For example, after appending a page, maxId becomes the
								        // id of that page's last item, and the next pull up
								        // continues after it.
								        maxId = list.get(list.size() - 1).getId();

							        }
							        // Posted through mHandler to stop the spinner, redraw, and
							        // show the empty view only when nothing is held.
							        mHandler.post(new Runnable() {
								        @Override
								        public void run() {
									        mPullToRefreshListView.onRefreshComplete();
									        adapter.notifyDataSetChanged();
									        if (list.size() <= 0) {
										        nullView.setVisibility(View.VISIBLE);
									        } else {
										        nullView.setVisibility(View.GONE);
									        }

								        }
							        });
						        } else {
							        // A missing data list is handled like a failed request.
							        loadNoMore();
						        }
					        }
				        } else {
					        loadNoMore();
				        }
			        }

			        @Override
			        public void requestNetExeption() {
				        // Shows the error toast, ends the refresh, then tries the cache.
				        ToastUtils.showErrorToast(getActivity(), getString(R.string.net_error));
				        loadNoMore();
				        try {
					        // When the network is unavailable, the cached text is passed through
					        // MD5Utils.JM and parsed. Its items replace whatever the list
					        // already holds.
					        String str = FileUtil.readString(getActivity(), qiaoyuerCache);
					        if (!TextUtils.isEmpty(str)) {
						        String decrypted = MD5Utils.JM(str);
						        // The cache replaces the list only when it parses with code 10000
						        // and holds at least one item; otherwise the list is kept.
						        if (decrypted != null) {
							        GetQuestion getQuestion = GsonUtils.json2Bean(decrypted, GetQuestion.class);
							        if (getQuestion != null && getQuestion.getCode() == 10000) {
								        List<GetQuestion.GetQuestionData> questionData = getQuestion.getData();
								        if (questionData == null) {
									        return;
								        }
								        int size = questionData.size();


								        if (questionData != null && size > 0) {
									        if (list != null) {
										        list.clear();
										        list.addAll(questionData);
									        }
								        }
							        }


						        }
						        // Runs whenever the cached text is non-empty, even if nothing was
						        // replaced.
						        adapter.notifyDataSetChanged();

					        }
				        } catch (IOException e) {
					        e.printStackTrace();
				        }
			        }

			        @Override
			        public void requestFail() {
				        // Ends the refresh before the isAdded check. The empty-view text then
				        // becomes the connection error, so an empty list explains the failure
				        // before the same cache fallback runs.
				        loadNoMore();
				        if (!isAdded()) {
					        return;
				        }
				        ((TextView) nullView.findViewById(R.id.tv_null_text)).setText(getString(R.string.net_conected_error));
				        try {
					        String str = FileUtil.readString(getActivity(), qiaoyuerCache);
					        if (!TextUtils.isEmpty(str)) {
						        String decrypted = MD5Utils.JM(str);
						        if (decrypted != null) {
							        GetQuestion getQuestion = GsonUtils.json2Bean(decrypted, GetQuestion.class);
							        if (getQuestion != null && getQuestion.getCode() == 10000) {
								        List<GetQuestion.GetQuestionData> questionData = getQuestion.getData();
								        if (questionData == null) {
									        return;
								        }
								        int size = questionData.size();


								        if (questionData != null && size > 0) {
									        if (list != null) {
										        list.clear();
										        list.addAll(questionData);
									        }
								        }
							        }


						        }
						        adapter.notifyDataSetChanged();

					        }
				        } catch (IOException e) {
					        e.printStackTrace();
				        }
			        }
		        });
	}

	@Override
	public void updataView() {

	}

	@Override
	public void onClick(View v) {
		// Opens the search screen or the ranking list, depending on which header text was tapped.
		switch (v.getId()) {
			case R.id.search_tv:
				Intent it = new Intent(getActivity(), ActivitySearch.class);
				startActivity(it);

				break;
			case R.id.wenda_right_tv:

				Intent itRank = new Intent(getActivity(), ActivityRankingList.class);
				startActivity(itRank);

				break;
		}
	}

	/**
	 * 手动刷新动画
	 */
	private void manualRefresh() {
		// Forces a first-page reload; the empty view is removed so it stays hidden while loading.
		isLoadMore = false;
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

	/**
	 * 加载全部时动画
	 */
	private void loadNoMore() {
		// Used both at the end of paging and on failures. The empty view is attached only when the
		// list is empty.
		if (list != null && list.size() != 0) {
			mPullToRefreshListView.setEmptyView(null);
		} else {
			mPullToRefreshListView.setEmptyView(nullView);
		}

		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
		        "没有更多数据");
		// The no-more label stays for 1000 ms, then the normal loading label is restored and the
		// header closes.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshListView.getLoadingLayoutProxy()
				        .setRefreshingLabel("正在载入...");
				mPullToRefreshListView.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 用来记录用户启动的时间
	 */
	public long startTimeStamp;
	/**
	 * 用来记录进入详情页面结束的时间
	 */
	public long endTimeStamp;
	/**
	 * 访问统计时上报的页面类别
	 */
	public final static int CODE = 3101;


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {

			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp,
			        endTimeStamp, CODE);
		} else {
			// 记录时间
			startTimeStamp = System.currentTimeMillis();
		}

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (receiver != null) {
			// Undoes the registrations made in initBundle.
			getActivity().unregisterReceiver(receiver);
		}
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the comment, answer and vote actions reload the first page and replace the
			// list; any other action is ignored.
			if (!TextUtils.isEmpty(action)
			        && (actionComment.equals(action)
			        || answerFinish.equals(action) || actionZanCai
			                .equals(action))) {
				LogUtils.i("action", action);
				manualRefresh();

			}
		}
	};


}
