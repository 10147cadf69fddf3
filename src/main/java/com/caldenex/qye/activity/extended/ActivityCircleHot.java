/*
 * Shows one forum thread, chosen by the "tid" intent extra, and lets the user like it, collect it
 * and reply to it. Posts are fetched from the server a page at a time. Each page is split into
 * three lists: all posts, posts flagged as first, and posts flagged as having images. Each list
 * has its own adapter on one shared pull-to-refresh list, and the radio buttons pick which adapter
 * is attached. Pulling down reloads from the start, and pulling up sends the pid of the last
 * loaded post as maxid, but only while the previous page came back full. A reply targets either
 * the main post or a tapped floor, with at most one picked image, and is uploaded on its own
 * thread; a successful upload resets the target to the main post and reloads.
 */
package com.caldenex.qye.activity.extended;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.adapter.GetPostDataAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetPost;
import com.caldenex.qye.bean.GetPost.GetPostData;
import com.caldenex.qye.emoj.face.FaceConversionUtil;
import com.caldenex.qye.manager.ThreadManager;
import com.caldenex.qye.upload.UploadImageTask;
import com.caldenex.qye.upload.UploadImageTask.ContextUploadCallBack;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.NetworkUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.MyRadioGroup;
import com.caldenex.qye.window.PhotoGettingWindow;
import com.caldenex.qye.window.PhotoGettingWindow.PhotoWindowCallBack;
import com.caldenex.qye.window.ReplyWindow;
import com.caldenex.qye.window.ReplyWindow.OnClickSend;
import com.caldenex.qye.window.ReplyWindow.OnWindowClcickedItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, reply-window item taps, picked photos, the
 * send button and upload results, so all of these arrive as methods of this class.
 */
public class ActivityCircleHot extends FragmentActivity implements OnClickListener, OnWindowClcickedItemListener,
		PhotoWindowCallBack, OnClickSend, ContextUploadCallBack {

    /**
     * false:向下拉，为刷新数据 ，true:上拉加载
     */
    private boolean isLoadMore;

    /**
     * 判断是否还有更多数据
     */
    private boolean isHasMore;

    /**
     * 是否是回复帖子，false回复楼主，true 回复楼层
     */
    private boolean isReplyTieZi;
    /**
     * Badges for the main post, set by refreshData from istup and isdigest: "1" shows them, and
     * empty or "0" hides them.
     */
    private TextView mJingTieText, mZhiDingTieText;
    private TextView tv_zhuye_quanzi_content_item_content_title;
    private TextView tv_zhuye_quanzi_content_item_content_votecount;
    private TextView tv_zhuye_quanzi_content_item_content_bar;
    private TextView mTvLiked;
    private TextView mTvCollected;

    private TextView tv_zy_qz_content_item_content_reply;
    /**
     * Chooses which of the three lists is displayed. initView checks "all" before initData
     * attaches the listener, so that first check does not run the listener.
     */
    private MyRadioGroup rg_quanzi_content_item_content_bt;

    /**
     * Shared by the three adapters; only the one for mCurrentState is attached at a time.
     */
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * 所有的帖子数据
     */
    private List<GetPostData> mAllDatas = new ArrayList<GetPostData>();
    /**
     * Each adapter is built over its list object, and requestData only clears and appends these
     * lists in place, so notifyDataSetChanged is enough to refresh whichever adapter is showing.
     */
    private GetPostDataAdapter mAllAdapter = null;

    /**
     * 只看楼主的数据
     */
    private List<GetPostData> mLzDatas = new ArrayList<GetPostData>();
    private GetPostDataAdapter mLzAdapter = null;

    /**
     * 只看图片的数据
     */
    private List<GetPostData> mImageDatas = new ArrayList<GetPostData>();
    private GetPostDataAdapter mImagesAdapter;
    private PhotoGettingWindow mPhotoGettingWindow;
    private ReplyWindow mReplyDialog;

    private View mNullDataView;
    /**
     * Values of mCurrentState, one per radio button.
     */
    private static final int STATE_LAYOUT_ALL = 0x1;
    private static final int STATE_LAYOUT_LZ = 0x2;
    private static final int STATE_LAYOUT_IMG = 0x3;

    /**
     * 当前显示的页面布局，1是全部，2是只看楼主，3是只看图片
     */
    public int mCurrentState = STATE_LAYOUT_ALL;

    /**
     * Thread id from the intent, sent with getPost, addCollect, addBbsVote and addPost.
     */
    private String tid;

    /**
     * Last post in a loaded page whose first field is "1". It feeds the header and is the default
     * reply target. A reload does not reset it, so it keeps its old value if the new pages hold no
     * such post.
     */
    private GetPostData mLZData;
    /**
     * Current reply target; doSend sends its fid, and its pid as rpid when isReplyTieZi is true.
     * It stays null until a main post has loaded, and doSend refuses to send then.
     */
    private GetPostData mSendToObj;

    /**
     * Sent as "limit" and used as the threshold for isHasMore: a page shorter than 10 ends paging.
     */
    private final int pageLength = 10;
    /**
     * Image attached to the next reply; get replaces its content with one entry and a successful
     * upload clears it.
     */
    private ArrayList<ReleaseTableImage> mSelectedImage = new ArrayList<ReleaseTableImage>();
    /**
     * The upload task runs on mCurrentThread and reports back through uploadSuccess or uploadFail.
     */
    private UploadImageTask mUploadImageTask;
    private Thread mCurrentThread = null;
    /**
     * Viewer id from preferences, "" when none is stored.
     */
    private String uid;
    /**
     * Bound to the main thread's looper because the activity is created there; used for the
     * delayed label reset and to move callbacks back to the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * 加载更多中，最大id
     */
    private String maxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initBundle runs before initView because the first refresh, started in initView, sends
        // tid and uid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhuye_quanzi_content_item_content);
        initBundle();
        initView();
        initData();
    }

    /**
     * 获取传递过来的数据
     */

    private void initBundle() {
        tid = getIntent().getStringExtra("tid");
        uid = PrefUtils.getString(this, "uid", "");
    }

    /**
     * 初始化界面布局
     */

    private void initView() {
        rg_quanzi_content_item_content_bt = (MyRadioGroup) findViewById(R.id.rg_quanzi_content_item_content_bt);
        tv_zy_qz_content_item_content_reply = (TextView) findViewById(R.id.tv_zy_qz_content_item_content_reply);

        tv_zhuye_quanzi_content_item_content_title = (TextView) findViewById(R.id.tv_zhuye_quanzi_content_item_content_title);
        tv_zhuye_quanzi_content_item_content_bar = (TextView) findViewById(R.id.tv_zhuye_quanzi_content_item_content_bar);
        tv_zhuye_quanzi_content_item_content_votecount = (TextView) findViewById(R.id.tv_zhuye_quanzi_content_item_content_votecount);
        mJingTieText = (TextView) findViewById(R.id.jing_tie_text);
        mZhiDingTieText = (TextView) findViewById(R.id.zhiding_tie_text);
        mTvLiked = (TextView) findViewById(R.id.tv_zhuye_quanzi_content_item_content_like);
        mTvLiked.setOnClickListener(this);
        mTvCollected = (TextView) findViewById(R.id.tv_zhuye_quanzi_content_item_content_collected);
        mTvCollected.setOnClickListener(this);

        findViewById(R.id.bt_quanzi_content_item_content_return).setOnClickListener(this);
        rg_quanzi_content_item_content_bt.check(R.id.rb_quanzi_content_item_content_all);
        tv_zy_qz_content_item_content_reply.setOnClickListener(this);

        mNullDataView = findViewById(R.id.content_null);
        TextView mNullText = (TextView) mNullDataView.findViewById(R.id.tv_null_text);
        mNullText.setText("sorry,帖子已经本删除");
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
        // BOTH enables pull-down (reload from the start) and pull-up (next page).
        mPullToRefreshListView.setMode(Mode.BOTH);
        mPullToRefreshListView.setShowIndicator(false);
        // 上下拉刷新布局
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current time is shown as the last-updated label.
                String label = DateUtils.formatDateTime(ActivityCircleHot.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                isLoadMore = false;

                requestData(isLoadMore);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                isLoadMore = true;

                // isHasMore starts false, so a pull-up before any full page has arrived just ends
                // through loadNoMore.
                if (isHasMore) {
                    requestData(isLoadMore);

                } else {
                    // 没有更多数据
                    loadNoMore();
                }
            }

        });

        // On a freshly created activity the list is always empty here, so the first load starts
        // from this point.
        if (mAllDatas.size() <= 0) {
            // 手动刷新
            manualRefresh();
        }
        if (mAllAdapter == null) {
            // The activity is passed to each adapter; onClick expects the avatar and row reply
            // views to carry their GetPostData as tag.
            mAllAdapter = new GetPostDataAdapter(ActivityCircleHot.this, mAllDatas, this);

        }
        if (mLzAdapter == null) {
            mLzAdapter = new GetPostDataAdapter(ActivityCircleHot.this, mLzDatas, this);

        }

        if (mImagesAdapter == null) {
            mImagesAdapter = new GetPostDataAdapter(ActivityCircleHot.this, mImageDatas, this);

        }

        // Attaches the adapter for the current state; on creation that is STATE_LAYOUT_ALL.
        switch (mCurrentState) {
        case STATE_LAYOUT_ALL:
            mPullToRefreshListView.setAdapter(mAllAdapter);
            break;
        case STATE_LAYOUT_LZ:
            mPullToRefreshListView.setAdapter(mLzAdapter);
            break;
        case STATE_LAYOUT_IMG:
            mPullToRefreshListView.setAdapter(mAllAdapter);
            break;
        }

    }

    /**
     * 没有更多数据
     */
    private void loadNoMore() {
        // 设置显示空布局
        if (mAllDatas.size() <= 0) {
            // The empty view depends on mAllDatas whichever tab is showing.
            mPullToRefreshListView.setEmptyView(mNullDataView);
        } else {
            mPullToRefreshListView.setEmptyView(null);
        }
        // Temporarily replaces the refreshing text so the user sees why nothing loads.
        mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("没有更多数据");

        // After one second the default text is restored and the indicator is closed. This is also
        // how every failure path of requestData ends a refresh.
        mHandler.postDelayed(new Runnable() { // 正在刷新

                    @Override
                    public void run() {
                        mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在载入...");
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }, 1000);

    }

    /**
     * 请求服务器数据，加载更多还是刷新由 isMore 决定
     */
    public void requestData(final boolean isMore) {
        final String rootURL = "m=Bbs&a=getPost";
        // Kept in sync with the argument because uploadSuccess calls requestData directly, without
        // a pull gesture.
        isLoadMore = isMore;

        final Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("uid", uid);
        // Example: pageLength 10 is sent as "10".
        params.put("limit", pageLength + "");
        if (isLoadMore) {
            // maxid is the pid of the last item in mAllDatas. It stays null until a successful
            // load has set it.
            params.put("maxid", maxId);
        } else {
            // The map is new, so this removal finds nothing; a refresh simply sends no maxid.
            params.remove("maxid");
        }
        LogUtils.i("tiezi", params.toString());
        // Three outcomes: a response body, a request failure or a network exception. Each failure
        // path closes the indicator through loadNoMore.
        BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params, new IRequestResult() {

            @Override
            public void requestSuccess(String req) {

                LogUtils.i("tiezi", req);
                // A null result is treated as a parse failure and goes to loadNoMore.
                GetPost getPost = GsonUtils.json2Bean(req, GetPost.class);
                if (getPost != null) {
                    String code = getPost.getCode();
                    // "10000" is the success code, the same value the like, collect and reply
                    // handlers compare as an int.
                    if ("10000".equals(code)) {// 请求数据成功
                        List<GetPostData> callbackDatas = getPost.getData();

                        int size = callbackDatas.size();

                        // 根据获取的数据判断是否还有更多的数据
                        if (size < pageLength) {
                            // 没有更多了
                            isHasMore = false;
                        } else {
                            // Example: with limit 10, a page of 10 may be followed by more, while
                            // a page of 7 ends paging. A last page of exactly 10 costs one more
                            // pull-up that returns fewer items.
                            isHasMore = true;
                        }

                        // 刷新时清空旧数据
                        if (!isMore) {
                            // All three are cleared together so the two filtered lists stay
                            // subsets of mAllDatas.
                            mImageDatas.clear();
                            mLzDatas.clear();
                            mAllDatas.clear();
                        }

                        // A post can go into both the image list and the main-post list. If
                        // several posts in a page have first "1", mLZData ends as the last of
                        // them.
                        for (int i = 0; i < size; i++) {
                            GetPostData data = callbackDatas.get(i);

                            if ("1".equals(data.getIsimages())) {
                                mImageDatas.add(data);
                            }

                            if ("1".equals(data.getFirst())) {
                                mLzDatas.add(data);
                                mLZData = data;
                            }

                        }
                        // Added after the loop, so a load-more appends and a refresh refills the
                        // lists that were just cleared.
                        mAllDatas.addAll(callbackDatas);

                        if (mAllAdapter != null) {
                            mAllAdapter.notifyDataSetChanged();
                        }
                        if (mLzAdapter != null) {
                            mLzAdapter.notifyDataSetChanged();
                        }
                        if (mImagesAdapter != null) {
                            mImagesAdapter.notifyDataSetChanged();
                        }

                        // 刷新帖子信息
                        refreshData();
                        // 记住数据里面的最后id
                        if (!mAllDatas.isEmpty()) {
                            // The pid of the last post becomes the next maxid. Example: if the
                            // last post has pid "57", the next pull-up sends maxid=57. On an empty
                            // result the previous value stays.
                            maxId = mAllDatas.get(mAllDatas.size() - 1).getPid();
                        }

                        // Posted so it runs on the main thread. Here the empty view is toggled by
                        // visibility, while the tab and no-more paths use setEmptyView.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // 完成刷新
                                mPullToRefreshListView.onRefreshComplete();

                                if (mAllDatas.size() <= 0) {
                                    mNullDataView.setVisibility(View.VISIBLE);
                                } else {
                                    mNullDataView.setVisibility(View.GONE);
                                }
                            }
                        });

                    } else {
                        // 回调结果没有成功,没有更多了
                        loadNoMore();
                    }
                } else {
                    // 解析错误，没有更多数据
                    loadNoMore();
                }
            }

            @Override
            public void requestFail() {
                // The indicator closes one second later through loadNoMore.
                loadNoMore();
                ToastUtils.showErrorToast(ActivityCircleHot.this, getString(R.string.net_error));

            }

            @Override
            public void requestNetExeption() {
                loadNoMore();
                ToastUtils.showErrorToast(ActivityCircleHot.this, getString(R.string.net_conected_error));
                // Replaces the deleted-post text with the network error text. Nothing sets it
                // back, so it stays for the life of the activity.
                TextView mNullText = (TextView) mNullDataView.findViewById(R.id.tv_null_text);
                mNullText.setText(getString(R.string.net_conected_error));
            }
        });
    }

    /**
     * Fills the header from mLZData, with fallback texts when a field is empty or no main post has
     * loaded, and ends by making the main post the reply target.
     */
    private void refreshData() {
        if (mLZData != null) {
            tv_zhuye_quanzi_content_item_content_bar.setVisibility(View.VISIBLE);
            String isUp = mLZData.getIstup();
            // Empty or "0" hides the badge and "1" shows it; any other value leaves its visibility
            // unchanged.
            if (TextUtils.isEmpty(isUp) || isUp.equals("0")) {
                mZhiDingTieText.setVisibility(View.GONE);
            } else if (isUp.equals("1")) {
                mZhiDingTieText.setVisibility(View.VISIBLE);
            }

            String isJing = mLZData.getIsdigest();
            if (TextUtils.isEmpty(isJing) || isJing.equals("0")) {
                mJingTieText.setVisibility(View.GONE);
            } else if (isJing.equals("1")) {
                mJingTieText.setVisibility(View.VISIBLE);
            }

            String title = mLZData.getTitle();
            tv_zhuye_quanzi_content_item_content_title.setText(TextUtils.isEmpty(title) ? "找不到楼主标题" : title);

            String replies = mLZData.getReplies();
            tv_zhuye_quanzi_content_item_content_votecount.setText(TextUtils.isEmpty(replies) ? "0" : replies);

            String name = mLZData.getCname();
            tv_zhuye_quanzi_content_item_content_bar.setText(TextUtils.isEmpty(name) ? "未知板块" : name);

            // iscollect and isvote are ints; 1 marks the button as selected.
            mTvCollected.setSelected(1 == mLZData.getIscollect());
            mTvLiked.setSelected(1 == mLZData.getIsvote());
        } else {
            // INVISIBLE hides the badges but keeps their space in the layout.
            mZhiDingTieText.setVisibility(View.INVISIBLE);
            mJingTieText.setVisibility(View.INVISIBLE);
            tv_zhuye_quanzi_content_item_content_title.setText("空贴");
            tv_zhuye_quanzi_content_item_content_bar.setText("未知板块");
            mTvCollected.setSelected(false);
            mTvLiked.setSelected(false);
        }
        mSendToObj = mLZData;
    }

    /**
     * 手动刷新
     */
    private void manualRefresh() {
        isLoadMore = false; // 先设置为刷新，再刷新
        // Clears the empty view so the "deleted" layout does not show while the first page loads.
        mPullToRefreshListView.setEmptyView(null);
        // false asks the list not to scroll to the header while it starts the refresh.
        mPullToRefreshListView.setRefreshing(false);

    }

    /**
     * 初始化数据
     */

    private void initData() {

        // Emoji data is loaded once, on the shared thread pool, only when hasInitEmoji reports it
        // missing.
        if (!FaceConversionUtil.getInstace().hasInitEmoji()) {
            ThreadManager.getThreadProxyPool().execute(new Runnable() {
                @Override
                public void run() {
                    FaceConversionUtil.getInstace().getFileText(ActivityCircleHot.this);
                }
            });
        }

        rg_quanzi_content_item_content_bt.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each tab swaps the adapter and bases the empty view on its own list, so the
                // image tab can show the empty view while the thread has posts.
                switch (checkedId) {
                case R.id.rb_quanzi_content_item_content_all:
                    mCurrentState = STATE_LAYOUT_ALL;
                    if (mAllAdapter != null) {
                        mPullToRefreshListView.setAdapter(mAllAdapter);
                    }

                    if (mAllDatas.size() <= 0) {
                        mPullToRefreshListView.setEmptyView(mNullDataView);
                    } else {
                        mPullToRefreshListView.setEmptyView(null);
                    }

                    break;
                case R.id.rb_quanzi_content_item_content_landlord:
                    mCurrentState = STATE_LAYOUT_LZ;

                    if (mLzAdapter != null) {

                        mPullToRefreshListView.setAdapter(mLzAdapter);
                    }

                    if (mLzDatas.size() <= 0) {
                        mPullToRefreshListView.setEmptyView(mNullDataView);
                    } else {
                        mPullToRefreshListView.setEmptyView(null);
                    }

                    break;
                case R.id.rb_quanzi_content_item_content_image:
                    mCurrentState = STATE_LAYOUT_IMG;

                    if (mImagesAdapter != null) {
                        mPullToRefreshListView.setAdapter(mImagesAdapter);
                    }

                    if (mImageDatas.size() <= 0) {
                        mPullToRefreshListView.setEmptyView(mNullDataView);
                    } else {
                        mPullToRefreshListView.setEmptyView(null);
                    }

                    break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bt_quanzi_content_item_content_return:
            finish();
            // Applied after finish so the closing activity slides out to the right.
            this.overridePendingTransition(0, R.anim.push_right_out);
            break;
        case R.id.tv_zhuye_quanzi_content_item_content_collected: {
            // Collect and uncollect use the same request: code 10000 means it is now collected,
            // and 50005 means it was cancelled.
            String path = "m=Bbs&a=addCollect";
            Map<String, String> paras = new HashMap<String, String>();
            paras.put("uid", uid);
            paras.put("tid", tid);
            paras.put("type", "1");
            BaseVolleyPostHttp.getInstance(this).postJSON(this, path, paras, new IRequestResult() {
                @Override
                public void requestSuccess(String req) {
                    try {
                        JSONObject json_dis = new JSONObject(req);
                        int code = json_dis.getInt("code");
                        if (10000 == code) {
                            ToastUtils.showSuccessToast(ActivityCircleHot.this, "收藏成功");
                            mTvCollected.setSelected(true);
                        } else if (50005 == code) {
                            mTvCollected.setSelected(false);
                            ToastUtils.showErrorToast(ActivityCircleHot.this, "取消收藏");
                        } else {
                            ErrorCodeToast.showErrorToast(ActivityCircleHot.this, code);
                        }
                        // The broadcast goes out for any response that parses, whatever its code.
                        Intent intent_send = new Intent();
                        intent_send.setAction("android.intent.action.FinishCollect");
                        intent_send.putExtra("isFinishCollect", true);

                        sendBroadcast(intent_send);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestFail() {
                    ToastUtils.showErrorToast(ActivityCircleHot.this, getString(R.string.net_error));
                }

                @Override
                public void requestNetExeption() {
                    ToastUtils.showErrorToast(ActivityCircleHot.this, getString(R.string.net_conected_error));
                }
            });
        }
            break;
        case R.id.tv_zhuye_quanzi_content_item_content_like: {
            // Like and unlike use the same request: 10000 means liked and 50004 means the like was
            // cancelled.
            String path = "m=Bbs&a=addBbsVote";
            Map<String, String> paras = new HashMap<String, String>();
            paras.put("uid", uid);
            paras.put("tid", tid);
            paras.put("type", "1");
            BaseVolleyPostHttp.getInstance(this).postJSON(this, path, paras, new IRequestResult() {
                @Override
                public void requestSuccess(String req) {
                    try {
                        JSONObject json_dis = new JSONObject(req);
                        int code = json_dis.getInt("code");
                        // The broadcast goes out before the code is checked, so it is sent even
                        // for error codes.
                        Intent intent_send = new Intent();
                        intent_send.setAction("android.intent.action.zantie");
                        intent_send.putExtra("isZanTie", true);
                        sendBroadcast(intent_send);

                        if (10000 == code) {

                            mTvLiked.setSelected(true);
                            ToastUtils.showSuccessToast(ActivityCircleHot.this, "点赞成功");

                        } else if (50004 == code) {
                            ToastUtils.showErrorToast(ActivityCircleHot.this, "取消点赞");
                            mTvLiked.setSelected(false);
                        } else {
                            ErrorCodeToast.showErrorToast(ActivityCircleHot.this, code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void requestFail() {
                    ToastUtils.showToast(ActivityCircleHot.this, getString(R.string.net_error));
                }

                @Override
                public void requestNetExeption() {
                    ToastUtils.showErrorToast(ActivityCircleHot.this, getString(R.string.net_conected_error));
                }
            });
        }

            break;

        case R.id.tv_zy_qz_content_item_content_reply:

            // The main reply button always targets the main post: the flag is cleared and no
            // member name is shown.
            mSendToObj = mLZData;
            isReplyTieZi = false;
            if (mReplyDialog == null) {
                mReplyDialog = new ReplyWindow(ActivityCircleHot.this);
                mReplyDialog.setClickedItemListener(ActivityCircleHot.this);
                mReplyDialog.setOnClickSend(ActivityCircleHot.this);
            }
            mReplyDialog.setReplyMember(null);

            // Tapping again while the window is open closes it and hides the keyboard.
            if (mReplyDialog.isShowing()) {
                InputMethodUtils.hide(this, v);

                mReplyDialog.dismiss();

            } else {
                InputMethodUtils.show(this, v);
                mReplyDialog.show(v);
            }

            break;
        case R.id.riv_quanzi_content_item_details_photourl:
            GetPostData getPostData = (GetPostData) v.getTag();
            // This local uid shadows the field; it is the author of the tapped post, not the
            // viewer.
            String uid = getPostData.getUid();
            Intent intent = new Intent(ActivityCircleHot.this, ActivityUserInfomation.class);
            intent.putExtra("uid", uid);
            // Request code 0 comes back through onActivityResult, which also forwards it to the
            // photo window.
            this.startActivityForResult(intent, 0);
            break;
        case R.id.tv_item_reply:

            if (mReplyDialog == null) {
                mReplyDialog = new ReplyWindow(ActivityCircleHot.this);
                mReplyDialog.setClickedItemListener(ActivityCircleHot.this);
                mReplyDialog.setOnClickSend(ActivityCircleHot.this);
            }
            // The tapped floor becomes the reply target, and its pid is later sent as rpid. The
            // flag and the target go back to the main post after a reply succeeds, or when the
            // main reply button is tapped.
            mSendToObj = (GetPostData) v.getTag();
            // The nickname is shown in the reply window to mark which floor is being answered.
            String currentMember = mSendToObj.getNickname();
            // 同步回复的member值，用于点击发送时的判断用
            isReplyTieZi = true;
            mReplyDialog.setReplyMember(currentMember);

            if (mReplyDialog.isShowing()) {
                InputMethodUtils.hide(this, v);

                mReplyDialog.dismiss();

            } else {
                InputMethodUtils.show(this, v);
                mReplyDialog.show(v);
            }
            break;
        }

    }

    /**
     * Only the photo item is handled. The picker window is created once, without cropping, and
     * limited to one image.
     */
    @Override
    public void clickItem(int itemId) {
        switch (itemId) {
        case R.id.iv_reply_window_photo:

            if (mPhotoGettingWindow == null) {
                mPhotoGettingWindow = new PhotoGettingWindow(ActivityCircleHot.this);
                mPhotoGettingWindow.setCallBack(this);
                mPhotoGettingWindow.IsCut(false);
                // 回复最多带一张图片
                mPhotoGettingWindow.setmMaxCount(1);
            }

            if (mPhotoGettingWindow.isShowing()) {
                mPhotoGettingWindow.dismiss();
            } else {
                // The picker is anchored to the radio group.
                mPhotoGettingWindow.show(rg_quanzi_content_item_content_bt);
            }

            break;
        }
    }

    /**
     * Receives the picked image: a File from the camera or a list of ReleaseTableImage from the
     * album. Only one image is kept, because the list is cleared before adding. Nothing happens
     * if the reply window has already been released.
     */
    @Override
    public void get(Object data) {
        if (mReplyDialog != null) {
            if (data instanceof ArrayList && ((ArrayList<?>) data).isEmpty()) return;
            // From the album the path is the first item's local path; from the camera it is the
            // File's toString, which is its path.
            String path = data instanceof ArrayList ? ((ReleaseTableImage) ((ArrayList<?>) data).get(0)).getImage_local_path() : data.toString();
            // Shows the reply window again with the photo preview.
            mReplyDialog.show(rg_quanzi_content_item_content_bt);
            mReplyDialog.setPhoto(path);
            mSelectedImage.clear();
            ReleaseTableImage releaseTableImage = new ReleaseTableImage();
            releaseTableImage.setImage_local_path(path);
            mSelectedImage.add(releaseTableImage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the photo window, including the return from the user
        // profile (request code 0).
        if (mPhotoGettingWindow != null) {
            mPhotoGettingWindow.onActivityResult(ActivityCircleHot.this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void doSend(String content) {
        // Checks run in this order: network, then length, then whether a target is loaded. The
        // first failure shows a toast and stops.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showErrorToast(ActivityCircleHot.this, getString(R.string.net_conected_error));
            return;
        }
        int contentLength = content.length();
        // Example: 5 characters are rejected, while 6 and 2000 are accepted; 2001 is rejected.
        if (contentLength < 6) {
            ToastUtils.showErrorToast(ActivityCircleHot.this, getString(R.string.tie_content_less));
            return;
        } else if (contentLength > 2000) {
            ToastUtils.showErrorToast(ActivityCircleHot.this, getString(R.string.tie_content_more));
            return;
        }

        if (mSendToObj == null) {
            ToastUtils.showErrorToast(ActivityCircleHot.this, "帖子尚未加载");
            return;
        }
        String path = "m=Bbs&a=addPost";
        // Values are Objects because this map goes to UploadImageTask.
        Map<String, Object> paras = new HashMap<String, Object>();
        paras.put("uid", uid);
        paras.put("fid", mSendToObj.getFid());
        paras.put("tid", tid);
        if (isReplyTieZi) {

            paras.put("rpid", mSendToObj.getPid());

        } else {
            // Nothing is removed from a new map; a reply to the main post simply carries no rpid.
            paras.remove("rpid");
        }

        paras.put("message", content);
        LogUtils.i("tiezi", "params" + paras.toString());

        if (mSelectedImage != null) {
            // The reply goes through UploadImageTask on a new thread even without a picture, in
            // which case the image list is empty. The URL is current_URL plus "index.php?" plus
            // the path.
            mUploadImageTask = new UploadImageTask(ActivityCircleHot.this, BaseVolleyPostHttp.current_URL + "index.php?"
                    + path, paras, mSelectedImage);
            mUploadImageTask.setContextUploadCallBack(ActivityCircleHot.this);
            mCurrentThread = new Thread(mUploadImageTask);
            mCurrentThread.start();
        }
        // 发送之后，让对话框消失
        if (mReplyDialog != null && mReplyDialog.isShowing()) {
            // The window is dropped and rebuilt on the next tap, discarding its text and preview;
            // get ignores picked photos while it is null.
            mReplyDialog.dismiss();
            mReplyDialog = null;
            System.gc();
        }

    }

    @Override
    public void uploadSuccess(final String info, String url) {

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json_dis = new JSONObject(info);
                    int code = json_dis.getInt("code");
                    if (10000 == code) {
                        // Resets the target to the main post and clears the image so the next
                        // reply starts fresh.
                        mSendToObj = mLZData;
                        isReplyTieZi = false;
                        Intent intent_send = new Intent();
                        intent_send.setAction("android.intent.action.FinishHuitie");
                        intent_send.putExtra("isFinishHuitie", true);
                        mSelectedImage.clear();
                        sendBroadcast(intent_send);
                        // Example: with 4 posts loaded the whole thread is reloaded; with 23, a
                        // load-more from maxId appends the new reply.
                        if (mAllDatas.size() < pageLength) {
                            requestData(false);
                        } else {
                            requestData(true);

                        }
                        ToastUtils.showSuccessToast(ActivityCircleHot.this, "回复成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void uploadFail(String info, int preCurrentSize) {

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showErrorToast(ActivityCircleHot.this, "回复失败");
            }
        });

    }
}
