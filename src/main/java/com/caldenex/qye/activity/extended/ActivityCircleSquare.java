/*
 * Shows a paged list of forum threads for the board id passed as "fid", with pull-down to reload
 * and pull-up to load more. requestData posts uid, fid, a limit of 10 and, when loading more,
 * maxid set to the last loaded thread id. On success it replaces or appends to mDatas, updates
 * maxId and isHasMore, then posts the list refresh to the main thread. Failures and codes other
 * than "10000" go to loadNoMore, which shows the empty view when nothing is loaded and ends the
 * refresh after one second. The right button opens ActivityPublish, and a RESULT_OK return reloads
 * the list.
 */
package com.caldenex.qye.activity.extended;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.ActivitySqualLZAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetThread;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.SquareTitleUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityCircleSquare extends FragmentActivity implements
		View.OnClickListener {
	public static final int ACTION_GOTO_VOTELIST = 0x100;
	public static final int ACTION_GOTO_FATIE = 0x101;
	private PullToRefreshListView mPullToRefreshListView;
	private ActivitySqualLZAdapter mAdapter;
	private List<GetThread.GetThreadData> mDatas = new ArrayList<GetThread.GetThreadData>();
	private boolean isLoadMore;
	private String fid;
	/**
	 * Tid of the last thread in mDatas, sent as maxid to fetch the page after it.
	 */
	private String maxId;
	/**
	 * True when the last response held a full page of pageLength items.
	 */
	private boolean isHasMore;
	private View mNullDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_quanzi_content_square1);
		initBundle();
		initView();

	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_tv);
		// fid must be a decimal integer string or parseInt throws.
		title.setText(SquareTitleUtils.returnTitle(Integer.parseInt(fid)));

		ImageView back = (ImageView) findViewById(R.id.left_btn);
		back.setImageResource(R.drawable.view_photo_back_selector);
		back.setOnClickListener(this);

		ImageView edit = (ImageView) findViewById(R.id.right_btn);
		edit.setImageResource(R.drawable.selector_quanzi_you_bt);
		edit.setOnClickListener(this);

		mNullDataView = findViewById(R.id.content_null);
		mNullDataView.setVisibility(View.GONE);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull-down reloads from the start, so the response replaces mDatas.
						isLoadMore = false;
						requestData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						// After a short page no request is made; "没有更多数据" shows for one second,
						// then the label resets and the refresh ends.
						if (isHasMore) {
							requestData();
						} else {
							mPullToRefreshListView.getLoadingLayoutProxy()
									.setRefreshingLabel("没有更多数据");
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
				});
		if (mAdapter == null) {
			mAdapter = new ActivitySqualLZAdapter(this, mDatas);
		}
		mPullToRefreshListView.setAdapter(mAdapter);
		// A new screen with no data starts loading straight away.
		if (mDatas.size() <= 0) {
			manualRefresh();
		}
	}

	private void initBundle() {
		fid = getIntent().getStringExtra("fid");
	}

	private final int pageLength = 10;

	public void requestData() {
		String rootURL = "m=Bbs&a=getThread";
		final Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtils.getString(this, "uid", ""));
		params.put("fid", fid);
		params.put("limit", pageLength + "");
		// On reload, maxid is left out of the request.
		if (isLoadMore) {
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");
		}

		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						GetThread getThread = GsonUtils.json2Bean(req,
								GetThread.class);
						if (getThread != null) {
							String code2 = getThread.getCode();
							if ("10000".equals(code2)) {
								// Example: 7 threads returned sets isHasMore false, so the next
								// pull-up sends nothing; exactly 10 sets it true.
								if (getThread.getData().size() < pageLength) {
									isHasMore = false;
								} else {
									isHasMore = true;
								}

								if (isLoadMore) {
									mDatas.addAll(getThread.getData());
								} else {
									mDatas.clear();
									mDatas.addAll(getThread.getData());
								}
								// maxId is read after the merge, so it always names the last
								// thread of the whole list.
								if (!mDatas.isEmpty()) {
									maxId = mDatas.get(mDatas.size() - 1).getTid();
								}

								// List and empty-view changes are posted to the handler created
								// with the activity.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										mPullToRefreshListView.onRefreshComplete();
										mAdapter.notifyDataSetChanged();
										if (mDatas.size() <= 0) {
											mNullDataView
													.setVisibility(View.VISIBLE);
										} else {
											mNullDataView
													.setVisibility(View.GONE);
										}

									}
								});
							} else {
								// A code other than "10000" is handled the same as an unparseable
								// response.
								loadNoMore();
							}
						} else {
							loadNoMore();
						}
					}					

					@Override
					public void requestFail() {
						loadNoMore();
						ToastUtils.showErrorToast(ActivityCircleSquare.this,
								getString(R.string.net_error));
					}

					@Override
					public void requestNetExeption() {
						loadNoMore();
						// On a network exception the empty view's text is replaced with the
						// connection error message.
						TextView infoTv = (TextView) mNullDataView
								.findViewById(R.id.tv_null_text);
						infoTv.setText(getString(R.string.net_conected_error));
					}
				});
	}
	

	private Handler mHandler = new Handler();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.right_btn:
			Intent intent = new Intent(ActivityCircleSquare.this,
					ActivityPublish.class);
			// The board id travels as the intent's action string, not as an extra.
			intent.setAction(fid);
			startActivityForResult(intent, ACTION_GOTO_FATIE);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 手动刷新
	 */
	private void manualRefresh() {
		// isLoadMore is cleared first so this refresh replaces the list instead of appending.
		isLoadMore = false;
		mPullToRefreshListView.setEmptyView(null);
		// Passing false enters the refreshing state without scrolling the header into view.
		mPullToRefreshListView.setRefreshing(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTION_GOTO_VOTELIST:
			break;
		case ACTION_GOTO_FATIE:
			switch (resultCode) {
			// A successful post from ActivityPublish triggers a fresh reload.
			case RESULT_OK:
				manualRefresh();
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	private void loadNoMore() {
		// The empty view is attached only when nothing is loaded, so a failed load-more keeps the
		// existing rows visible.
		if (mDatas.size() <= 0) {
			mPullToRefreshListView.setEmptyView(mNullDataView);
		} else {
			mPullToRefreshListView.setEmptyView(null);
		}
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");
		// The "no more data" label shows for one second before the label resets and the refresh
		// ends.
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
