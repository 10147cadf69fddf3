/*
 * Shows the user's entries from the getUserDynamic action, for the id stored under "uid" in
 * preferences, in a pull-to-refresh list paged ten rows at a time. A pull-down or the first empty
 * showing replaces all rows. A pull-up appends the next page, sending the last held row's
 * dynamicid as maxid. requestData's callbacks update the shared row list, paging flags and cursor,
 * then post list and placeholder updates to mHandler. loadNoMore closes the indicator after a
 * one-second notice when a pull brings nothing new.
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
import com.caldenex.qye.adapter.GetUserDynamicAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetUserDynamic;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 我的动态
 */
public class DongTaiFragment extends BaseFragment {

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Set by the pull listeners and manualRefresh. requestData reads this field rather than its
     * argument to decide whether to append or replace.
     */
    private boolean isLoadMore;

    // false表示没有更多数据
    private boolean isHasMore;
    private View mNullDataView;
    /**
     * Handed to the adapter at creation and changed only in place, with clear and addAll followed
     * by notifyDataSetChanged.
     */
    private List<GetUserDynamic.GetUserDynamicData> mDatas=new ArrayList<GetUserDynamic.GetUserDynamicData>();
    private BaseAdapter mAdapter;
    // 每页加载条数
    private final int pageLength = 10;
    /**
     * Paging cursor: the dynamicid of the last held row after a success. It is null until a
     * non-empty page arrives.
     */
    private String maxId;

    /**
     * Created with the fragment and bound to that thread's looper. The response callback posts its
     * view updates through it.
     */
    private Handler mHandler = new Handler();
    private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRefresh=false;
            if (isRefresh) {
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
        filter.addAction("android.intent.action.finishEditUserInfo");
        // Registered on each view creation and unregistered in onDestroyView, so registrations
        // stay paired with the view's lifetime.
        getActivity().registerReceiver(boradcastReceiver, filter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(boradcastReceiver);
        super.onDestroyView();
    }

    /**
     * 初始化控件
     * 
     * @param view
     */
    private void initContorl(View view) {

        mNullDataView = view.findViewById(R.id.content_null);
        TextView tv = (TextView) mNullDataView.findViewById(R.id.tv_null_text);
        tv.setText("暂时没有动态消息");
        mNullDataView.setVisibility(View.GONE);
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pull_to_refresh_list);
        // BOTH lets the same listener receive a pull-down refresh and a pull-up load.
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
                        // A pull-down always resets paging: no maxid is sent and the response
                        // replaces the rows.
                        DongTaiFragment.this.isLoadMore = false;
                        requestData(DongTaiFragment.this.isLoadMore);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // 上拉加载
                        DongTaiFragment.this.isLoadMore = true;
                        // 判断是否还有更多数据
                        if (DongTaiFragment.this.isHasMore) {
                            // isHasMore is true only after a full page of 10 rows. Example: a page
                            // of 4 rows sets it false, and later pull-ups only close the
                            // indicator.
                            requestData(DongTaiFragment.this.isLoadMore);
                        } else {
                            // The pull-up indicator is already showing, so it has to be closed
                            // even though no request is sent.
                            loadNoMore();
                        }
                    }
                });
        // 初始化UI数据适配器
        if (mAdapter == null) {
            mAdapter = new GetUserDynamicAdapter(getActivity(), mDatas);
        }
        mPullToRefreshListView.setAdapter(mAdapter);

        // 开始自动刷新（第一次进入）
        if (mDatas.size() <= 0) {
            // Runs only when no rows are held. Entering the refreshing state makes the library
            // call onPullDownToRefresh, which sends the first request.
            manualRefresh();
        }
    }

    /**
     * 列表没有更多数据了
     */
    private void loadNoMore() {
        // 没有更多数据了，显示文字
        if (mDatas == null || mDatas.size() <= 0) {
            mPullToRefreshListView.setEmptyView(mNullDataView);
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

    /**
     * 发送请求获取数据
     * 
     * @param isMore
     *            为true时表示加载更多，为false时表示下拉刷新
     */
    public void requestData(boolean isMore) {
        String rootURL = "m=Users&a=getUserDynamic";
        Map<String, String> params = new HashMap<String, String>();
        // The id saved in preferences, or an empty string if none is stored.
        params.put("uid", PrefUtils.getString(getActivity(), "uid", ""));
        // Equal to pageLength, so any page shorter than 10 rows is taken as the last.
        params.put("limit", "10");
        // Captured at send time so a later pull that flips isLoadMore cannot change how this
        // response is merged.
        final boolean loadMore = isLoadMore;
        if (isLoadMore) {
            // maxId is always set when this runs, because load-more only proceeds after a full
            // page has filled the rows.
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
                        GetUserDynamic getUserDynamic = GsonUtils.json2Bean(
                                req, GetUserDynamic.class);

                        if (getUserDynamic != null) {
                            String code = getUserDynamic.getCode();
                            // The code comes back as a string and is compared as text, so a
                            // missing code counts as failure.
                            if ("10000".equals(code)) {
                                /**
                                 * 1 判断是否还有数据
                                 */
                                int dataSize = getUserDynamic.getData().size();
                                if (dataSize < pageLength) {
                                    // 没有更多数据
                                    DongTaiFragment.this.isHasMore = false;
                                } else {
                                    // 还有更多数据
                                    DongTaiFragment.this.isHasMore = true;
                                }

                                /**
                                 * 2 添加数据
                                 */
                                if (loadMore) {
                                    // Appends on load-more. A refresh clears first so only the
                                    // newest first page remains.
                                    mDatas.addAll(getUserDynamic.getData());
                                } else {
                                    mDatas.clear();
                                    mDatas.addAll(getUserDynamic.getData());
                                }
                                // 记录最后一条的id，用于加载下一页
                                if (!mDatas.isEmpty()) {
                                    // Skipped when no rows are held, so an empty refresh keeps the
                                    // old cursor. It is not sent again, because isHasMore is false
                                    // after an empty page.
                                    maxId = mDatas.get(mDatas.size() - 1).getDynamicid();
                                }
                                // Row changes happen at once, but the indicator, adapter and
                                // placeholder updates go through mHandler.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPullToRefreshListView.onRefreshComplete();
                                        mAdapter.notifyDataSetChanged();

                                        // Visibility controls the placeholder on success, while
                                        // loadNoMore works through the list's empty view.
                                        if (mDatas.size() <= 0) {
                                            mNullDataView.setVisibility(View.VISIBLE);
                                        } else {
                                            mNullDataView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            } else {
                                // Any code other than 10000 keeps the held rows as they are and
                                // only closes the indicator.
                                loadNoMore();
                            }
                        }
                    }

                    @Override
                    public void requestFail() {
                        // The indicator is closed before the error toast so the list does not stay
                        // stuck in its loading state.
                        loadNoMore();
                        ToastUtils.showErrorToast(getActivity(),
                                getString(R.string.net_error));
                    }

                    @Override
                    public void requestNetExeption() {
                        // loadNoMore runs before the text change, and the network-error text then
                        // replaces the placeholder message until initContorl sets it again.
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

        // Ensures the request started by the refreshing state replaces rows instead of appending
        // them.
        this.isLoadMore = false;

        // Detaches the placeholder so it does not cover the list while the refresh runs.
        this.mPullToRefreshListView.setEmptyView(null);
        this.mPullToRefreshListView.setRefreshing(false);
    }

}
