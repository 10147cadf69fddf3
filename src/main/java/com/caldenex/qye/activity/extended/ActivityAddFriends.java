/*
 * Builds the invite-friends screen: a pull-to-refresh list that mixes invite rows for installed
 * messaging apps, a header row, and paged friend recommendations or nickname search results from
 * the server. onCreate reads the uid and an optional invite code, then initView wires the list and
 * starts the first refresh from code. Pull-down and pull-up both call requestData, sharing
 * isSearch, isLoadMore, isHasMore and maxId with the listeners: a fresh load rebuilds mDatas,
 * while a load-more appends rows and advances maxId. UI updates from request callbacks are posted
 * through mHandler, and loadNoMore ends every refresh that brings no new rows.
 */
package com.caldenex.qye.activity.extended;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.AddFriendAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.AppInfo;
import com.caldenex.qye.bean.RecommendDatas;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.PkgManagerUtil;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAddFriends extends Activity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Row type given to the app invite entries that addWechatOrQQ places at the top of the list.
     */
    public static final int LAYOUT_TYPE1 = 1;
    public static final int LAYOUT_TYPE2 = 2;
    public static final int LAYOUT_TYPE3 = 3;
    /**
     * Access code reported to UserAccessStatistics, with the start and end timestamps, when the
     * back button closes the screen.
     */
    public static final int CODE = 6011;
    public long startTimeStamp;
    public long endTimeStamp;
    private EditText mEditText;
    private View mEditHintView;
    private PullToRefreshListView mPullToRefreshListView;
    private AddFriendAdapter mAdapter;
    private String inviteCode;
    /**
     * Page size. A reply with at least this many rows sets isHasMore, so the next pull-up asks for
     * another page; it matches the "limit" of 10 sent in requestData.
     */
    private final int pageLength = 10;
    private Handler mHandler = new Handler();

    private boolean isHasMore;
    private String uid;
    private View mNullDataView;

    /**
     * Holds mixed row types in display order: AppInfo invite entries, one String header, then
     * RecommendDatas.Recommend rows. The adapter gets this same instance, so it is changed in
     * place and never replaced.
     */
    private ArrayList<Object> mDatas = new ArrayList<>();
    /**
     * Paging cursor: the urid of the last row received, sent as "maxid" on the next load-more.
     */
    private String maxId;
    /**
     * True for a pull-up; decides whether a successful reply appends to mDatas or rebuilds it.
     */
    private boolean isLoadMore;
    /**
     * Order matters: in addWechatOrQQ, index 0 gets the first invite label and index 1 the second.
     */
    private String[] items = {"com.tencent.mm", "com.tencent.mobileqq"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuye_wode_person_friends);

        startTimeStamp = System.currentTimeMillis();

        // Read here, but requestData reads the uid from preferences again for each request.
        uid = PrefUtils.getString(this, "uid", "");
        // Must run before initView, because the adapter is built with inviteCode; without the
        // extra, the code stays null.
        initBundle();
        initView();

    }

    public void initBundle() {
        Intent intent = getIntent();
        String iCode = intent.getStringExtra("inviteCode");
        if (!TextUtils.isEmpty(iCode)) {
            inviteCode = iCode;
        }
    }

    /**
     * initalize widgts on UI
     */
    private void initView() {
        ((TextView) findViewById(R.id.title_tv)).setText("邀请好友");
        mEditText = (EditText) findViewById(R.id.et_zy_wd_person_friends);
        mEditText.setOnClickListener(this);
        mEditText.setOnEditorActionListener(this);
        mEditText.setMarqueeRepeatLimit(20);
        mEditText.addTextChangedListener(this);
        mEditHintView = findViewById(R.id.eidt_hint_text);
        findViewById(R.id.left_btn).setOnClickListener(this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
        mNullDataView = findViewById(R.id.content_null);
        ((TextView) findViewById(R.id.tv_null_text)).setText("暂时没有合适的推荐好友");
        mNullDataView.setVisibility(View.GONE);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);

        // BOTH enables pull-down for a fresh first page and pull-up for the next page.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                isLoadMore = false;
                // Pull-down always restarts from the first page in whichever mode isSearch holds,
                // so the reply rebuilds the list and resets maxId.
                requestData(isSearch);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // When the last reply was shorter than a page, no request is sent; loadNoMore only
                // shows the end label and closes the refresh.
                if (isHasMore) {
                    requestData(isSearch);
                } else {
                    loadNoMore();
                }
            }
        });
        if (mAdapter == null) {
            mAdapter = new AddFriendAdapter(this, mDatas, inviteCode);
        }
        mPullToRefreshListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        // mDatas starts empty, so opening the screen always triggers a load.
        if (mDatas == null || mDatas.size() <= 0) {
            manualRefresh();
        }
        mEditText.setOnEditorActionListener(this);
    }

    /**
     * Clears isLoadMore and the empty view, then starts a refresh from code, so the request that
     * follows replaces the list rather than appending to it.
     */
    private void manualRefresh() {
        isLoadMore = false;
        mPullToRefreshListView.setEmptyView(null);
        mPullToRefreshListView.setRefreshing(false);
    }

    /**
     * Set by a search and not cleared anywhere shown, so later pull-downs and pull-ups keep using
     * the search endpoint with the current text.
     */
    private boolean isSearch = false;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodUtils.hide(this, v);
            String searchKey = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(searchKey)) {
                Toast.makeText(this, "关键字不能为空", 100).show();
            } else {
                isSearch = true;
                manualRefresh();
            }
        }
        // Returning false leaves the event to the default editor handling as well.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        isShowEditHintView(s);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        isShowEditHintView(s);
    }

    /**
     * The hint shows only while the text is empty. An Editable is also a CharSequence, so for
     * editor text both checks run and reach the same result. beforeTextChanged passes the old
     * text, but afterTextChanged runs later with the new text, and its result is the one that
     * stays.
     */
    private void isShowEditHintView(Object s) {
        if (s instanceof Editable) {
            if (((Editable) s).length() > 0) {
                mEditHintView.setVisibility(View.GONE);
            } else {
                mEditHintView.setVisibility(View.VISIBLE);
            }
        }
        if (s instanceof CharSequence) {
            if (((CharSequence) s).length() > 0) {
                mEditHintView.setVisibility(View.GONE);
            } else {
                mEditHintView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Rebuilds the head of the list. For example, if only the second package is installed, mDatas
     * becomes [its AppInfo with the second label, "推荐用户"], and requestData then appends the server
     * rows after that.
     */
    private void addWechatOrQQ() {
        mDatas.clear();
        AppInfo info = null;
        int len = items.length;
        for (int i = 0; i < len; i++) {
            String pName = items[i];
            if (i == 0) {
                if (PkgManagerUtil.isPkgInstall(this, pName)) {
                    info = PkgManagerUtil.getAppInfo(this, pName, 0);
                    info.setLayout_type(LAYOUT_TYPE1);
                    info.setAppContent("邀请微信好友");
                }
            } else if (i == 1) {
                if (PkgManagerUtil.isPkgInstall(this, pName)) {
                    info = PkgManagerUtil.getAppInfo(this, pName, 0);
                    info.setAppContent("邀请QQ好友");
                    info.setLayout_type(LAYOUT_TYPE1);
                }
            }
            if (info != null) {
                mDatas.add(info);
                // Reset so that, if the next package is not installed, the previous entry is not
                // added again.
                info = null;
            }
        }
        // This String entry becomes a header row between the invite entries and the
        // recommendations.
        mDatas.add("推荐用户");
    }

    private void requestData(boolean isSearch) {
        Map<String, String> params = new HashMap<>();
        String path = "";
        // A search sends the trimmed editor text as nickname; otherwise the recommendation
        // endpoint is used.
        if (isSearch) {
            path = "m=Friend&a=searchFriends";
            params.put("nickname", mEditText.getText().toString().trim());
        } else {
            path = "m=Friend&a=getRecommend";
        }
        params.put("uid", PrefUtils.getString(this, "uid", ""));
        params.put("limit", "10");
        if (isLoadMore) {
            params.put("maxid", maxId);
        } else {
            // The map is new, so this remove changes nothing; first-page requests simply carry no
            // maxid.
            params.remove("maxid");
        }

        BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params, new IRequestResult() {

            private RecommendDatas datas;

            @Override
            public void requestSuccess(String req) {
                datas = GsonUtils.json2Bean(req, RecommendDatas.class);
                int code = datas.getCode();
                // Only code 10000 counts as a valid reply. Any other code ends the refresh through
                // loadNoMore without touching the list.
                if (10000 == code) {
                    List<RecommendDatas.Recommend> list = datas.getData();
                    // Example: 10 rows sets isHasMore to true; 7 rows or a null list sets it to
                    // false.
                    isHasMore = list != null && list.size() >= pageLength;
                    if (list != null && list.size() > 0) {
                        if (isLoadMore) {
                            mDatas.addAll(list);
                        } else {
                            // addWechatOrQQ also clears the list; the fresh list becomes invite
                            // entries, then the header, then this page.
                            mDatas.clear();
                            addWechatOrQQ();
                            mDatas.addAll(list);
                        }
                        // mHandler was created on the main thread together with the activity, so
                        // the list view is updated on that thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshListView.onRefreshComplete();
                                // The list is non-empty in this branch, so the last index is
                                // valid; its urid becomes the cursor for the next pull-up.
                                maxId = list.get(list.size() - 1).getUrid();
                                mAdapter.notifyDataSetChanged();
                                if (mDatas.size() <= 0) {
                                    mNullDataView.setVisibility(View.VISIBLE);
                                } else {
                                    mNullDataView.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        // An empty page leaves mDatas as it was, including on a pull-down.
                        loadNoMore();
                    }
                } else {
                    loadNoMore();
                }
            }

            @Override
            public void requestFail() {
                loadNoMore();
                ToastUtils.showToast(ActivityAddFriends.this, "网络异常");
            }

            @Override
            public void requestNetExeption() {
                loadNoMore();
                ToastUtils.showErrorToast(ActivityAddFriends.this, getString(R.string.net_conected_error));
            }
        });
    }

    /**
     * Shows the empty view only when there are no rows at all. The loading label reads "没有更多数据"
     * for 1000 ms, then it is restored and the refresh is closed, so the end-of-list message is
     * visible before the header hides.
     */
    private void loadNoMore() {
        if (mDatas == null || mDatas.size() == 0) {
            mPullToRefreshListView.setEmptyView(mNullDataView);
        } else {
            mPullToRefreshListView.setEmptyView(null);
        }
        mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
                mPullToRefreshListView.onRefreshComplete();
            }
        }, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Time spent on the screen is reported as startTimeStamp from onCreate paired with
                // this end time.
                endTimeStamp = System.currentTimeMillis();
                UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
                finish();
                // Passing 0 as the enter animation means only the slide-out plays.
                overridePendingTransition(0, R.anim.push_right_out);
                break;
            case R.id.et_zy_wd_person_friends:
                isShowEditHintView(mEditText.getText());
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the adapter, which decides what to do with it.
        if (mAdapter != null) {
            mAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
