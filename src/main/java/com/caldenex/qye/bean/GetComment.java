/*
 * Response for article and video comments: string code, message and a list of GetCommentData. Each
 * comment carries the author's photo and name, text, time, vote flag and count, expert and
 * celebrity flags, an optional replied-to comment as a GetCommentDataitem, and a client-side list
 * position.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 文章/视频评论列表（m=Category&a=getComment）
 */
public class GetComment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	/**
	 * Absent data leaves this null.
	 */
	private List<GetCommentData> data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<GetCommentData> getData() {
		return data;
	}

	public void setData(List<GetCommentData> data) {
		this.data = data;
	}


	/**
	 * 一条评论
	 */
	public class GetCommentData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String commentid;// 分页游标
		private String photourl;
		private String username;
		private String content;
		private String addtime;
		/**
		 * Vote state as text; votecount is text as well, so a count is parsed before arithmetic.
		 */
		private String isvote;
		private String votecount;
		/**
		 * Expert and celebrity flags are both strings; each is compared as text by callers.
		 */
		private String isexpert;
		private String iscelebrity;
		/**
		 * Null when the comment does not reply to another one.
		 */
		private GetCommentDataitem replay;// 被回复的评论
		/**
		 * Not part of the response payload, so it stays 0 until set on the client.
		 */
		private int position;// 列表位置，仅客户端使用

		public String getCommentid() {
			return commentid;
		}

		public void setCommentid(String commentid) {
			this.commentid = commentid;
		}

		public String getPhotourl() {
			return photourl;
		}

		public void setPhotourl(String photourl) {
			this.photourl = photourl;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getIsvote() {
			return isvote;
		}

		public void setIsvote(String isvote) {
			this.isvote = isvote;
		}

		public String getVotecount() {
			return votecount;
		}

		public void setVotecount(String votecount) {
			this.votecount = votecount;
		}

		public String getIsexpert() {
			return isexpert;
		}

		public void setIsexpert(String isexpert) {
			this.isexpert = isexpert;
		}

		public String getIscelebrity() {
			return iscelebrity;
		}

		public void setIscelebrity(String iscelebrity) {
			this.iscelebrity = iscelebrity;
		}

		public GetCommentDataitem getReplay() {
			return replay;
		}

		public void setReplay(GetCommentDataitem replay) {
			this.replay = replay;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}
	/**
	 * 被回复的评论
	 */
	public static class GetCommentDataitem implements Serializable {
		private static final long serialVersionUID = 1L;

		private String username;
		private String content;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
