/*
 * Shows a paged pull-to-refresh list of one user's answers, fetched ten at a time from the
 * getMyAnswer action for the id in the fragment arguments. A pull-down, a manual refresh or a
 * matching broadcast requests the first page and replaces the list. A pull-up appends the page
 * after maxId, but only while the previous reply was full. The request callback updates mDatas,
 * maxId and isHasMore and then posts the list and placeholder updates through mHandler.
 */
package com.caldenex.qye.fragment.xiangqing.v1_1_2;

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
import com.caldenex.qye.adapter.v_1_1.AnswerAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.MyAnswerDataPackage;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerFragment1 extends BaseFragment {

    private View mNullDataView;
    /**
     * Id of the last item in mDatas, sent as maxid so the server returns the items after it; stays
     * null until a successful reply brings at least one item.
     */
    private String maxId;
    /**
     * True only when the last successful reply held a full page; it starts false, so a pull-up
     * before any load goes straight to loadNoMore.
     */
    private boolean isHasMore;
    /**
     * Paging mode for the next request: false replaces mDatas with the first page, true appends
     * the following page.
     */
    private boolean isLoadMore;
    public static final String TAG = "answer";
    private BaseAdapter mAdapter;
    /**
     * The same list object is handed to AnswerAdapter, so changes here appear after
     * notifyDataSetChanged.
     */
    private List<MyAnswerDataPackage.MyAnswer> mDatas = new ArrayList<MyAnswerDataPackage.MyAnswer>();
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Matches the "limit" value sent with each request; a shorter reply means there are no further
     * pages.
     */
    private final int pageLength = 10;
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered on the host activity here and removed again in onDestroy.
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.intent.action.answer");
        getActivity().registerReceiver(boradcastReceiver, intentFilter);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }
    @Override
    public void updataView() {

    }

    @Override
    public void initView(View view) {
        initContorl(view);
    }

    private void initContorl(final View view) {
        this.mNullDataView = view.findViewById(R.id.content_null);
        ((TextView)this.mNullDataView.findViewById(R.id.tv_null_text)).setText("暂时没有回复的帖子");
        this.mNullDataView.setVisibility(View.GONE);

        this.mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_list);
        // BOTH lets a pull-down reload and a pull-up load the next page.
        this.mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.mPullToRefreshListView.setShowIndicator(false);
        this.mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(AnswerFragment1.this.getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                AnswerFragment1.this.isLoadMore=false;
                AnswerFragment1.this.requestData(AnswerFragment1.this.isLoadMore);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                AnswerFragment1.this.isLoadMore = true;
                // With no more pages no request is sent, but loadNoMore still has to end the
                // refreshing state that the pull started.
                if (AnswerFragment1.this.isHasMore) {
                    AnswerFragment1.this.requestData(AnswerFragment1.this.isLoadMore);
                } else {
                    AnswerFragment1.this.loadNoMore();
                }
            }
        });
        // The adapter is created once and reattached when the view is rebuilt, so it keeps
        // pointing at the same mDatas.
        if(mAdapter == null){
            mAdapter = new AnswerAdapter(getActivity(), mDatas);
        }
        mPullToRefreshListView.setAdapter(mAdapter);

        // Loads automatically only while nothing is loaded, so a rebuilt view keeps its earlier
        // items.
        if (this.mDatas.size() <= 0)
            manualRefresh();
    }
    private void loadNoMore()
    {
        // The placeholder becomes the empty view only when no item is loaded, and its text is
        // reset because a connection error may have replaced it.
        if ((this.mDatas != null) && (this.mDatas.size() > 0))
            this.mPullToRefreshListView.setEmptyView(null);
        else{
            this.mPullToRefreshListView.setEmptyView(this.mNullDataView);
            ((TextView)this.mNullDataView.findViewById(R.id.tv_null_text)).setText("暂时没有回复的帖子");
        }

        /**
         * 修改状态
         * */
        this.mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");
        /**
         * 延迟 PullToRefresh 刷新
         * */
        this.mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // After one second the label returns to the loading text for the next pull and the
                // refresh ends, so the "no more" label stays visible for that second.
                AnswerFragment1.this.mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
                AnswerFragment1.this.mPullToRefreshListView.onRefreshComplete();
            }
        }
                , 1000L);
    }
    //请求数据
    public void requestData(boolean isMore) {
        String rootURL = "m=Question&a=getMyAnswer";
        // 封装传入参数值
        Map<String, String> params = new HashMap<String, String>();
        // getArguments must be set before this runs, or the call throws.
        String followId = getArguments().getString("followId");
        System.out.println("id为："+followId);
        params.put("uid", followId);
        params.put("limit", "10");

        // The mode is copied when the request is sent, so the reply appends or replaces according
        // to the request it answers.
        final boolean loadMore = isLoadMore;
        if (isLoadMore) {
            // 翻页处理
            params.put("maxid", maxId);
        } else {
            params.remove("maxid");
        }
        LogUtils.i(TAG, params.toString());
        BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
                rootURL, params, new IRequestResult() {
                    @Override
                    public void requestSuccess(String req) {
                        // A reply that does not parse, or whose code is not 10000, is handled like
                        // an empty result: loadNoMore ends the refresh and the list keeps its
                        // items.
                        MyAnswerDataPackage dp = GsonUtils.json2Bean(req, MyAnswerDataPackage.class);
                        if(dp==null){
                            loadNoMore();

                        }
                        else if (dp.getCode() != 10000) {
                            loadNoMore();
                        } else {

                            List<MyAnswerDataPackage.MyAnswer> datas = dp.getData();

                            // For example, 7 items ends paging, so the next pull-up sends no
                            // request; exactly 10 keeps paging open even if the next page turns
                            // out empty.
                            if (datas.size() < pageLength) {
                                isHasMore = false;
                            } else {
                                isHasMore = true;
                            }

                            if (loadMore) {
                                mDatas.addAll(datas);
                            } else {
                                mDatas.clear();
                                mDatas.addAll(datas);
                            }
                            if (!mDatas.isEmpty()) {
                                // The last item's id becomes the cursor for the next pull-up; an
                                // empty list keeps the previous maxId.
                                maxId = mDatas.get(mDatas.size() - 1).getId();
                            }
                            // 不要直接在网络线程中直接改ui
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mPullToRefreshListView
                                            .onRefreshComplete();
                                    mAdapter.notifyDataSetChanged();
                                    if (mDatas.size() <= 0) {
                                        mNullDataView.setVisibility(View.VISIBLE);
                                    } else {
                                        mNullDataView.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void requestFail() {
                        // On failure mDatas and maxId stay unchanged; loadNoMore only ends the
                        // refresh and picks the empty view.
                        loadNoMore();
                        // The reply can arrive after the user has left the screen.
                        if (isAdded()) {
                            ToastUtils.showErrorToast(getActivity(), getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void requestNetExeption() {
                        // This runs after loadNoMore, so the connection-error text replaces the
                        // normal placeholder text that loadNoMore may have just set.
                        loadNoMore();
                        ((TextView)mNullDataView.findViewById(R.id.tv_null_text)).setText(getString(R.string.net_conected_error));
                        ToastUtils.showErrorToast(getActivity(), getString(R.string.net_error));
                    }
                });
    }
    private void manualRefresh()
    {
        // Entering the refreshing state without scrolling makes the library call
        // onPullDownToRefresh, which requests the first page.
        this.isLoadMore=false;
        this.mPullToRefreshListView.setEmptyView(null);
        this.mPullToRefreshListView.setRefreshing(false);
    }

    @Override
    public int getViewId() {
        return R.layout.content_layout;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(boradcastReceiver);
    }
    private BroadcastReceiver boradcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast carrying isFinishAnswer as true reloads; a missing extra counts as
            // false.
            boolean finished=intent.getBooleanExtra("isFinishAnswer",false);
            if(finished){
                manualRefresh();
            }
        }
    };
}
