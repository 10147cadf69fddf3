/*
 * Shows the invitation-code application page. onCreate inflates the layout. initView binds the
 * back button, title and WebView. initData sets the title and loads the server form into the
 * WebView with JavaScript enabled. The back button finishes the activity.
 */
package com.caldenex.qye.activity.v1_1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;

/**
 * 邀请码申请页面
 */
public class InvitationCodeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuce_invitationcode);
        // initView must run before initData, because initData writes to the title and WebView
        // fields that initView looks up.
        initView();
        initData();
    }

    private ImageView backIv;
    private TextView titleTv;
    private WebView webView;

    public void initView() {
        backIv = (ImageView) findViewById(R.id.left_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        webView = (WebView) findViewById(R.id.webview);
        backIv.setOnClickListener(this);
    }

    public void initData() {
        titleTv.setText("邀请申请");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://app.sample-host.example/index.php?m=Invite&a=addInvite");
        // The chrome client passes alerts straight to the default WebChromeClient handling, so
        // alert dialogs from the page behave as a plain WebView shows them.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
        }
    }
}
