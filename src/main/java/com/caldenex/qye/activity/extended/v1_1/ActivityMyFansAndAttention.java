/*
 * Shows a pull-to-refresh list of the signed-in user's fans or followed users, chosen by the
 * "type" intent extra ("1" titles the screen as fans, "2" as follows), loaded from the
 * getMyfansAndAttention endpoint. Pulling down reloads the first page and replaces the list.
 * Pulling up sends the urid of the last loaded item as maxid and appends the page that comes back.
 * The list is shared with the adapter, so each success changes it in place and then notifies the
 * adapter through the main-thread handler. Error codes, unparseable bodies and network failures go
 * through loadNoMore, which shows a "no more data" label for one second before ending the refresh.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.v_1_1.FansAndAttentionAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetMyfansAndAttention;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的粉丝，我的关注
 */
public class ActivityMyFansAndAttention extends Activity implements
		OnClickListener {

	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * The adapter holds this same list object. It is only ever cleared and refilled, never
	 * reassigned, so notifyDataSetChanged is enough to show new rows.
	 */
	private List<GetMyfansAndAttention.MyFansAndAttentionData> list = new ArrayList<GetMyfansAndAttention.MyFansAndAttentionData>();
	private FansAndAttentionAdapter adapter;
	private View nullView;
	/**
	 * Set only from a non-empty "type" extra; otherwise it stays null. initData calls equals on
	 * it, and the adapter and request both receive it, so the screen needs that extra.
	 */
	private String type;
	private ImageView backIv;
	private TextView titleTv;
	/**
	 * maxId is the urid of the last item currently in list and is sent as "maxid" only on pull-up.
	 */
	private String uid, maxId;
	/**
	 * isLoadMore is read when the response arrives, not when the request is sent. If pulls
	 * overlap, it decides append versus replace for whichever reply lands.
	 */
	private boolean isHasMore, isLoadMore;

	/**
	 * A page with fewer than 10 items sets isHasMore to false. For example, 7 items gives false,
	 * while 10 gives true.
	 */
	private final int pageLength = 10;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_wenda_myfans);
		// initBundle must run before initData, because initData reads type for the title and
		// passes it to the adapter.
		initBundle();
		initView();
		initData();
	}

	public void initBundle() {
		uid = PrefUtils.getString(ActivityMyFansAndAttention.this, "uid", "");
		String t = getIntent().getStringExtra("type");
		if (!TextUtils.isEmpty(t)) {
			type = t;
		}
	}

	public void initView() {
		backIv = (ImageView) findViewById(R.id.left_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		nullView = findViewById(R.id.content_null);
		nullView.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
	}

	public void initData() {
		if (type.equals("1")) {
			titleTv.setText("粉丝");
		} else if (type.equals("2")) {
			titleTv.setText("关注");
		}

		backIv.setOnClickListener(this);

		mPullToRefreshListView.setShowIndicator(false);
		// BOTH enables pull-down, which maps to onPullDownToRefresh, and pull-up, which maps to
		// onPullUpToRefresh.
		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								ActivityMyFansAndAttention.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						isLoadMore = false;
						getMyFansAndAttention();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						getMyFansAndAttention();
					}
				});
		if (adapter == null) {
			adapter = new FansAndAttentionAdapter(
					ActivityMyFansAndAttention.this, list, type);
		}
		mPullToRefreshListView.setAdapter(adapter);

		// The first load starts only when the list is still empty.
		if (list.size() <= 0) {
			manualRefresh();
		}
	}

	public void getMyFansAndAttention() {
		String path = "m=HmUser&a=getMyfansAndAttention";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type", type);
		params.put("appid", "1");
		if (isLoadMore) {
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");
		}
		BaseVolleyPostHttp.getInstance(ActivityMyFansAndAttention.this)
				.postJSON(ActivityMyFansAndAttention.this, path, params,
						new IRequestResult() {

							@Override
							public void requestSuccess(String req) {
								GetMyfansAndAttention myfans = GsonUtils
										.json2Bean(req,
												GetMyfansAndAttention.class);
								// A body that cannot be parsed leaves the list as it was and ends
								// the refresh.
								if (myfans != null) {
									if (myfans.getCode() != 10000) {// 失败
										loadNoMore();
									} else {
										List<GetMyfansAndAttention.MyFansAndAttentionData> data = myfans
												.getData();
										// This is the pageLength example: a reply of 7 items sets
										// isHasMore to false.
										if (data.size() < pageLength) {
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
										// maxId is updated only when the list is non-empty. If a
										// reload returns no items, maxId keeps the value from the
										// earlier list.
										if (list.size() > 0) {
											maxId = list.get(list.size() - 1)
													.getUrid();
										}
										// The handler was created by a field initializer on the
										// activity's thread. Posting here therefore finishes the
										// refresh, redraws the list and toggles the empty view on
										// that thread.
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
								ToastUtils
										.showErrorToast(
												ActivityMyFansAndAttention.this,
												getString(R.string.net_error));
							}

							@Override
							public void requestFail() {
								loadNoMore();
								// Replaces the empty-view text with the connection-error string.
								// Nothing in this class sets it back.
								TextView tView = (TextView) findViewById(R.id.tv_null_text);
								tView.setText(getString(R.string.net_conected_error));
							}
						});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:// 返回按钮
			finish();
			break;
		default:
			break;
		}
	}

	private void manualRefresh() {
		isLoadMore = false;
		// setRefreshing(false) enters the refreshing state without the scroll animation, and the
		// library then calls the refresh listener. That is how the first request starts;
		// getMyFansAndAttention is not called directly here.
		mPullToRefreshListView.setEmptyView(null);
		mPullToRefreshListView.setRefreshing(false);
	}

	private void loadNoMore() {
		// The placeholder becomes the list's empty view only when nothing is loaded. Otherwise the
		// existing rows stay visible.
		if (list == null || list.size() == 0) {
			mPullToRefreshListView.setEmptyView(nullView);
		} else {
			mPullToRefreshListView.setEmptyView(null);
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"没有更多数据");
		// The "no more data" label shows for 1000 ms. Then the normal loading label is restored
		// and the refresh ends, so the next pull starts with the usual text.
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
