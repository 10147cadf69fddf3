/*
 * Question label response: int code, message and a list of labels, each with only a name.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问题标签（m=Question&a=getLabel）
 */
public class GetLabel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * int here, unlike the string code in some other responses.
	 */
	private int code;
	private String msg;
	private List<GetLabelData> data;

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

	public List<GetLabelData> getData() {
		return data;
	}

	public void setData(List<GetLabelData> data) {
		this.data = data;
	}


	/**
	 * 标签。非静态内部类：调用方用 new GetLabel().new GetLabelData() 新建
	 */
	public class GetLabelData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
