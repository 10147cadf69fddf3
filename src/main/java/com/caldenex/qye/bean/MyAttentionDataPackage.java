/*
 * Holds one response: an int status code, a message and a list of MyAttention items. MyAttention
 * is static nested, so items exist without an enclosing object. It carries two identifiers, uftid
 * and id, plus title, classifyName, pregnantstate, babybirthday and addtime. There are only
 * getters and setters, with no other logic.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我关注的问题（m=Question&a=getMyAttention）
 */
public class MyAttentionDataPackage implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	private List<MyAttention> data;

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

	public List<MyAttention> getData() {
		return data;
	}

	public void setData(List<MyAttention> data) {
		this.data = data;
	}

	/**
	 * 一个关注的问题
	 */
	public static class MyAttention implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * uftid and classifyName have getters only, so a hand-built item leaves both null, and
		 * uftid is held apart from id with nothing tying the two together.
		 */
		private String uftid;// 分页游标
		private String id;
		private String title;
		private String classifyName;
		/**
		 * pregnantstate and babybirthday are Strings with no format enforced here.
		 */
		private String pregnantstate;
		private String babybirthday;
		private String addtime;

		public String getUftid() {
			return uftid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getClassifyName() {
			return classifyName;
		}

		public String getPregnantstate() {
			return pregnantstate;
		}

		public void setPregnantstate(String pregnantstate) {
			this.pregnantstate = pregnantstate;
		}

		public String getBabybirthday() {
			return babybirthday;
		}

		public void setBabybirthday(String babybirthday) {
			this.babybirthday = babybirthday;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
	}
}
