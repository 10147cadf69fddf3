/*
 * Shows a question as a list header above all of its answers, fetched together in one POST on
 * open, on pull-down refresh and whenever the answer-submitted broadcast arrives. Each refresh
 * replaces the shared answer list and redraws the adapter. The invite button is visible only when
 * the logged-in uid equals the asker uid from the reply. The invitation flag goes to the invite
 * screen and is updated from its result. Tapping an answer row opens its detail page.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseImageViewOptions;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.ImageLoaderImageConfigUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答详情：问题及其全部回答
 */
public class ActivityQuesstionAndAnswerDetail extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView backIv;
	private TextView titleTv;
	private PullToRefreshListView mPullToRefreshListView;
	/** 问题头部 */
	private ImageView headPhotoIv, picIv;
	private TextView nickNameTv, timeTv, quesTitleTv, contentTv, answerNumTv;
	/** 底部按钮：回答、邀请 */
	private TextView answerTv, inviteTv;
	private AnswerItemAdapter adapter;
	/** 回答列表 */
	private List<JSONObject> list = new ArrayList<JSONObject>();
	private ImageLoader imageLoad;
	private DisplayImageOptions options;
	/** 用户id */
	private String uid;
	/** 问题id、提问者id、问题标题 */
	private String qid, askUid, askTitle;
	/** 1：不能再邀请 */
	private int isInvitation;
	/**
	 * Request code that ties onActivityResult to the invite screen.
	 */
	private static final int REQUEST_INVITATION = 1;
	/**
	 * Action name whose broadcast triggers a reload after an answer is submitted.
	 */
	private String answerFinish = "com.intent.action.answer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_wenda_questiondetail);
		initBundle();
		initView();
		initData();
	}

	public void initBundle() {
		// Empty string when no uid is stored, so showInvite can call equals on it without a null
		// check.
		uid = PrefUtils.getString(this, "uid", "");
		// 调用方带的"uid"有时是提问者有时是回答者，提问者以详情返回的为准
		qid = getIntent().getStringExtra("qid");
		IntentFilter filter = new IntentFilter();
		filter.addAction(answerFinish);
		// Registered here and unregistered in onDestroy; both must stay paired.
		registerReceiver(receiver, filter);
	}

	public void initView() {
		backIv = (ImageView) findViewById(R.id.left_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		answerTv = (TextView) findViewById(R.id.qdetail_answer_tv);
		inviteTv = (TextView) findViewById(R.id.qdetail_invite_tv);

		// Inflated without a parent because ListView adds it as a header and supplies its own
		// layout params.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.zhuye_wenda_questiondetail_head, null);
		headPhotoIv = (ImageView) headView.findViewById(R.id.qdetail_photo_iv);
		nickNameTv = (TextView) headView.findViewById(R.id.qdetail_nickname_tv);
		timeTv = (TextView) headView.findViewById(R.id.qdetail_time_tv);
		quesTitleTv = (TextView) headView.findViewById(R.id.qdetail_title_tv);
		contentTv = (TextView) headView.findViewById(R.id.qdetail_content_tv);
		picIv = (ImageView) headView.findViewById(R.id.qdetail_pic_iv);
		answerNumTv = (TextView) headView.findViewById(R.id.qdetail_answernum_tv);
		// The header shifts list positions, which is why onItemClick asks the list for the item
		// instead of indexing list directly.
		mPullToRefreshListView.getRefreshableView().addHeaderView(headView);
	}

	public void initData() {
		titleTv.setText("问答详情");
		backIv.setOnClickListener(this);
		answerTv.setOnClickListener(this);
		inviteTv.setOnClickListener(this);
		// Runs before any data arrives: askUid is still null, so the invite button starts hidden.
		showInvite();
		imageLoad = ImageLoaderImageConfigUtils.initLoadImageConfig(this);
		options = BaseImageViewOptions.headImageOption();

		// 只有下拉刷新，一次取回问题和全部回答
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.setShowIndicator(false);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						getQuestionDetail();
					}
				});
		mPullToRefreshListView.setOnItemClickListener(this);
		adapter = new AnswerItemAdapter(this, list);
		mPullToRefreshListView.setAdapter(adapter);
		// First load; later loads come from pull-down and the broadcast receiver.
		getQuestionDetail();
	}

	/**
	 * 获取问题详情及回答
	 */
	public void getQuestionDetail() {
		String path = "m=Question&a=getQuestionDetail";
		Map<String, String> params = new HashMap<String, String>();
		params.put("qid", qid);
		params.put("uid", uid);
		BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params,
				new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						// Called before parsing so the refresh spinner stops on every outcome,
						// including a JSON error.
						mPullToRefreshListView.onRefreshComplete();
						try {
							JSONObject object = new JSONObject(req);
							int code = object.getInt("code");
							if (10000 == code) {
								JSONObject data = object.getJSONObject("data");
								showQuestion(data);
								JSONArray answers = data.optJSONArray("answer");
								// Clearing before refilling makes each load a full replacement, so
								// repeated refreshes never duplicate answers.
								list.clear();
								if (answers != null) {
									for (int i = 0; i < answers.length(); i++) {
										list.add(answers.getJSONObject(i));
									}
								}
								// The count shown is the number of answers received, e.g. three
								// array entries give "3个回答"; a missing array gives "0个回答".
								answerNumTv.setText(list.size() + "个回答");
								adapter.notifyDataSetChanged();
							} else {
								ErrorCodeToast.showErrorToast(
										ActivityQuesstionAndAnswerDetail.this, code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestNetExeption() {
						mPullToRefreshListView.onRefreshComplete();
						ToastUtils.showErrorToast(ActivityQuesstionAndAnswerDetail.this,
								getString(R.string.net_conected_error));
					}

					@Override
					public void requestFail() {
						mPullToRefreshListView.onRefreshComplete();
						ToastUtils.showErrorToast(ActivityQuesstionAndAnswerDetail.this,
								getString(R.string.net_error));
					}
				});
	}

	/**
	 * 显示问题
	 */
	private void showQuestion(JSONObject data) {
		askUid = data.optString("uid");
		askTitle = data.optString("title");
		// optInt returns 0 when absent, meaning inviting is still allowed.
		isInvitation = data.optInt("isInvitation");
		nickNameTv.setText(data.optString("nickname"));
		imageLoad.displayImage(BaseVolleyPostHttp.current_URL
				+ data.optString("photourl"), headPhotoIv, options);
		timeTv.setText(DataUtils.getTime1(data.optString("addtime")));
		// 标题可为空
		quesTitleTv.setVisibility(TextUtils.isEmpty(askTitle) ? View.GONE : View.VISIBLE);
		// Set even when hidden, so a later non-empty title needs only the visibility change.
		quesTitleTv.setText(askTitle);
		contentTv.setText(data.optString("content"));
		String imgurl = data.optString("imgurl");
		if (TextUtils.isEmpty(imgurl)) {
			picIv.setVisibility(View.GONE);
		} else {
			picIv.setVisibility(View.VISIBLE);
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL + imgurl, picIv,
					BaseImageViewOptions.blogImageOption());
		}
		// Re-evaluated now that askUid comes from the reply.
		showInvite();
	}

	/**
	 * 提问者本人才能邀请别人回答
	 */
	private void showInvite() {
		// uid is never null here, so a null askUid simply compares unequal.
		inviteTv.setVisibility(uid.equals(askUid) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.qdetail_answer_tv:
			// 写回答
			Intent answerIt = new Intent(this, ActivityAnswerPage.class);
			answerIt.putExtra("id", qid);
			// askTitle is null if the detail has not loaded yet, and the extra is then absent.
			answerIt.putExtra("title", askTitle);
			startActivity(answerIt);
			break;
		case R.id.qdetail_invite_tv:
			// 邀请回答，返回时带回isInvitation
			Intent inviteIt = new Intent(this, InvitationFriendsActivity.class);
			inviteIt.putExtra("qid", qid);
			inviteIt.putExtra("isInvitation", isInvitation);
			// The invite screen may return a new flag through onActivityResult.
			startActivityForResult(inviteIt, REQUEST_INVITATION);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 头部返回的不是回答
		Object item = parent.getItemAtPosition(position);
		if (item instanceof JSONObject) {
			Intent it = new Intent(this, ActivityAnswerDetail.class);
			it.putExtra("id", ((JSONObject) item).optString("id"));
			startActivity(it);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_INVITATION && resultCode == RESULT_OK
				&& data != null) {
			// If the result has no flag the current value is kept.
			isInvitation = data.getIntExtra("isInvitation", isInvitation);
		}
	}

	/**
	 * 回答提交成功后刷新
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the answer-submitted action reaches this receiver, but the check keeps other
			// actions from triggering a reload.
			if (answerFinish.equals(intent.getAction())) {
				getQuestionDetail();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 回答列表适配器
	 */
	private class AnswerItemAdapter extends BaseMyAdapter<JSONObject> {

		public AnswerItemAdapter(Context context, List<JSONObject> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.zhuye_wenda_questiondetail_item, parent, false);
				holder.photoIv = (ImageView) convertView
						.findViewById(R.id.qdetail_item_photo_iv);
				holder.nickNameTv = (TextView) convertView
						.findViewById(R.id.qdetail_item_nickname_tv);
				holder.contentTv = (TextView) convertView
						.findViewById(R.id.qdetail_item_content_tv);
				holder.laudTv = (TextView) convertView
						.findViewById(R.id.qdetail_item_laud_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Positions passed to the adapter exclude headers, so they index list directly.
			JSONObject answer = list.get(position);
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL
					+ answer.optString("photourl"), holder.photoIv, options);
			holder.nickNameTv.setText(answer.optString("nickname"));
			holder.contentTv.setText(answer.optString("content"));
			// A missing laud shows as 0, e.g. laud "12" gives "12赞同 · " followed by the formatted
			// time.
			holder.laudTv.setText(answer.optString("laud", "0") + "赞同 · "
					+ DataUtils.getTime1(answer.optString("addtime")));
			return convertView;
		}

		class ViewHolder {
			private ImageView photoIv;
			private TextView nickNameTv, contentTv, laudTv;
		}
	}
}
