/*
 * Loads an activity's detail page by POSTing the activity id from the launching intent to the
 * server's detail endpoint and rendering whatever page comes back in a WebView. The time from
 * creation until the back button is pressed is reported to UserAccessStatistics before the screen
 * closes.
 */
package com.caldenex.qye.activity.extended;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.utils.NetworkUtils;
import com.caldenex.qye.utils.ToastUtils;

import org.apache.http.util.EncodingUtils;

public class ActivityContentDetail extends FragmentActivity implements View.OnClickListener {

	/**
	 * Passed to UserAccessStatistics with the visit's start and end times to identify this screen.
	 */
	public static final int CODE = 5012;
	private String act_id;

	public long startTimeStamp;
	public long endTimeStamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// act_id has to be read before initView, which builds the POST body from it; a missing
		// extra becomes the text "null" in the body.
		initBundle();
		setContentView(R.layout.zhuye_huodong_content_item_web);
		// Start of the timed visit, paired with endTimeStamp set in onClick.
		startTimeStamp = System.currentTimeMillis();
		initView();
	}

	private void initBundle() {
		act_id = getIntent().getStringExtra("act_id");
	}

	public void initView() {

		findViewById(R.id.left_btn).setOnClickListener(this);

		TextView textTitle = (TextView) findViewById(R.id.title_tv);

		textTitle.setText("\u6d3b\u52a8\u8be6\u60c5");

		WebView web = (WebView) findViewById(R.id.web);

		// 拼接URL
		String URL = BaseVolleyPostHttp.current_URL + "index.php?"
				+ "m=Activity&a=getDetail";
		// 拼接activityid
		String postData = "activityid=" + act_id;

		web.getSettings().setJavaScriptEnabled(true); // 支持js
		web.requestFocus();
		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// With no connection only an error toast is shown, the WebView stays empty and nothing
		// retries later.
		if (!NetworkUtils.isNetworkConnected(this)) {
			ToastUtils.showErrorToast(this, getString(R.string.net_conected_error));
		} else {
			// The body is the form pair "activityid=<id>" sent as UTF-8 bytes, so the server sees
			// an ordinary form POST.
			web.postUrl(URL, EncodingUtils.getBytes(postData, "UTF-8"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);
			finish();
			overridePendingTransition(0, R.anim.push_left_out);
			break;
		}
	}

}
