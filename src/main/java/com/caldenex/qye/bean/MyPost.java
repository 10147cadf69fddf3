/*
 * Holds one response: a String status code, a message and a list of MyPostData items, each with
 * tid, title, cname, replies and addtime. MyPostData is an inner class, so each item keeps a
 * reference to its enclosing MyPost, and the methods only read and write fields.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的发帖（m=Bbs&a=myPost）
 */
public class MyPost implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * code is a String here, so an unset value is null and checks compare text.
	 */
	private String code;
	private String msg;
	private List<MyPostData> data;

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

	public List<MyPostData> getData() {
		return data;
	}

	public void setData(List<MyPostData> data) {
		this.data = data;
	}


	/**
	 * 一个帖子
	 */
	public class MyPostData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String tid;
		private String title;
		private String cname;
		/**
		 * replies is text, so numeric use needs parsing.
		 */
		private String replies;
		private String addtime;

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
		}

		public String getReplies() {
			return replies;
		}

		public void setReplies(String replies) {
			this.replies = replies;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
	}
}
