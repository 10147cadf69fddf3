/*
 * Holds one response: an int status code, a message and a list of GetQuestionData items, each with
 * an id, a uid, a title and an addtime as Strings. There are only getters and setters, and each
 * item is an inner class tied to an enclosing GetQuestion.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问答列表（m=Question&a=getQuestion）
 */
public class GetQuestion implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * As an int, code reads 0 until set, so an unset bean looks the same as one whose code was 0.
	 */
	private int code;
	private String msg;
	private List<GetQuestionData> data;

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

	public List<GetQuestionData> getData() {
		return data;
	}

	public void setData(List<GetQuestionData> data) {
		this.data = data;
	}


	/**
	 * 一个问题
	 */
	public class GetQuestionData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;// 分页游标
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
