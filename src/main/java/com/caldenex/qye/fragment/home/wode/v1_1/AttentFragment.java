/*
 * Shows the collected posts of the user whose id is stored under "uid" in preferences, in a
 * pull-to-refresh list that pages through the server ten rows at a time. A pull-down, the first
 * empty showing and a FinishCollect broadcast all start a refresh that replaces the rows. A
 * pull-up appends the next page, using the last held row's uftid as the cursor. requestData's
 * callbacks update the shared row list, the paging flags and maxId, then post list and placeholder
 * updates to mHandler. loadNoMore closes the indicator after a one-second notice when a pull
 * brings nothing new.
 */
package com.caldenex.qye.fragment.home.wode.v1_1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.v_1_1.AttentionAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.MyAttentionDataPackage;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 我收藏的帖子
 */
public class AttentFragment extends BaseFragment {

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Set by the pull listeners and manualRefresh before a request is sent. requestData reads this
     * field, not its argument, to decide between replacing and appending rows.
     */
    private boolean isLoadMore;

    // false表示没有更多数据
    private boolean isHasMore;
    /**
     * Placeholder for an empty list. Its text is rewritten by loadNoMore and by the network-error
     * callback.
     */
    private View mNullDataView;
    /**
     * Passed to the adapter when it is created. Afterwards the fragment only changes it in place,
     * with clear and addAll followed by notifyDataSetChanged.
     */
    private List<MyAttentionDataPackage.MyAttention> mDatas=new ArrayList<MyAttentionDataPackage.MyAttention>();
    private BaseAdapter mAdapter;
    // 每页加载条数
    private final int pageLength = 10;
    /**
     * Paging cursor: the uftid of the last held row after a successful response, sent as maxid on
     * load-more. It stays null until the first non-empty page arrives.
     */
    private String maxId;

    /**
     * Built with the fragment, so it posts to the looper of the creating thread. Response handling
     * uses it to touch the views.
     */
    private Handler mHandler = new Handler();
    private String answerRefresh = "android.intent.action.FinishCollect";
    /**
     * Refreshes the list on a FinishCollect broadcast for as long as the registration made in
     * onCreateView is active.
     */
    private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (answerRefresh.equals(intent.getAction())) {
                manualRefresh();
            }
        }
    };

    @Override
    public int getViewId() {
        return R.layout.content_layout;
    }

    @Override
    public void initView(View view) {
        initContorl(view);
    }

    @Override
    public void updataView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.FinishCollect");
        // Registered on each view creation and removed in onDestroyView, so each registration
        // lasts only as long as the list view exists.
        getActivity().registerReceiver(boradcastReceiver, filter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(boradcastReceiver);
        super.onDestroyView();
    }

    /**
     * Binds the placeholder and the list, wires both pull directions to requestData, and attaches
     * the adapter. The adapter and rows outlive the view, so a rebuilt view that already holds
     * rows starts no automatic refresh.
     */
    private void initContorl(View view) {

        mNullDataView = view.findViewById(R.id.content_null);
        TextView tv = (TextView) mNullDataView.findViewById(R.id.tv_null_text);
        tv.setText("暂时没有收藏的帖子");
        mNullDataView.setVisibility(View.GONE);
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pull_to_refresh_list);
        // BOTH enables pull-down refresh and pull-up loading, and each is handled by the listener
        // below.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setShowIndicator(false);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 下拉刷新
                        // Update the LastUpdatedLabel
                        String label = DateUtils.formatDateTime(getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // A pull-down always starts over: the request carries no maxid and the
                        // response replaces every row.
                        AttentFragment.this.isLoadMore = false;
                        requestData(AttentFragment.this.isLoadMore);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 上拉加载
                        AttentFragment.this.isLoadMore = true;
                        // 判断是否还有更多数据
                        if (AttentFragment.this.isHasMore) {
                            // isHasMore is true only when the last successful page was full at 10
                            // rows. A short page therefore stops paging until the next refresh.
                            requestData(AttentFragment.this.isLoadMore);
                        } else {
                            // There is nothing to fetch, but the pull-up indicator is already
                            // showing, so loadNoMore has to close it.
                            loadNoMore();
                        }
                    }
                });
        // 初始化UI数据适配器
        if (mAdapter == null) {
            mAdapter = new AttentionAdapter(getActivity(), mDatas);
        }
        mPullToRefreshListView.setAdapter(mAdapter);

        // 开始自动刷新（第一次进入）
        if (mDatas.size() <= 0) {
            // This runs only on a first, empty showing. manualRefresh puts the list into its
            // refreshing state, which in this library calls the pull-down listener and so sends
            // the first request.
            manualRefresh();
        }
    }


    /**
     * Ends a pull that fetched nothing. With no rows it attaches the placeholder as the empty
     * view; otherwise it detaches it so the held rows stay visible. The no-more-data label shows
     * for one second, and the normal label is restored before onRefreshComplete so the next pull
     * shows the usual text.
     */
    private void loadNoMore() {
        // 没有更多数据了，显示文字
        if (mDatas == null || mDatas.size() <= 0) {
            mPullToRefreshListView.setEmptyView(mNullDataView);
            TextView tv = (TextView) mNullDataView
                    .findViewById(R.id.tv_null_text);
            tv.setText("暂时没有收藏的帖子");
        } else {
            mPullToRefreshListView.setEmptyView(null);
        }
        mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                "没有更多数据");
        // 刷新完成（一秒之后）
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshListView.getLoadingLayoutProxy()
                        .setRefreshingLabel("正在载入...");
                mPullToRefreshListView.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * 发送请求获取数据
     *
     * @param isMore
     *            为true时表示加载更多，为false时表示下拉刷新
     */
    public void requestData(boolean isMore) {
        String rootURL = "m=Question&a=getMyAttention";
        Map<String, String> params = new HashMap<String, String>();
        // The user id from preferences, or an empty string when none is saved.
        params.put("uid", PrefUtils.getString(getActivity(), "uid", ""));
        // Page size sent to the server. It matches pageLength, so a short page means the end of
        // the data.
        params.put("limit", "10");
        // Captured now so the callback acts in the mode this request was sent with, even if a
        // later pull changes isLoadMore first.
        final boolean loadMore = isLoadMore;
        if (isLoadMore) {
            // Example: after a first page of 10 rows, maxId holds the 10th row's uftid, and that
            // value is sent here.
            params.put("maxid", maxId);
        } else {
            params.remove("maxid");
        }

        BaseVolleyPostHttp mBaseVolleyPostHttp = BaseVolleyPostHttp
                .getInstance(getActivity());
        mBaseVolleyPostHttp.postJSON(getActivity(), rootURL, params,
                new IRequestResult() {

                    @Override
                    public void requestSuccess(String req) {
                        // A null parse result is handled like a response with no data.
                        MyAttentionDataPackage myAttentionList = GsonUtils.json2Bean(
                                req, MyAttentionDataPackage.class);

                        if (myAttentionList == null) {
                            loadNoMore();
                            return;
                        }
                        //得到返回的code码
                        int code = myAttentionList.getCode();
                        List<MyAttentionDataPackage.MyAttention> celist = myAttentionList.getData();
                        // 10000 is the success code. Example: a page of 10 rows sets isHasMore
                        // true; a page of 7 sets it false, so the next pull-up only calls
                        // loadNoMore.
                        if (code == 10000) {
                            /**
                             * 1 判断是否还有数据
                             */
                            if (celist.size() < pageLength) {
                                // 没有更多数据
                                AttentFragment.this.isHasMore = false;
                            } else {
                                // 还有更多数据
                                AttentFragment.this.isHasMore = true;
                            }
                            /**
                             * 2 添加数据
                             */
                            if (loadMore) {
                                // Load-more appends after the held rows, while a refresh clears
                                // first so rows from earlier pages are dropped.
                                mDatas.addAll(celist);
                            } else {
                                mDatas.clear();
                                mDatas.addAll(celist);
                            }
                            // 记录最后一条的id，用于加载下一页
                            if (!mDatas.isEmpty()) {
                                // Updated only when rows exist. An empty refresh leaves the old
                                // cursor in place, but isHasMore is then false, so the cursor is
                                // not sent.
                                maxId = mDatas.get(mDatas.size() - 1).getUftid();
                            }
                            // Rows change immediately, while the indicator, adapter and
                            // placeholder are updated through mHandler.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPullToRefreshListView.onRefreshComplete();
                                    mAdapter.notifyDataSetChanged();

                                    // Here the placeholder is shown by visibility, whereas
                                    // loadNoMore attaches it as the list's empty view.
                                    if (mDatas.size() <= 0) {
                                        mNullDataView.setVisibility(View.VISIBLE);
                                    } else {
                                        mNullDataView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            LogUtils.i("R", req);
                            // On a refresh, clearing the rows first makes loadNoMore attach the
                            // empty view.
                            if (!loadMore) {
                                mDatas.clear();
                            }
                            // The adapter must be told, because a refresh may have just cleared
                            // the rows it shows.
                            mAdapter.notifyDataSetChanged();
                            loadNoMore();
                        }
                    }

                    @Override
                    public void requestFail() {
                        // Closes the indicator and updates the empty view before the error toast
                        // appears.
                        loadNoMore();
                        ToastUtils.showErrorToast(getActivity(),
                                getString(R.string.net_error));
                    }

                    @Override
                    public void requestNetExeption() {
                        // loadNoMore runs first because, with no rows, it resets the placeholder
                        // text. The network-error text set after it is the one left showing.
                        loadNoMore();
                        TextView tv = (TextView) mNullDataView
                                .findViewById(R.id.tv_null_text);
                        tv.setText(getString(R.string.net_conected_error));
                        ToastUtils.showErrorToast(getActivity(),
                                getString(R.string.net_error));
                    }
                });

    }

    /**
     * 手动刷新
     */
    private void manualRefresh() {

        // Clears load-more mode so the request started through the refreshing state replaces rows
        // instead of appending them.
        this.isLoadMore = false;

        // Detaches the placeholder so it does not cover the list during the refresh.
        this.mPullToRefreshListView.setEmptyView(null);
        this.mPullToRefreshListView.setRefreshing(false);
    }

}
