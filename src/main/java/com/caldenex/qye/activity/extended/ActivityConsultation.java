/*
 * A form for asking a question by posting a new forum thread. On publish, the title and content
 * are trimmed and checked, then sent with the stored uid to the addThread endpoint under the fixed
 * board id "28". Server code "10000" shows a success toast, other codes go to ErrorCodeToast, and
 * network failures show error toasts. The screen stays open after a post.
 */
package com.caldenex.qye.activity.extended;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.AddThread;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityConsultation extends Activity implements
		View.OnClickListener {
	private ImageView backIv;
	private TextView titleTv;
	private TextView rightTv;
	private EditText titleEt;
	private EditText contentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation);
		initView();
		// initData uses views found in initView, so the two must run in this order.
		initData();
	}

	public void initView() {
		backIv = (ImageView) findViewById(R.id.left_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		rightTv = (TextView) findViewById(R.id.right_btn);
		titleEt = (EditText) findViewById(R.id.publish_post_title);
		contentEt = (EditText) findViewById(R.id.publish_post_content);
		backIv.setOnClickListener(this);

	}

	public void initData() {
		titleTv.setText("我要咨询");
		backIv.setImageResource(R.drawable.view_photo_back_selector);
		rightTv.setText("发布");
		rightTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			String title = titleEt.getText().toString().trim();
			String content = contentEt.getText().toString().trim();
			// Checks run in order: empty title, empty content, then content shorter than 10
			// characters after trim; a 9-character message is rejected and nothing is sent.
			if (TextUtils.isEmpty(title)) {
				ToastUtils.showToast(this, "发布标题不能为空");
			} else if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast(this, "发布内容不能为空");
			} else if (content.length() < 10) {
				ToastUtils.showToast(this, "输入的内容不少于10个字");
			} else {
				publishTopic(title, content);
			}
			break;
		default:
			break;
		}
	}

	public void publishTopic(String title, String content) {
		String path = "m=Bbs&a=addThread";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtils.getString(this, "uid", ""));
		// Questions always go to board "28"; the title and message are sent as entered after
		// trimming.
		params.put("fid", "28");
		params.put("title", title);// 话题标题
		params.put("message", content);// 话题内容
		BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						AddThread addThread = GsonUtils.json2Bean(req,
								AddThread.class);
						String code = addThread.getCode();
						if (code.equals("10000")) {
							String msg = addThread.getMsg();
							// The success toast appears only when the response carries a non-null
							// msg; its text is fixed, not msg itself.
							if (msg != null) {							
								ToastUtils.showSuccessToast(
										ActivityConsultation.this, "话题发表成功");
							}
						} else {
							ErrorCodeToast.showErrorToast(
									ActivityConsultation.this, code);
						}
					}
					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(ActivityConsultation.this,
								"网络异常");
					}
					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(ActivityConsultation.this,
								getString(R.string.net_conected_error));
					}
				});
	}
}
