/*
 * Models one response as Serializable beans: a String status code, a message and a list of
 * GetThreadData entries, each with poster details, counts, image URLs and a list of VoteListItem
 * voters. GetThreadData is inner and tied to its GetThread, while VoteListItem is static nested.
 * Besides the fields filled from response data, each entry stores a position int through its own
 * getter and setter.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子帖子列表（m=Bbs&a=getThread）
 */
public class GetThread implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * code is a String, so an unset value is null and comparisons are by text.
	 */
	private String code;
	private String msg;
	private List<GetThreadData> data;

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

	public List<GetThreadData> getData() {
		return data;
	}

	public void setData(List<GetThreadData> data) {
		this.data = data;
	}


	/**
	 * 一个帖子
	 */
	public class GetThreadData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String tid;
		private String uid;
		private String nickname;
		private String photourl;
		private String city;
		private String pregnantstate;
		private String preproductionperiod;
		private String babybirthday;
		private String title;
		private String addtime;
		private String replies;
		/**
		 * replies and votecount are Strings, so numeric use needs parsing and a null check.
		 */
		private String votecount;
		/**
		 * isrelation is an int here but a String in GetRelatedthread's entries, so code shared
		 * between the two lists has to convert it; when unset it reads 0.
		 */
		private int isrelation;
		/**
		 * imageurl and voteList are null until set, and their getters hand back the stored lists
		 * themselves.
		 */
		private List<String> imageurl;
		private List<VoteListItem> voteList;
		/**
		 * position starts at 0 for every entry, so an entry never given a position cannot be told
		 * apart from the first one.
		 */
		private int position;// 列表位置，仅客户端使用

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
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

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getPregnantstate() {
			return pregnantstate;
		}

		public void setPregnantstate(String pregnantstate) {
			this.pregnantstate = pregnantstate;
		}

		public String getPreproductionperiod() {
			return preproductionperiod;
		}

		public void setPreproductionperiod(String preproductionperiod) {
			this.preproductionperiod = preproductionperiod;
		}

		public String getBabybirthday() {
			return babybirthday;
		}

		public void setBabybirthday(String babybirthday) {
			this.babybirthday = babybirthday;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getReplies() {
			return replies;
		}

		public void setReplies(String replies) {
			this.replies = replies;
		}

		public String getVotecount() {
			return votecount;
		}

		public void setVotecount(String votecount) {
			this.votecount = votecount;
		}

		public int getIsrelation() {
			return isrelation;
		}

		public void setIsrelation(int isrelation) {
			this.isrelation = isrelation;
		}

		public List<String> getImageurl() {
			return imageurl;
		}

		public void setImageurl(List<String> imageurl) {
			this.imageurl = imageurl;
		}

		public List<VoteListItem> getVoteList() {
			return voteList;
		}

		public void setVoteList(List<VoteListItem> voteList) {
			this.voteList = voteList;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}
	/**
	 * 投票的用户
	 */
	public static class VoteListItem implements Serializable {
		/**
		 * Static nested, so voter items can be built and serialized without a GetThread instance.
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
