/*
 * Holds the list of a user's forum replies for one request: a status code and message, plus one
 * ReplayData per reply with its own ids, text and a ReplayDataItem describing the thread it
 * belongs to. All three types are plain Serializable holders with getters and setters and no logic
 * of their own.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的回帖（m=Bbs&a=replay）
 */
public class Replay implements Serializable {
	/**
	 * A fixed serialVersionUID lets serialized copies still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The status code is kept as a String here, unlike SearchQuestion, where code is an int.
	 */
	private String code;
	private String msg;
	private List<ReplayData> data;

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

	public List<ReplayData> getData() {
		return data;
	}

	public void setData(List<ReplayData> data) {
		this.data = data;
	}


	/**
	 * 一条回帖
	 */
	public class ReplayData implements Serializable {
		/**
		 * ReplayData is an inner class without static, so each instance is tied to an enclosing
		 * Replay; ReplayDataItem below is static and needs no outer object.
		 */
		private static final long serialVersionUID = 1L;

		private String pid;// 分页游标
		private String tid;
		private String message;
		/**
		 * The thread this reply was posted in, held as a nested object.
		 */
		private ReplayDataItem replay;

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public ReplayDataItem getReplay() {
			return replay;
		}

		public void setReplay(ReplayDataItem replay) {
			this.replay = replay;
		}
	}
	/**
	 * 回复所在的帖子
	 */
	public static class ReplayDataItem implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Counts and flags such as replies, istup and isdigest are stored as text and need parsing
		 * before any numeric use.
		 */
		private String nickname;
		private String title;
		private String replies;
		private String addtime;
		private String istup;
		private String isdigest;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getReplies() {
			return replies;
		}

		public void setReplies(String replies) {
			this.replies = replies;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getIstup() {
			return istup;
		}

		public void setIstup(String istup) {
			this.istup = istup;
		}

		public String getIsdigest() {
			return isdigest;
		}

		public void setIsdigest(String isdigest) {
			this.isdigest = isdigest;
		}
	}
}
