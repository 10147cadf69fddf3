/*
 * Holds one response: an int status code, a message and a list of MyAsk items with id, uid, title
 * and addtime. MyAsk has the same four fields as GetQuestion's item class but is static nested, so
 * it needs no enclosing object, and the methods only read and write fields.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的提问（m=Question&a=getMyQuestion）
 */
public class MyAskDataPackage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An unset code reads 0.
	 */
	private int code;
	private String msg;
	private List<MyAsk> data;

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

	public List<MyAsk> getData() {
		return data;
	}

	public void setData(List<MyAsk> data) {
		this.data = data;
	}


	/**
	 * 一个提问
	 */
	public static class MyAsk implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Every field, id included, is a String.
		 */
		private String id;
		private String uid;
		private String title;
		private String addtime;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
	}
}
