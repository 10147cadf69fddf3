/*
 * Shows a daily task article in a WebView and lets the user mark the task as done on the server.
 * initView loads the page by posting the article id to the server, and the finish button posts the
 * completion. A success code sets isFinishTask. Leaving by the back button or by the system back
 * key returns that flag to the caller as the isFinish extra with RESULT_OK.
 */
package com.caldenex.qye.activity.extended;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetAnswer;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class ActivityEveryDayTask extends FragmentActivity implements View.OnClickListener{
	
	private WebView mWebView;
	private TextView mFinishBtn;
	
	/**
	 * Starts false and becomes true only after the server answers with code "10000".
	 */
	private boolean  isFinishTask;
	
	private String articleid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_yuer_health_evaluation_task_web);
		
		initBundle();
		initView();
	}
	
	private void initBundle(){
		this.articleid = getIntent().getStringExtra("art_id");
	}
	
	private void initView(){
		findViewById(R.id.left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("今日任务");
		this.mFinishBtn = (TextView) findViewById(R.id.finish_task);
		this.mFinishBtn.setOnClickListener(this);
		
		this.mWebView = (WebView) findViewById(R.id.web_view);
		
		// 使用Post方法往网页传递参数
        String URL = BaseVolleyPostHttp.current_URL + "index.php?" + "m=Every&a=getAbstracts";
        // The article id from the intent is sent with type 12 as a form body; if the extra is
        // missing, string concatenation sends the text null.
        String postData = "articleid=" + articleid + "&type=12";

        this.mWebView.getSettings().setJavaScriptEnabled(true);//支持JavaScript的使用
        this.mWebView.requestFocus();
        this.mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY); //滚动条风格
        this.mWebView.postUrl(URL, EncodingUtils.getBytes(postData, "base64"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This button and the system back key set the result and the isFinish extra.
		case R.id.left_btn:
			Intent intent = new Intent(ActivityEveryDayTask.this,ActivityHealthReviews.class);
			intent.putExtra("isFinish", this.isFinishTask);
			setResult(FragmentActivity.RESULT_OK, intent);
			ActivityEveryDayTask.this.finish();
			break;
		case R.id.finish_task:
			addFinishTask();
			break;
		}	
	}
	
	
	@Override
	public void onBackPressed() {
		// Routes the system back key through the back button handler, so the isFinish result is
		// set either way.
		onClick(findViewById(R.id.left_btn));
	}
	
	private void addFinishTask(){
		String rootUrl = "m=Issue&a=task";
		
		Map<String, String> params = new HashMap<String, String>();
		// The uid comes from preferences, and an empty string is sent when none is saved.
		params.put("uid", PrefUtils.getString(this, "uid", ""));
		
		// The completion time is sent in seconds: for example, 12345678 ms becomes 12345.
		params.put("addtime", String.valueOf(System.currentTimeMillis() / 1000));
		
		params.put("articleid", articleid);
		
		
		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootUrl, params, new IRequestResult() {
			
			@Override
			public void requestSuccess(String req) {
				GetAnswer getAnswer = GsonUtils.json2Bean(req, GetAnswer.class);
				
				if(getAnswer != null){
					String code = getAnswer.getCode();
					// Only code 10000 counts as success. Any other code, or a reply that does not
					// parse, changes nothing and shows no message.
					if("10000".equals(code)){
						isFinishTask = true;
						ToastUtils.showToast(ActivityEveryDayTask.this, "任务完成");
						mFinishBtn.setText("任务完成");
						// Disabling the button stops the task from being posted a second time from
						// this page.
						mFinishBtn.setEnabled(false);
					}
				}
			}
			
			@Override
			public void requestFail() {
				ToastUtils.showErrorToast(ActivityEveryDayTask.this, getString(R.string.net_error));
			}
			
			@Override
			public void requestNetExeption() {
				ToastUtils.showErrorToast(ActivityEveryDayTask.this, getString(R.string.net_conected_error));
			}
		});
		
	}

}
