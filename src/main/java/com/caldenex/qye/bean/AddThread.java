/*
 * Response holding only a result code and message, both kept as strings.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

/**
 * 发帖/咨询的返回结果，只有code和msg
 */
public class AddThread implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;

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
}
