/*
 * Comment list response used by the v1.1 screens: int code, message and a list of static
 * GetCommentData entries. Each entry has the same author, text, time and flag fields as
 * GetComment's entries, but no vote fields or list position, and its replied-to comment uses the
 * nested Replay class.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表，v1.1界面使用（code为int）
 */
public class GetCommentV1_1 implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int here, whereas GetComment keeps code as a string, so the two responses are compared
	 * differently.
	 */
	private int code;
	private String msg;
	private List<GetCommentData> data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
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
	public static class GetCommentData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String commentid;
		private String photourl;
		private String username;
		private String content;
		private String addtime;
		private String isexpert;
		private String iscelebrity;
		/**
		 * Null when the comment is not a reply.
		 */
		private Replay replay;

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

		public Replay getReplay() {
			return replay;
		}

		public void setReplay(Replay replay) {
			this.replay = replay;
		}


		/**
		 * 被回复的评论
		 */
		public static class Replay implements Serializable {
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
}
