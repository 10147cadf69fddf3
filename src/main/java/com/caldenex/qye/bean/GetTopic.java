/*
 * Holds one response: an int status code, a message and a list of GetTopicData items, each an
 * inner-class object with an id, a name, an imgurl and a boolean checked flag. There are only
 * getters and setters, with no other logic.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 问题话题（m=Question&a=getTopic）
 */
public class GetTopic implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	private List<GetTopicData> data;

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

	public List<GetTopicData> getData() {
		return data;
	}

	public void setData(List<GetTopicData> data) {
		this.data = data;
	}

	/**
	 * 一个话题
	 */
	public class GetTopicData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String id;
		private String name;
		private String imgurl;
		/**
		 * Defaults to false, so each new item starts unchecked until setChecked(true) is called.
		 */
		private boolean checked;// 是否选中，仅客户端使用

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * No setter exists for imgurl, so a hand-built item leaves it null.
		 */
		public String getImgurl() {
			return imgurl;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}
	}
}
