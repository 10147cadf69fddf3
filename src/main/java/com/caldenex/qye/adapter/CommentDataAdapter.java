/*
 * Renders comments on a post, each with an avatar, nickname, time, text, an optional nested reply,
 * a vote count and button, and an expert or celebrity badge. getView writes each item's list index
 * into the item and tags both buttons with it. A comment-button tap reports the author's name and
 * comment id through CommentBtnClick, and a vote tap sends the vote request. The server's response
 * code then changes the item's vote flag and count in place and redraws the list.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetComment;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.StringUtils;
import com.caldenex.qye.view.RoundImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 我要入圈页-mainactivity-主页-热门-帖子-评论-Adapter
 */
public class CommentDataAdapter extends BaseMyAdapter<GetComment.GetCommentData> implements
		View.OnClickListener {
	private LayoutInflater mInflater;
	private Context mContext;
	private String uid;

	public CommentDataAdapter(Context mContext, List<GetComment.GetCommentData> list) {
		super(mContext, list);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		// The user id sent with votes, read once at construction. It defaults to an empty string
		// when none is stored and is not refreshed later.
		uid = PrefUtils.getString(mContext, "uid", "");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.zhuye_ketang_content_item_video_comment_item,
					parent, false);
			holder = new ViewHolder();
			holder.item_nickname = (TextView) convertView
					.findViewById(R.id.tv_video_comment_item_nickname);
			holder.vIv = (ImageView) convertView.findViewById(R.id.v_iv);
			holder.item_content = (TextView) convertView
					.findViewById(R.id.tv_video_comment_item_content);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_video_commnet_content);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tv_video_comment_nickname);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_video_comment_time);
			holder.photourl = (RoundImageView) convertView
					.findViewById(R.id.riv_video_comment_photourl);
			holder.credits = (ImageView) convertView
					.findViewById(R.id.tv_video_comment_credits);
			holder.reply = (LinearLayout) convertView
					.findViewById(R.id.ll_video_comment_reply);
			holder.commentBtn = (Button) convertView
					.findViewById(R.id.comment_btn);
			holder.commentBtn.setOnClickListener(this);

			holder.commentTv = (TextView) convertView
					.findViewById(R.id.tv_votenumber);
			holder.voteBtn = (Button) convertView.findViewById(R.id.btn_addvote);
			holder.voteBtn.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetComment.GetCommentData commentData = list.get(position);
		// The stored index lets the vote callback find this item again in list after the network
		// round trip.
		commentData.setPosition(position);
		// 更新按钮的tag
		holder.commentBtn.setTag(commentData);
		holder.voteBtn.setTag(commentData);
		// 设置对应的昵称
		if (!StringUtils.isEmpty(commentData.getUsername())) {

			holder.nickname.setText(commentData.getUsername());
		} else {
			holder.nickname.setText("");
		}
		// 设置对应的评论时间
		if (!StringUtils.isEmpty(commentData.getAddtime())) {
			// addtime must be a numeric string, or parseLong throws.
			long time = Long.parseLong(commentData.getAddtime());
			String timeStirng = DataUtils.getTimeStirng(time);
			holder.time.setText(timeStirng);
		} else {
			holder.time.setText("");
		}
		// 设置评论内容
		if (!StringUtils.isEmpty(commentData.getContent())) {
			holder.content.setText(commentData.getContent());
		} else {
			holder.content.setText("");
		}
		// 判断是否有回复
		if (commentData.getReplay() == null) {// 没有回复。
			holder.reply.setVisibility(View.GONE);
		} else {// 有回复
			holder.reply.setVisibility(View.VISIBLE);
			// 设置回复的昵称
			if (!StringUtils.isEmpty(commentData.getReplay().getUsername())) {
				holder.item_nickname.setText(commentData.getReplay()
						.getUsername());
			}
			// 设置评论的内容
			if (!StringUtils.isEmpty(commentData.getReplay().getContent())) {
				holder.item_content.setText(commentData.getReplay().getContent());
			}
		}
		// 添加头像图片的显示
		if (!StringUtils.isEmpty(commentData.getPhotourl())) {
			imageLoad.displayImage(
					BaseVolleyPostHttp.current_URL + commentData.getPhotourl(),
					holder.photourl, options);
		}
		// 设置点赞的数量
		if (!TextUtils.isEmpty(commentData.getVotecount())) {
			holder.commentTv.setText(commentData.getVotecount());
		} else {
			holder.commentTv.setText("");
		}
		// 设置点赞的状态
		if (!TextUtils.isEmpty(commentData.getIsvote())) {
			if("1".equals(commentData.getIsvote())){
				holder.voteBtn.setSelected(true);
			}else if("0".equals(commentData.getIsvote())){
				holder.voteBtn.setSelected(false);
			}
		} else {
			holder.voteBtn.setSelected(false);
		}
		
		//头像左上角添加显示
		String isexpert = commentData.getIsexpert();
		String iscelebrity = commentData.getIscelebrity();
		if("1".equals(isexpert)){
			holder.vIv.setVisibility(View.VISIBLE);
			holder.vIv.setImageResource(R.drawable.v_green);
		}else if("0".equals(isexpert)){
			holder.vIv.setVisibility(View.INVISIBLE);
		}

		if("1".equals(iscelebrity)){
			holder.vIv.setVisibility(View.VISIBLE);
			holder.vIv.setImageResource(R.drawable.v_blue);
		}else if("0".equals(iscelebrity) && !"1".equals(isexpert)){
			holder.vIv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {

		public TextView item_nickname;
		public TextView item_content;
		private ImageView vIv;
		private Button voteBtn;
		private TextView commentTv;
		public TextView content;
		public TextView nickname;
		public TextView time;
		private RoundImageView photourl;
		private ImageView credits;
		private LinearLayout reply;
		private Button commentBtn;
	}

	/**
	 * 评论按钮的点击事件，接口回调获取用户的名字；点赞按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_btn:
			GetComment.GetCommentData commentData = (GetComment.GetCommentData) v.getTag();
			if (commentData != null && commentBtnClick != null) {
				String userName = commentData.getUsername();
				String commentId = commentData.getCommentid();
				commentBtnClick.getUserName(userName, commentId);
			}
			break;
		case R.id.btn_addvote:
			GetComment.GetCommentData cData = (GetComment.GetCommentData) v.getTag();
			// Index that getView stored for this item, used by addCommentVote to update the same
			// entry.
			final int position = cData.getPosition();
			if (cData != null) {
				final String commentId = cData.getCommentid();
				if (!TextUtils.isEmpty(commentId)) {
					addCommentVote(commentId,position);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 回复评论点赞
	 */
	public void addCommentVote(String commentId,final int position){
		String postName = "m=Category&a=addCommentVote";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("commentid", commentId);
		BaseVolleyPostHttp.getInstance(mContext).postJSON(mContext, postName,
				params, new IRequestResult() {
					@Override
					public void requestSuccess(String respond) {
						try {
							JSONObject jsonObject = new JSONObject(respond);
							String code = jsonObject.getString("code");
							if ("10000".equals(code)) {// 点赞成功
								list.get(position).setIsvote("1");
								String voteCount = list.get(position).getVotecount();
								list.get(position).setVotecount((Integer.parseInt(voteCount) + 1)+"");
							}else if("50004".equals(code)){//删除点赞
								list.get(position).setIsvote("0");
								String noVoteCount = list.get(position).getVotecount();
								list.get(position).setVotecount((Integer.parseInt(noVoteCount) - 1)+"");
							}
							notifyDataSetChanged();
						} catch (Exception e) {

						}

					}

					@Override
					public void requestNetExeption() {

					}

					@Override
					public void requestFail() {

					}
				});
	}

	/**
	 * Receives the tapped comment's author name and comment id. Comment-button taps do nothing
	 * until a listener is set.
	 */
	public interface CommentBtnClick {
		public void getUserName(String name,String commentId);
	}

	public CommentBtnClick commentBtnClick;

	public CommentBtnClick getCommentBtnClick() {
		return commentBtnClick;
	}

	public void setCommentBtnClick(CommentBtnClick commentBtnClick) {
		this.commentBtnClick = commentBtnClick;
	}
}
