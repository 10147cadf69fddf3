/*
 * Holds one response: an int status code, a message and a list of MyAnswer items, each with id,
 * qid, uid, title, content, laud and addtime as Strings. MyAnswer is a static nested class, so
 * items can be created and serialized without an enclosing MyAnswerDataPackage. There are only
 * getters and setters, with no other logic.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的回答（m=Question&a=getMyAnswer）
 */
public class MyAnswerDataPackage implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	private List<MyAnswer> data;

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

	public List<MyAnswer> getData() {
		return data;
	}

	public void setData(List<MyAnswer> data) {
		this.data = data;
	}

	/**
	 * 一条回答
	 */
	public static class MyAnswer implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;// 分页游标
		private String qid;
		private String uid;
		private String title;
		private String content;
		/**
		 * laud is text, so any numeric use needs parsing.
		 */
		private String laud;
		private String addtime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		/**
		 * qid and laud have getters but no setters, so hand-built items leave them null.
		 */
		public String getQid() {
			return qid;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getLaud() {
			return laud;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
	}
}
