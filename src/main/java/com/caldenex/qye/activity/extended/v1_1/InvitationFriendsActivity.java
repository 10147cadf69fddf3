/*
 * Searches users by the typed name so they can be invited to answer the question given by `qid`,
 * showing results in a pull-to-refresh list with a send button on each row. The IME search key
 * calls `manualRefresh`. The pull-down and pull-up callbacks read the trimmed field text and call
 * `requestData`, where `isLoadMore` decides whether the page replaces or extends `mDatas`. Paging
 * uses `maxId`, the `urid` of the last loaded item, and `isHasMore` records whether the last page
 * was full. Row buttons reach `onClick`, which calls `invitation`. Leaving by the right icon or
 * the back key returns `isInvitation` to the caller as the result.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.v_1_1.InvitationAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.InvitationDataPackage;
import com.caldenex.qye.bean.InvitationDataPackage.InvitationData;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitationFriendsActivity extends FragmentActivity implements
		OnClickListener, OnEditorActionListener {

	private PullToRefreshListView mPullToRefreshListView;
	private View mNullDataView;
	private BaseAdapter mAdapter;
	private EditText mTilteEditText;
	private ImageView mCancleView;

	/**
	 * Read from the launching intent and handed to the adapter. It is set to 1 when the server
	 * answers 30000, and sent back to the caller by `backLast`.
	 */
	private int isInvitation;
	private String qid;
	
	/**
	 * Page size, sent as `limit` and compared with the size of each returned page to decide
	 * whether more pages exist.
	 */
	private final int pageLength = 10;

	/**
	 * Created with the activity, so its runnables run on the thread that built the activity; the
	 * list and empty-view updates are posted through it.
	 */
	private Handler mHandler = new Handler();

	/**
	 * The adapter is given this list, so updating the rows means changing it in place and calling
	 * `notifyDataSetChanged`.
	 */
	private ArrayList<InvitationData> mDatas = new ArrayList<InvitationDataPackage.InvitationData>();
	
	/**
	 * Paging cursor: the `urid` of the last item in `mDatas`. It is sent as `maxid` only for
	 * load-more requests and is null until the first non-empty result.
	 */
	private String maxId;
	private String uid;
	private boolean isLoadMore;
	/**
	 * False at start, so a pull-up before any successful load shows the "no more data" label
	 * instead of making a request.
	 */
	private boolean isHasMore;
	
	
	/**
	 * 页面访问统计代码
	 */
	public static final int CODE = 3112;

	/**
	 * Set in `onCreate` and paired with `endTimeStamp` when the right icon is tapped, to report
	 * time spent on the page under `CODE`.
	 */
	public  long startTimeStamp;
	
	public long endTimeStamp;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_invitation_layout);
		
		startTimeStamp=System.currentTimeMillis();
		// Must run before `initView`, because the adapter built there is given `isInvitation`.
		initBundle();
		
		initView();
		initData();
	}

	private void initBundle() {
		
		// Defaults to an empty string when no uid has been stored, and is then sent as is.
		uid=PrefUtils.getString(this, "uid", "");
		isInvitation = getIntent().getIntExtra("isInvitation", 0);
		qid = getIntent().getStringExtra("qid");
	}
	/**
	 * 
	 * 初始化所有UI
	 */
	private void initView() {
		
		mTilteEditText=(EditText)findViewById(R.id.title_edit);
		mTilteEditText.setHint("输入你想要邀请的人");
		mTilteEditText.setOnEditorActionListener(this);
		mTilteEditText.setFocusable(true);
		mTilteEditText.setFocusableInTouchMode(true);
		mTilteEditText.requestFocus();
		
		mCancleView=(ImageView)findViewById(R.id.right_iv);
		mCancleView.setOnClickListener(this);
		mNullDataView = findViewById(R.id.content_null);
		((TextView) mNullDataView.findViewById(R.id.tv_null_text))
				.setText("快去邀请专家或达人");
		mNullDataView.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		// 设置拉动效果(上拉和下拉)
		mPullToRefreshListView.setMode(Mode.BOTH);
		// 隐藏上下拉的指示器
		mPullToRefreshListView.setShowIndicator(false);

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						
						String label = DateUtils
								.formatDateTime(getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						// 更新显示的label
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// A fresh search: `requestData` leaves out `maxid` and replaces `mDatas`
						// instead of appending.
						isLoadMore = false;
					     String userName=mTilteEditText.getText().toString().trim();
						requestData(userName);
					}

					// 上拉加载
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoadMore = true;
						String userName=mTilteEditText.getText().toString().trim();
						// When the last page was short, no request is made. The label reads "no
						// more data" for one second, then is restored and the refresh indicator is
						// closed.
						if (isHasMore) {
							requestData(userName);
						} else {
							mPullToRefreshListView
									.getLoadingLayoutProxy()
									.setRefreshingLabel("没有更多数据");
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mPullToRefreshListView
											.getLoadingLayoutProxy()
											.setRefreshingLabel("正在载入...");
									mPullToRefreshListView
											.onRefreshComplete();
								}
							}, 1000);
						}

					}

				});

		// The activity is passed as the click listener, so row invite buttons arrive in `onClick`
		// with their `InvitationData` as the view tag.
		if (mAdapter == null) {

			mAdapter = new InvitationAdapter(this, mDatas,this);
			((InvitationAdapter)mAdapter).setiSInvitation(isInvitation);
			
		}

		mPullToRefreshListView.setAdapter(mAdapter);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action is handled. Returning false leaves the key to the default
		// handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 输入法的搜索键
			InputMethodUtils.hide(this, v);
			String searchKey=mTilteEditText.getText().toString().trim();
			if (TextUtils.isEmpty(searchKey)) {
				Toast.makeText(this, "关键字不能为空", 100).show();
			} else {
				
				// Does not request data itself; the refresh it starts is expected to reach the
				// refresh listener, which reads the same field text.
				manualRefresh();
				
			}
		}
		return false;
	}
	
	public void requestData(String userName) {
		
		
		String rootURL="m=Question&a=Invitation";

		Map<String, String> params = new HashMap<String, String>();

		params.put("uid", uid);
		params.put("username", userName);
		params.put("qid", qid);
		params.put("limit", pageLength + "");
		// `maxid` is added only for load-more requests, so a refresh always starts from the first
		// page.
		if (isLoadMore) {
			params.put("maxid", maxId);
		}else {
			params.remove("maxid");
		}
		
		LogUtils.i("invitat", params.toString());

		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params, new IRequestResult() {
                    @Override
                    public void requestSuccess(String req) {
                        InvitationDataPackage invitation = GsonUtils.json2Bean(req, InvitationDataPackage.class);
						LogUtils.i("invitation", String.valueOf(invitation));
                        // An unparsable body or any code other than 10000 ends the refresh through
                        // `loadNoMore` and leaves `mDatas` unchanged.
                        if (invitation == null) {
                            loadNoMore();
                            return;
                        }

                        if (invitation.getCode() != 10000) {
                            loadNoMore();
                            return;
                        }


                        List<InvitationData> list = invitation.getData();

                        // With `pageLength` 10, a 7-item page sets `isHasMore` false. A full
                        // 10-item page sets it true, even when nothing remains; the next pull-up
                        // then gets 0 items and sets it false.
                        if (list.size() < pageLength) {
                            isHasMore = false;
                        } else {
                            isHasMore = true;
                        }


                        if (isLoadMore) {
                            mDatas.addAll(list);
                        } else {
                            mDatas.clear();
                            mDatas.addAll(list);
                        }
                        if (!mDatas.isEmpty()) {
                            // Example: after appending items with urid 21..30 to 10 earlier ones,
                            // `maxId` becomes "30" for the next pull-up. An empty result keeps the
                            // previous cursor.
                            maxId = mDatas.get(mDatas.size() - 1).getUrid();
                        }
                        mHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        mPullToRefreshListView.onRefreshComplete();
                                        mAdapter.notifyDataSetChanged();
                                        // The empty placeholder is shown only when nothing at all
                                        // has been loaded, not when a load-more page is empty.
                                        if (mDatas.size() <= 0) {
                                            mNullDataView.setVisibility(View.VISIBLE);
                                        } else {
                                            mNullDataView.setVisibility(View.GONE);
                                        }

                                    }

                                }

                        );
                    }

                    @Override
                    public void requestFail() {
                        loadNoMore();
                        ToastUtils.showErrorToast(InvitationFriendsActivity.this, getString(R.string.net_error));	
                    }

                    @Override
                    public void requestNetExeption() {
                        // A connection error only changes the placeholder text. It shows no toast,
                        // and the text stays changed for later empty results.
                        loadNoMore();
                        ((TextView) mNullDataView.findViewById(R.id.tv_null_text))
                                .setText(getString(R.string.net_conected_error));

                    }
                }

        );
        }

	
	private void manualRefresh() {
		isLoadMore=false;
		// Detaches the empty view so the placeholder does not cover the list while the new search
		// loads.
		mPullToRefreshListView.setEmptyView(null);

		mPullToRefreshListView.setRefreshing(false);

	}
	/**
	 * Ends a refresh that produced no usable data. It shows the placeholder if the list is empty,
	 * and otherwise keeps the rows visible. The label reads "no more data" for one second before
	 * the indicator is closed.
	 */
	private void loadNoMore() {
		if (mDatas.size() <= 0) {
			mPullToRefreshListView.setEmptyView(mNullDataView);
		}else {
			
			mPullToRefreshListView.setEmptyView(null);
		}

		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshListView.getLoadingLayoutProxy()
						.setRefreshingLabel("正在载入...");
				mPullToRefreshListView.onRefreshComplete();
			}
		}, 1000);
	}
	private void initData() {

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The row button's tag carries the user's uid and row position; a button with no tag is
		// ignored.
		case R.id.invitation_btn:
			InvitationData data=(InvitationData) v.getTag();
			if (data != null) {
				String toUid=data.getUid();
				int position=data.getPosition();
				invitation(qid,toUid,position);
			}
		
			break;
		case R.id.right_iv:

            // Reports the time spent on the page before returning.
            endTimeStamp=System.currentTimeMillis();
            UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
            
			mTilteEditText.clearComposingText();
			
			backLast();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Returns `RESULT_OK` with the current `isInvitation`, so the caller learns whether a 30000
	 * answer set it.
	 */
	private void backLast() {
		Intent intent = new Intent(InvitationFriendsActivity.this,
				ActivityQuesstionAndAnswerDetail.class);
		intent.putExtra("isInvitation", isInvitation);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also goes through `backLast`, so the result is set the same way as with the
		// right icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			backLast();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 邀请用户
	 * @param qid
	 * @param toUid
	 * @param position 刷新item需要
	 */
	private void invitation(String qid, String toUid,final int position) {
		String rootURL = "m=Question&a=isInvitation";

		Map<String, String> params = new HashMap<String, String>();

		params.put("uid", uid);
		params.put("qid", qid);

		params.put("touid", toUid);
		// The row object is taken before the request, so the success callback marks this object
		// rather than looking up `position` again later.
		final InvitationData invitedData = mDatas.get(position);

		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params, new IRequestResult() {
                    @Override
                    public void requestSuccess(String req) {
                        LogUtils.i("isInvitation", req);
                        try {
                            JSONObject rootJSON = new JSONObject(req);
                            int code = rootJSON.getInt("code");
                            switch (code) {
                                // 10000 means the invite was sent. The row is marked invited and
                                // redrawn so its button state changes.
                                case 10000:
                                	  ToastUtils.showSuccessToast(InvitationFriendsActivity.this, rootJSON.getString("msg"));
                                	  invitedData.setIsInvitation(1);//刷新item数据
                                	  mAdapter.notifyDataSetChanged();
                                    break;
                                // 30000 changes only the activity-level flag returned by
                                // `backLast`; the row itself is left as is.
                                case 30000:
                                    isInvitation = 1;
                                    ToastUtils.showToast(InvitationFriendsActivity.this,
                                            rootJSON.getString("msg"));
                                    break;

                                default:
                                    ToastUtils.showToast(InvitationFriendsActivity.this,
                                            rootJSON.getString("msg"));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void requestFail() {
                        ToastUtils.showErrorToast(InvitationFriendsActivity.this, getString(R.string.net_error));
                    }
                    @Override
                    public void requestNetExeption() {
                        ToastUtils.showErrorToast(InvitationFriendsActivity.this, getString(R.string.net_error));
                    }
                }

        );

	}

}
