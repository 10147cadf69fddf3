/*
 * Holds one response as a Serializable bean: an int status code, a message and a list of
 * GetKnowledgeData items, with plain getters and setters and no other logic.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 今日知识（m=Every&a=getTodayKnowledge）
 */
public class GetTodayKnowledge implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	private List<GetKnowledgeData> data;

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

	public List<GetKnowledgeData> getData() {
		return data;
	}

	public void setData(List<GetKnowledgeData> data) {
		this.data = data;
	}
}
