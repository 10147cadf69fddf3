/*
 * Shows the comments on one answer, each with avatar, expert or celebrity badge, nickname,
 * collapsible content, time and an optional quoted reply, and opens the comment-writing screen
 * from a row's reply button. getView inflates or reuses rows through a ViewHolder, binds the
 * GetCommentData at the position, and stores that item as the reply button's tag. The single
 * onClick shared by all rows reads the tag back to get the comment id and sends it together with
 * the answerId given to the constructor.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.v1_1.ActivityWriteComments;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetCommentV1_1.GetCommentData;
import com.caldenex.qye.bean.GetCommentV1_1.GetCommentData.Replay;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.view.CollapsibleTextView;
import com.caldenex.qye.view.RoundImageView;

import java.util.List;

public class CommentListAdapter extends BaseMyAdapter<GetCommentData> implements OnClickListener {

	/**
	 * Id of the answer these comments belong to; every reply intent carries it as the "id" extra.
	 */
	private String answerId;

	public CommentListAdapter(Context context, List<GetCommentData> list, String answerId) {
		super(context, list);
		this.answerId = answerId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.zhuye_wenda_commentlist_listview_item, parent, false);
			holder.iconIv = (RoundImageView) convertView.findViewById(R.id.commentlist_headphoto_iv);
			holder.vIv = (ImageView) convertView.findViewById(R.id.commentlist_v_iv);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.commentlist_nickname_tv);
			holder.sginTv = (CollapsibleTextView) convertView.findViewById(R.id.commentlist_sgin_tv);
			holder.repalyTv = (TextView) convertView.findViewById(R.id.commentlist_replay_tv);
			// All rows share this adapter as the listener, so the row's comment is found only
			// through the tag set during binding.
			holder.repalyTv.setOnClickListener(this);
			holder.timeTv = (TextView) convertView.findViewById(R.id.commentlist_time_tv);
			holder.replayLl = (LinearLayout) convertView.findViewById(R.id.commentlist_reply_layout);
			holder.userNameTv = (TextView) convertView.findViewById(R.id.reply_username_tv);
			holder.replayTv = (CollapsibleTextView) convertView.findViewById(R.id.reply_context_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Assumes a non-null list and a valid position; a null entry leaves the recycled row
		// showing its previous comment.
		GetCommentData commentData = list.get(position);
		if (commentData != null) {
			// Re-tagged on every bind so a recycled button always points at the comment it now
			// shows.
			holder.repalyTv.setTag(commentData);

			String photoUrl = commentData.getPhotourl();
			String isExpert = commentData.getIsexpert();
			String isCelebrity = commentData.getIscelebrity();
			String nickName = commentData.getUsername();
			String content = commentData.getContent();
			String time = commentData.getAddtime();

			Replay replay = commentData.getReplay();

			// The stored photo path is appended to the base URL and loaded with the imageLoad and
			// options fields of the base adapter.
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL + photoUrl, holder.iconIv, options);
			// Only "1" and "0" change the badge; a null or other value leaves the visibility from
			// an earlier bind of this row.
			if (isExpert != null) {
				if (isExpert.equals("1")) {
					holder.vIv.setVisibility(View.VISIBLE);
					holder.vIv.setImageResource(R.drawable.v_green);
				} else if (isExpert.equals("0")) {
					holder.vIv.setVisibility(View.GONE);
				}
			}
			// Celebrity is checked after expert: "1" shows blue over green, and "0" hides the badge
			// unless the user is an expert.
			if (isCelebrity != null) {

				if (isCelebrity.equals("1")) {
					holder.vIv.setVisibility(View.VISIBLE);
					holder.vIv.setImageResource(R.drawable.v_blue);
				} else if (isCelebrity.equals("0") && !"1".equals(isExpert)) {
					holder.vIv.setVisibility(View.GONE);
				}
			}
			holder.nickNameTv.setText(nickName);
			holder.sginTv.setDesc(content, BufferType.NORMAL);
			// The raw addtime string is formatted by DataUtils.getTime1.
			holder.timeTv.setText(DataUtils.getTime1(time));
			// The reply block is shown only when the comment carries a Replay, and hidden
			// otherwise so a recycled row does not show an old reply.
			if (replay != null) {
				holder.replayLl.setVisibility(View.VISIBLE);
				String userName = replay.getUsername();
				String replayContent = replay.getContent();
				holder.userNameTv.setText(userName);
				holder.replayTv.setDesc(replayContent, BufferType.NORMAL);
			} else {
				holder.replayLl.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * repalyTv is the reply button that starts the write screen, while replayTv is the collapsible
	 * text of the quoted reply.
	 */
	class ViewHolder {
		private RoundImageView iconIv;
		private ImageView vIv;
		private TextView nickNameTv;
		private CollapsibleTextView sginTv;
		private TextView timeTv;
		private CollapsibleTextView replayTv;
		private LinearLayout replayLl;
		private TextView userNameTv;
		private TextView repalyTv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commentlist_replay_tv:
			// The tag is the GetCommentData set in getView; its commentid tells the write screen
			// which comment is being answered.
			GetCommentData commentData = (GetCommentData) v.getTag();
			String commentId = commentData.getCommentid();
			Intent replayIt = new Intent(mContext, ActivityWriteComments.class);
			replayIt.putExtra("id", answerId);
			replayIt.putExtra("commentId", commentId);
			mContext.startActivity(replayIt);
			break;
		}

	}
}
