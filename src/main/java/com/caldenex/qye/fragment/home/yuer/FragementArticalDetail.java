/*
 * Shows one daily or weekly article in a WebView, chosen from the DateUnit and type passed in the
 * fragment arguments. On view creation it reads the saved uid and state, shows a wait dialog, then
 * posts the date number, date unit, type, uid and state to the server to get an article list. On a
 * "10000" reply it picks one entry by date unit and position, and posts that entry's article id
 * and type to the abstracts page loaded in the WebView. The dialog is dismissed on success,
 * failure or network error.
 */
package com.caldenex.qye.fragment.home.yuer;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.DateUnit;
import com.caldenex.qye.bean.GetEveryday;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/** 定制文章详情 */
public class FragementArticalDetail extends Fragment {

    /**
     * Argument keys written by newInstance and read back by initBundle, so both must use the same
     * strings.
     */
    private static final String ARG_DATA = "data";
    private static final String ARG_TYPE = "type";
    private View mRootView;
    private WebView mWebView;
    private DateUnit mCurrentArtical;
    private String dateUnie;
    /**
     * The "1" default is overwritten in initBundle by whatever type the arguments hold, which may
     * be null.
     */
    private String type = "1";
    /**
     * Zero-based position taken from the DateUnit; the request sends it plus one, and the success
     * handler may raise it to 1.
     */
    private int mDayNum;
    private Dialog mLoadingDialog;
    /**
     * The entry picked from the returned list; its article id and type make up the WebView post
     * body.
     */
    private GetEveryday.GetEverydayData mGetTodayDate;
    private String uid;
    private String state;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The view must be inflated before initView looks up the WebView, and initBundle must run
        // before initDate because the request reads uid, state, type, dateUnie and mDayNum.
        mRootView = inflater.inflate(R.layout.fragment_artical_details, container, false);
        initBundle(arguments);
        initView();
        initDate();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each call builds a new dialog and overwrites the reference, so only the latest dialog can be
     * dismissed through dissmissDialog.
     */
    private void showDialog(String msg){
        mLoadingDialog = DialogUtils.getWaitDialog(getActivity(), msg);
        mLoadingDialog.show();
    }

    /**
     * The reference is cleared after dismissing, so a second call does nothing.
     */
    private void dissmissDialog(){
        if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            System.gc();
        }
    }

    private void initDate(){
        //根据日期数字和日期类型得到文章并加载
        requestEveryDayOrWeekArticale();
    }

    /**
     * 获取文章列表
     */
    private void requestEveryDayOrWeekArticale() {
        String rootURL = "m=Every"+"&a=getEveryday";
        Map<String, String> params = new HashMap<String, String>();
        // The server date is one-based: position 0 is sent as "1", and position 4 as "5".
        params.put("date", new StringBuilder(String.valueOf(mDayNum + 1)).toString());
        params.put("dateunit", dateUnie);
        params.put("type", type);
        params.put("uid", uid);
        params.put("pregnantstate", state);
        //Http请求
        BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), rootURL, params, new IRequestResult() {
            @Override
            public void requestSuccess(String req) {
                // The dialog is dismissed before the reply is parsed, so it closes even when the
                // code is not "10000" or the list is empty.
                dissmissDialog();
                GetEveryday getEveryday = GsonUtils.json2Bean(req, GetEveryday.class);
                String code = getEveryday.getCode();
                if ("10000".equals(code)) {
                    List<GetEveryday.GetEverydayData> list = getEveryday.getData();
                    if (list!=null&&list.size()>0){
                        // Date unit "1" always takes the first entry; any other unit indexes the
                        // list by position.
                        if (dateUnie.equals("1")) {
                            mGetTodayDate = list.get(0);
                        }else{
                            // Positions 0 and 1 both map to index 0, and position 3 maps to index
                            // 2; the clamp also changes mDayNum itself.
                            if (mDayNum <= 1) {
                                mDayNum = 1;
                            }
                            mGetTodayDate = list.get(mDayNum - 1);
                        }
                        if (mGetTodayDate!=null) {
                            requestArticalDetail();
                        }
                    }
                }
            }

            @Override
            public void requestFail() {
                dissmissDialog();
            }

            @Override
            public void requestNetExeption() {
                dissmissDialog();
            }
        });
    }

    private void initView() {
        mWebView = (WebView) mRootView.findViewById(R.id.qye_webview);
        showDialog("请稍后...");
    }

    private void initBundle(Bundle arguments) {
        // An empty string is sent when no uid or state has been saved.
        uid = PrefUtils.getString(getActivity(), "uid", "");
        state = PrefUtils.getString(getActivity(), "state","");
        // Both argument keys are expected to be present, as newInstance puts them.
        type = arguments.getString(ARG_TYPE);
        mCurrentArtical = (DateUnit) arguments.getSerializable(ARG_DATA);
        dateUnie = mCurrentArtical.getDateUnit();
        mDayNum = mCurrentArtical.getPosition();
    }

    /** 请求服务器Html文件 */
    private void requestArticalDetail() {
        // JavaScript is enabled before the post so the returned page's scripts can run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        String postData = "articleid=" + mGetTodayDate.getArticleid() + "&type="
                + mGetTodayDate.getType();
        // The target is current_URL followed by "index.php?m=Every&a=getAbstracts", the same
        // endpoint FragementArticalDetails posts to, with a UTF-8 form body.
        mWebView.postUrl(new StringBuilder(String.valueOf(BaseVolleyPostHttp.current_URL)).append("index.php?m=Every&a=getAbstracts").toString(),
                EncodingUtils.getBytes(postData, "UTF-8"));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Packs the DateUnit and type into the arguments so they are restored with the fragment.
     */
    public static FragementArticalDetail newInstance(DateUnit content, String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DATA, content);
        bundle.putString(ARG_TYPE, type);
        FragementArticalDetail fragment = new FragementArticalDetail();
        fragment.setArguments(bundle);
        return fragment;
    }
}
