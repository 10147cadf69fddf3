/*
 * Shows the user agreement from a bundled HTML asset in a WebView with JavaScript enabled. The
 * back button sends the time spent on the page to UserAccessStatistics, then closes with a
 * slide-out animation.
 */
package com.caldenex.qye.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.UserAccessStatistics;

/**
 * 类描述：隐私政策页面
 */
public class PrivacyPoliciesActivity extends FragmentActivity implements android.view.View.OnClickListener {
	public static final int CODE = 1018;// 埋点
	/**
	 * 隐私政策
	 */
	private WebView mWebView;
	public long startTimeStamp;
    public long endTimeStamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_yinsizhengce);

		//埋点
		startTimeStamp = System.currentTimeMillis();
		initView();

	}

	private void initView() {
		ImageView left_btn = (ImageView) findViewById(R.id.left_btn);
		
		left_btn.setImageResource(R.drawable.view_photo_back_selector);
		left_btn.setOnClickListener(this);
		TextView top_tv_title = (TextView) this.findViewById(R.id.title_tv);
		top_tv_title.setText("用户协议");
		mWebView = (WebView) this.findViewById(R.id.web_yinsizhengce);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		if (mWebView != null) {
			// Loads the page from the app's assets folder instead of the network.
			mWebView.loadUrl("file:///android_asset/service_user.html");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// 埋点
           endTimeStamp = System.currentTimeMillis();
           // The duration runs from onCreate to this back tap.
           UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);	
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		}
	}
}
