/*
 * Shows one encyclopedia article in a WebView from the article object and type passed in the
 * fragment arguments. The article id and the caller's type are posted to the server's abstracts
 * page each time the fragment resumes. No list request and no wait dialog are involved. The
 * WebView is destroyed when the fragment's view is torn down.
 */
package com.caldenex.qye.fragment.home.yuer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetAllBabyBodyArticle;

import org.apache.http.util.EncodingUtils;

/** 孕育百科文章详情 */
public class FragementArticalDetails extends Fragment {

    private static final String ARG_DATA = "data";
    private static final String ARG_TYPE = "type";
    private View mRootView;
    private GetAllBabyBodyArticle.GetAllBabyBodyArticleData mCurrentData;
    private WebView mWebView;
    private String type;

    private void initBundle(Bundle arg) {
        // The article must be Serializable and stored under ARG_DATA, as newInstance does.
        mCurrentData = (GetAllBabyBodyArticle.GetAllBabyBodyArticleData) arg.getSerializable(ARG_DATA);
        type = arg.getString(ARG_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        mRootView = inflater.inflate(R.layout.fragment_artical_details, container, false);
        initBundle(arguments);
        initView();

        return mRootView;
    }

    private void initView() {
        mWebView = (WebView) mRootView.findViewById(R.id.qye_webview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is posted again on every resume, so returning to this fragment reloads the
        // article.
        requestArticalDetail();
    }

    private void requestArticalDetail() {
        mWebView.setVisibility(View.VISIBLE);
        String URL = new StringBuilder(String.valueOf(BaseVolleyPostHttp.current_URL)).append("index.php?")
                .append("m=Every&a=getAbstracts").toString();
        // Unlike FragementArticalDetail, the type comes from the arguments, not from the article
        // object.
        String postData = "articleid=" + mCurrentData.getArticleid() + "&type=" + type;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.postUrl(URL, EncodingUtils.getBytes(postData, "UTF-8"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After destroy the WebView cannot be reused; the next onCreateView inflates a new one.
        if (mWebView != null){
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }

    public static FragementArticalDetails newInstance(GetAllBabyBodyArticle.GetAllBabyBodyArticleData content, String type){
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DATA, content);
        bundle.putString(ARG_TYPE, type);
        FragementArticalDetails fragment = new FragementArticalDetails();
        fragment.setArguments(bundle);
        return fragment;
    }

}
