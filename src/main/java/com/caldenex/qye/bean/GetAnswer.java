/*
 * Response carrying self-test questions: string code, message and a list of entries, each with a
 * question id and the question text.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 健康自测题目（m=Issue&a=getAnswer、m=Issue&a=task）
 */
public class GetAnswer implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private List<GetAnswerData> data;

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

	public List<GetAnswerData> getData() {
		return data;
	}

	public void setData(List<GetAnswerData> data) {
		this.data = data;
	}

	/**
	 * 一道题目
	 */
	public class GetAnswerData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String anid;// 题目id，提交时作为issueid
		private String questions;

		public String getAnid() {
			return anid;
		}

		public String getQuestions() {
			return questions;
		}

	}
}
