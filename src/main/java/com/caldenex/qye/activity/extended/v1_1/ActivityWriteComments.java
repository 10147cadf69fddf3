/*
 * Writes a comment on the item whose id arrives as the "id" extra, or a reply when a "commentId"
 * extra is also given. The publish button starts disabled and grey and turns enabled and green on
 * the first text change. Pressing it reports the time spent under CODE and sends only text of 5 to
 * 500 characters. The POST uses type 5; code 10000 broadcasts "com.intent.action.comment", sets
 * result 3 and finishes. Other codes show the matching error toast and also finish. The back
 * button reports the time spent and finishes.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWriteComments extends Activity implements
		View.OnClickListener, TextWatcher {
	private TextView titleTv;
	private ImageView backIv, publishIv;
	private EditText commentEt;
	/**
	 * relationid and parentid stay null unless the matching extras are present.
	 */
	private String uid, relationid, parentid;
	public static final int CODE = 3108;
	public long startTimeStamp, endTimeStamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writecomments);
		startTimeStamp = System.currentTimeMillis();
		initBundle();
		initView();
		initData();
	}

	public void initBundle() {
		uid = PrefUtils.getString(ActivityWriteComments.this, "uid", "");
		// The starting Intent must carry an extras bundle, because getExtras() is used without a
		// null check.
		String answerId = getIntent().getExtras().getString("id");
		if (answerId != null) {
			relationid = answerId;
		}
		String commentId = getIntent().getExtras().getString("commentId");
		if (commentId != null) {
			parentid = commentId;
		}
	}

	public void initView() {
		backIv = (ImageView) findViewById(R.id.left_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		publishIv = (ImageView) findViewById(R.id.right_btn);
		commentEt = (EditText) findViewById(R.id.writecomment_et);
	}

	public void initData() {
		titleTv.setText("写评论");
		backIv.setOnClickListener(ActivityWriteComments.this);
		publishIv.setOnClickListener(ActivityWriteComments.this);
		commentEt.addTextChangedListener(this);
		backIv.setImageResource(R.drawable.view_photo_back_selector);
		// Publishing stays off until onTextChanged first fires.
		publishIv.setEnabled(false);
		publishIv.setImageResource(R.drawable.fabu_gray);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					ActivityWriteComments.CODE);
			finish();
			break;

		case R.id.right_btn:
			endTimeStamp = System.currentTimeMillis();
			// The time spent is reported on every publish press, even when the length checks then
			// reject the text.
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					ActivityWriteComments.CODE);
			String content = commentEt.getText().toString();
			// Empty text does nothing. Length counts chars, so 4 characters give the
			// minimum-length toast and 501 the maximum-length toast.
			if (!TextUtils.isEmpty(content)) {
				int length = content.length();
				if (length < 5) {
					ToastUtils.showToast(ActivityWriteComments.this,
							"请最少输入5个汉字或英文");
				} else {
					if (length > 500) {
						ToastUtils.showToast(ActivityWriteComments.this,
								"最多输入500个汉字或英文");
					} else {
						addComment(content);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 添加问答长评论 OR 回复用户评论
	 */
	public void addComment(String content) {
		String path = "m=Category&a=addComment";
		Map<String, String> params = new HashMap<String, String>();
		params.put("relationid", relationid);
		params.put("uid", uid);
		params.put("content", content);
		params.put("type", "5");
		// parentid is sent only when a comment id was supplied, which makes the request a reply to
		// that comment.
		if (!TextUtils.isEmpty(parentid)) {
			params.put("parentid", parentid);
		}
		BaseVolleyPostHttp.getInstance(ActivityWriteComments.this).postJSON(
				ActivityWriteComments.this, path, params, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(req);
							int code = jsonObject.getInt("code");
							if (10000 == code) {
								Intent itB = new Intent();
								itB.setAction("com.intent.action.comment");
								// The broadcast carries only the action and reaches any receiver
								// registered for it.
								sendBroadcast(itB);
								ToastUtils.showSuccessToast(
										ActivityWriteComments.this, "写入评论成功");
								// Result code 3 is what the starting activity receives when the
								// comment was saved.
								setResult(3);
								finish();
							} else {
								// A non-success code also closes the screen after the toast, so
								// the typed text is discarded.
								ErrorCodeToast.showErrorToast(
										ActivityWriteComments.this, code);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(ActivityWriteComments.this,
								getString(R.string.net_error));
					}

					@Override
					public void requestFail() {
						((TextView) findViewById(R.id.tv_null_text))
								.setText(getString(R.string.net_conected_error));
					}
				});

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any change, including deleting back to empty, enables the button; onClick's empty check
		// then ignores presses with no text.
		publishIv.setEnabled(true);
		publishIv.setImageResource(R.drawable.fabu_green);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
