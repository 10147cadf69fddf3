/*
 * Holds the result of a question search: a numeric status code, a message, and the matching
 * questions, each reduced to its id, the id of the user behind it, and its title. Plain
 * Serializable holders with no logic.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索问题（m=Question&a=searchQuestion）
 */
public class SearchQuestion implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * code is an int here, so only a numeric value can be stored in it.
	 */
	private int code;
	private String msg;
	private List<QuestionData> data;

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

	public List<QuestionData> getData() {
		return data;
	}

	public void setData(List<QuestionData> data) {
		this.data = data;
	}


	/**
	 * 一个问题
	 */
	public static class QuestionData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;
		private String uid;
		private String title;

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
	}
}
