/*
 * Models one response as Serializable beans: a String status code, a message and a list of
 * GetRelatedthread2Data entries, each carrying its own list of GetRelatedthreadData2item voters.
 * Entries are an inner class bound to their enclosing GetRelatedthread, while the voter class is
 * static nested and can exist alone. Everything is field storage behind getters and setters.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 相关话题（m=Category&a=getRelatedthread、m=Bbs&a=getPost）
 */
public class GetRelatedthread implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * code is a String here, so status checks compare text and an unset code is null.
	 */
	private String code;
	private String msg;
	private List<GetRelatedthread2Data> data;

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

	public List<GetRelatedthread2Data> getData() {
		return data;
	}

	public void setData(List<GetRelatedthread2Data> data) {
		this.data = data;
	}

	/**
	 * 一个话题
	 */
	public class GetRelatedthread2Data implements Serializable {
		private static final long serialVersionUID = 1L;

		private String tid;
		private String pid;// 帖子页按楼层分页
		private String uid;
		private String nickname;
		private String photourl;
		private String babybirthday;
		private String city;
		private String title;
		/**
		 * votecount and replies are kept as Strings, so any numeric use needs parsing and must
		 * allow for null.
		 */
		private String votecount;
		private String replies;
		private String addtime;
		private String isrelation;
		/**
		 * imageurl and imgcount are stored independently; nothing here keeps imgcount equal to the
		 * size of imageurl.
		 */
		private List<String> imageurl;
		private String imgcount;
		/**
		 * voteList is null until set, and getVoteList returns the stored list itself, so edits
		 * through it change this entry.
		 */
		private List<GetRelatedthreadData2item> voteList;

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		/**
		 * pid and imgcount have getters but no setters, so entries built by hand leave them null.
		 */
		public String getPid() {
			return pid;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getPhotourl() {
			return photourl;
		}

		public void setPhotourl(String photourl) {
			this.photourl = photourl;
		}

		public String getBabybirthday() {
			return babybirthday;
		}

		public void setBabybirthday(String babybirthday) {
			this.babybirthday = babybirthday;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getVotecount() {
			return votecount;
		}

		public void setVotecount(String votecount) {
			this.votecount = votecount;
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

		public String getIsrelation() {
			return isrelation;
		}

		public void setIsrelation(String isrelation) {
			this.isrelation = isrelation;
		}

		public List<String> getImageurl() {
			return imageurl;
		}

		public void setImageurl(List<String> imageurl) {
			this.imageurl = imageurl;
		}

		public String getImgcount() {
			return imgcount;
		}

		public List<GetRelatedthreadData2item> getVoteList() {
			return voteList;
		}

		public void setVoteList(List<GetRelatedthreadData2item> voteList) {
			this.voteList = voteList;
		}
	}
	/**
	 * 投票的用户
	 */
	public static class GetRelatedthreadData2item implements Serializable {
		/**
		 * Static nested, so voter items need no enclosing object; they hold only uid, nickname and
		 * photourl, the same three fields as VoteListItem in GetThread.
		 */
		private static final long serialVersionUID = 1L;

		private String uid;
		private String nickname;
		private String photourl;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getPhotourl() {
			return photourl;
		}

		public void setPhotourl(String photourl) {
			this.photourl = photourl;
		}
	}
}
