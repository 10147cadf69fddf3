/*
 * Holds one response: a String status code, a message and a list of GetUserDynamicData items, each
 * with a dynamicid, a type, a comment and an addtime, all Strings. Items are an inner class tied
 * to their GetUserDynamic, and the methods only read and write fields.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户动态（m=Users&a=getUserDynamic）
 */
public class GetUserDynamic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private List<GetUserDynamicData> data;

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

	public List<GetUserDynamicData> getData() {
		return data;
	}

	public void setData(List<GetUserDynamicData> data) {
		this.data = data;
	}

	/**
	 * 一条动态
	 */
	public class GetUserDynamicData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String dynamicid;// 分页游标
		/**
		 * type is text, so a check compares strings such as "3", and nothing here enforces the
		 * range.
		 */
		private String type;// 1-8
		private String comment;
		private String addtime;

		/**
		 * dynamicid has no setter, so a hand-built item leaves it null.
		 */
		public String getDynamicid() {
			return dynamicid;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
	}
}
