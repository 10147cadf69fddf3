/*
 * Binds comments to list rows showing the author's avatar, nickname, text and time, plus an
 * optional quoted reply. getView reuses rows through a PraiseHolder stored in the row's tag and
 * fills it from the GetCommentData at the position. It also stores that item as the tag of the
 * reply icon and the vote count. onClick reads the item back from the clicked view and hands it to
 * the ReplyListener given through setReplyListener; with no listener set, the tap is ignored.
 */
package com.caldenex.qye.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetComment.GetCommentData;
import com.caldenex.qye.bean.GetComment.GetCommentDataitem;
import com.caldenex.qye.utils.DataUtils;

import java.util.List;

/**
 * 评论adapter
 */
public class CommentLvAdapter extends BaseMyAdapter<GetCommentData> implements
		OnClickListener {

	private ReplyListener mReplyListener;

	public CommentLvAdapter(Context context, List<GetCommentData> list) {
		super(context, list);
	}

	public void setReplyListener(ReplyListener listener) {
		this.mReplyListener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View getView(int position, View convertView, ViewGroup parent) {
		PraiseHolder praiseHolder = null;
		// Views are looked up and click listeners attached only when a row is first inflated.
		// Recycled rows reuse the holder, so per-row data has to reach the listener through the
		// tags set at the end of this method.
		if (convertView == null) {
			praiseHolder = new PraiseHolder();
			convertView = mInflater.inflate(R.layout.zhuye_yuer_list_details_item,
					null);
			praiseHolder.iconIv = (ImageView) convertView.findViewById(R.id.user_icon);
			praiseHolder.nameTv = (TextView) convertView.findViewById(R.id.user_nickname);
			praiseHolder.timeTv = (TextView) convertView.findViewById(R.id.user_reply_time);
			praiseHolder.contentTv = (TextView) convertView.findViewById(R.id.user_reply);
			praiseHolder.numTv = (TextView) convertView.findViewById(R.id.user_vote_count);
			praiseHolder.replyIv = (ImageView) convertView.findViewById(R.id.user_get_reply_count);
			praiseHolder.replyLayout = convertView.findViewById(R.id.other_user_info_layout);
			praiseHolder.replyNick = (TextView) convertView.findViewById(R.id.other_user_nickname);
			praiseHolder.replyContext = (TextView) convertView.findViewById(R.id.other_user_reply);
			praiseHolder.replyIv.setOnClickListener(this);
			praiseHolder.numTv.setOnClickListener(this);
			convertView.setTag(praiseHolder);
		} else {
			praiseHolder = (PraiseHolder) convertView.getTag();
		}

		// Guards the list lookup below; with a null or empty list the row comes back unfilled.
		if (list == null || list.size() <= 0) {
			return convertView;
		}

		GetCommentData item = list.get(position);

		// 用户头像
		String iconUrl = item.getPhotourl();
		// Avatar paths are relative to the server base URL. An empty path is passed to the loader
		// as an empty string rather than as the bare base URL.
		if (TextUtils.isEmpty(iconUrl)) {
			iconUrl = "";
		} else {
			iconUrl = BaseVolleyPostHttp.current_URL + iconUrl;
		}
		imageLoad.displayImage(iconUrl, praiseHolder.iconIv, options);

		// 用户昵称
		String nickName = item.getUsername();
		if (TextUtils.isEmpty(nickName)) {
			nickName = "匿名宝宝";
		}
		praiseHolder.nameTv.setText(nickName);

		// 评论内容
		String content = item.getContent();
		// Empty comments hide the text view. Visibility is set in both branches because a recycled
		// row may have been hidden by an earlier item.
		if (TextUtils.isEmpty(content)) {
			content = "";
			praiseHolder.contentTv.setVisibility(View.GONE);
		} else {
			praiseHolder.contentTv.setVisibility(View.VISIBLE);
		}
		praiseHolder.contentTv.setText(content);

		// 评论时间
		String addTime = item.getAddtime();
		if (TextUtils.isEmpty(addTime)) {
			addTime = "0";
		} else {
			addTime = DataUtils.getTime1(addTime);
		}

		// 评论被回复情况
		GetCommentDataitem reply = item.getReplay();
		// The quoted-reply block is shown only when the comment carries a reply. Otherwise it is
		// hidden, so a recycled row does not keep an older reply.
		if (reply == null) {
			praiseHolder.replyLayout.setVisibility(View.GONE);
		} else {
			praiseHolder.replyLayout.setVisibility(View.VISIBLE);

			String otherNick = reply.getUsername();
			if (TextUtils.isEmpty(otherNick)) {
				otherNick = "匿名宝宝";
			}
			praiseHolder.replyNick.setText(otherNick);

			String otherContext = reply.getContent();
			if (TextUtils.isEmpty(otherContext)) {
				otherContext = "null";
			}
			praiseHolder.replyContext.setText(otherContext);
		}

		praiseHolder.timeTv.setText(addTime);

		// Tags are refreshed on every bind, so a tap on a reused row reports the comment it now
		// shows, not the one it was created for.
		praiseHolder.replyIv.setTag(item);
		praiseHolder.numTv.setTag(item);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Only the reply icon dispatches to the listener; a tap on the vote count shares this
		// handler but falls through to the default branch.
		switch (v.getId()) {
		case R.id.user_get_reply_count:
			GetCommentData item = (GetCommentData) v.getTag();
			if (mReplyListener != null) {
				mReplyListener.reply(item);
			}
			break;

		default:
			break;
		}
	}

	class PraiseHolder {
		ImageView iconIv; // 用户头像
		TextView nameTv; // 昵称
		View replyLayout; // 回复区域
		TextView replyNick; // 被回复人昵称
		TextView replyContext; // 被回复内容
		ImageView replyIv; // 回复
		TextView timeTv; // 时间
		TextView contentTv; // 评论内容
		TextView numTv; // 点赞
	}

	/**
	 * Callback for the reply icon; it receives the comment bound to the tapped row.
	 */
	public interface ReplyListener {
		public void reply(GetCommentData comment);
	}
}
