/*
 * Holds one response: a String status code, a message and a list of GetTaskData items, each with
 * an articleid, a title and an int isno flag. Items are an inner class and keep a reference to the
 * enclosing GetTask, and no method does more than get or set a field.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 健康任务（m=Issue&a=getTask）
 */
public class GetTask implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private List<GetTaskData> data;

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

	public List<GetTaskData> getData() {
		return data;
	}

	public void setData(List<GetTaskData> data) {
		this.data = data;
	}


	/**
	 * 一个任务
	 */
	public class GetTaskData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String articleid;
		private String title;
		private int isno;// 是否完成

		public String getArticleid() {
			return articleid;
		}

		public void setArticleid(String articleid) {
			this.articleid = articleid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * An unset isno reads 0.
		 */
		public int getIsno() {
			return isno;
		}

		public void setIsno(int isno) {
			this.isno = isno;
		}
	}
}
