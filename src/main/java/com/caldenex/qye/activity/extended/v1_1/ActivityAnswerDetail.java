/*
 * Shows one answer with its question title, author, text, optional picture and endorsement count,
 * loaded by a single POST when the screen opens. onCreate runs initBundle, initView and initData
 * in that order because the request needs the ids and the views, and the image loader must exist
 * before the reply is shown. Endorsing posts to the server and updates the count locally, then
 * broadcasts so list screens can refresh. Taps on the title, count and comment button open the
 * question, endorser list and comment list for this answer.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseImageViewOptions;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.ImageLoaderImageConfigUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答详情
 */
public class ActivityAnswerDetail extends Activity implements
		View.OnClickListener {

	private ImageView backIv;
	private TextView titleTv;
	private TextView quesTitleTv, nickNameTv, timeTv, contentTv, laudTv;
	private ImageView photoIv, picIv;
	/** 底部按钮：赞同、评论 */
	private TextView agreeTv, commentTv;
	private ImageLoader imageLoad;
	/** 用户id、回答id、问题id */
	private String uid, answerId, qid;
	/** 赞同数 */
	private int laud;
	/** 是否已赞同 */
	private boolean isEndorse;
	/**
	 * Action name broadcast after a successful endorsement; receivers must listen for exactly this
	 * string.
	 */
	private String actionZanCai = "com.intent.action.zancai";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_wenda_answerdetail);
		// Fills uid and answerId, which getAnswerDetail sends, so it must run before initData.
		initBundle();
		initView();
		initData();
	}

	public void initBundle() {
		// Falls back to an empty uid when none is stored, so the request still carries the key.
		uid = PrefUtils.getString(this, "uid", "");
		answerId = getIntent().getStringExtra("id");
	}

	public void initView() {
		backIv = (ImageView) findViewById(R.id.left_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		quesTitleTv = (TextView) findViewById(R.id.adetail_title_tv);
		photoIv = (ImageView) findViewById(R.id.adetail_photo_iv);
		nickNameTv = (TextView) findViewById(R.id.adetail_nickname_tv);
		timeTv = (TextView) findViewById(R.id.adetail_time_tv);
		contentTv = (TextView) findViewById(R.id.adetail_content_tv);
		picIv = (ImageView) findViewById(R.id.adetail_pic_iv);
		laudTv = (TextView) findViewById(R.id.adetail_laud_tv);
		agreeTv = (TextView) findViewById(R.id.adetail_agree_tv);
		commentTv = (TextView) findViewById(R.id.adetail_comment_tv);
	}

	public void initData() {
		titleTv.setText("回答详情");
		backIv.setOnClickListener(this);
		quesTitleTv.setOnClickListener(this);
		laudTv.setOnClickListener(this);
		agreeTv.setOnClickListener(this);
		commentTv.setOnClickListener(this);
		// Must be assigned before getAnswerDetail, because showAnswer uses imageLoad when the
		// reply arrives.
		imageLoad = ImageLoaderImageConfigUtils.initLoadImageConfig(this);
		getAnswerDetail();
	}

	/**
	 * 获取回答详情
	 */
	public void getAnswerDetail() {
		String path = "m=Question&a=getAnswerDetail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", answerId);
		params.put("uid", uid);
		BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params,
				new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						try {
							JSONObject object = new JSONObject(req);
							int code = object.getInt("code");
							// 10000 is the success code; any other code is passed to the shared
							// error toast and no views change.
							if (10000 == code) {
								showAnswer(object.getJSONObject("data"));
							} else {
								ErrorCodeToast.showErrorToast(ActivityAnswerDetail.this, code);
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged, leaving the views blank and qid null.
							e.printStackTrace();
						}
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(ActivityAnswerDetail.this,
								getString(R.string.net_conected_error));
					}

					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(ActivityAnswerDetail.this,
								getString(R.string.net_error));
					}
				});
	}

	/**
	 * 显示回答
	 */
	private void showAnswer(JSONObject data) {
		// optString yields an empty string when the key is missing, so after any successful load
		// qid is non-null and the title becomes clickable.
		qid = data.optString("qid");
		String title = data.optString("title");
		// 问题没有标题时显示提示文字
		quesTitleTv.setText(TextUtils.isEmpty(title) ? "查看问题" : title);
		nickNameTv.setText(data.optString("nickname"));
		// The server sends a relative path, which is appended to the base URL.
		imageLoad.displayImage(BaseVolleyPostHttp.current_URL
				+ data.optString("photourl"), photoIv,
				BaseImageViewOptions.headImageOption());
		timeTv.setText(DataUtils.getTime1(data.optString("addtime")));
		contentTv.setText(data.optString("content"));
		String imgurl = data.optString("imgurl");
		if (TextUtils.isEmpty(imgurl)) {
			picIv.setVisibility(View.GONE);
		} else {
			picIv.setVisibility(View.VISIBLE);
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL + imgurl, picIv,
					BaseImageViewOptions.blogImageOption());
		}
		// optInt gives 0 when the count is absent or not numeric.
		laud = data.optInt("laud");
		// Only the string "1" counts as endorsed; "0", a missing key or any other value leaves the
		// button as 赞同.
		isEndorse = "1".equals(data.optString("isendorse"));
		showLaud();
	}

	private void showLaud() {
		// For example laud = 5 shows "5人赞同".
		laudTv.setText(laud + "人赞同");
		agreeTv.setText(isEndorse ? "已赞同" : "赞同");
	}

	/**
	 * 赞同回答
	 */
	public void addEndorse() {
		String path = "m=Question&a=addEndorse";
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", answerId);
		params.put("uid", uid);
		BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params,
				new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						try {
							JSONObject object = new JSONObject(req);
							int code = object.getInt("code");
							if (10000 == code) {
								// The count is bumped locally instead of refetched, e.g. 5 becomes
								// 6, and isEndorse switches the button text to 已赞同.
								laud++;
								isEndorse = true;
								showLaud();
								// 问答列表收到后刷新
								Intent it = new Intent();
								it.setAction(actionZanCai);
								sendBroadcast(it);
							} else {
								ErrorCodeToast.showErrorToast(ActivityAnswerDetail.this, code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(ActivityAnswerDetail.this,
								getString(R.string.net_conected_error));
					}

					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(ActivityAnswerDetail.this,
								getString(R.string.net_error));
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.adetail_title_tv:
			// 查看问题及其他回答
			if (qid != null) {
				Intent quesIt = new Intent(this, ActivityQuesstionAndAnswerDetail.class);
				quesIt.putExtra("qid", qid);
				startActivity(quesIt);
			}
			break;
		case R.id.adetail_laud_tv:
			// 赞同者列表
			Intent agreeIt = new Intent(this, ActivityAgree.class);
			agreeIt.putExtra("id", answerId);
			startActivity(agreeIt);
			break;
		case R.id.adetail_agree_tv:
			// A second request is sent only while this screen believes the answer is not yet
			// endorsed.
			if (!isEndorse) {
				addEndorse();
			}
			break;
		case R.id.adetail_comment_tv:
			// 评论列表
			Intent commentIt = new Intent(this, ActivityCommentList.class);
			commentIt.putExtra("id", answerId);
			startActivity(commentIt);
			break;
		default:
			break;
		}
	}
}
