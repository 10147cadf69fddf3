/*
 * Response for the collection list: string code, message and a list of CollectData entries, each a
 * saved post with id, title, author nickname, reply count and two time fields.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收藏（m=Bbs&a=collect）
 */
public class Collect implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	/**
	 * May be null when the response has no data field; callers check before iterating.
	 */
	private List<CollectData> data;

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

	public List<CollectData> getData() {
		return data;
	}

	public void setData(List<CollectData> data) {
		this.data = data;
	}

	/**
	 * 收藏的帖子
	 */
	public class CollectData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String tid;
		private String title;
		private String nickname;
		private String replies;
		/**
		 * Has a getter but no setter, so it is filled only by writing the field directly.
		 */
		private String publishTime;// 发帖时间（秒）
		/**
		 * Used as the cursor for loading the next page.
		 */
		private String addtime;// 收藏时间，分页游标

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getReplies() {
			return replies;
		}

		public void setReplies(String replies) {
			this.replies = replies;
		}

		public String getPublishTime() {
			return publishTime;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
	}
}
