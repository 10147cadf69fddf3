/*
 * Models one response as Serializable beans: a String status code, a message and a list of
 * GetPostData entries, each of which may point to a Remessage. GetPostData is an inner class and
 * keeps a hidden reference to its enclosing GetPost, so Java serialization of an entry also writes
 * that GetPost. Remessage is static nested and stands alone. No method does more than read or
 * write one field.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子详情及回复（m=Bbs&a=getPost）
 */
public class GetPost implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * code is a String here, unlike the int code of several sibling beans, so a status check
	 * compares text and an unset code is null rather than 0.
	 */
	private String code;
	private String msg;
	/**
	 * getData returns the stored list itself, so changes made through it change this bean.
	 */
	private List<GetPostData> data;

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

	public List<GetPostData> getData() {
		return data;
	}

	public void setData(List<GetPostData> data) {
		this.data = data;
	}

	/**
	 * 一个楼层
	 */
	public class GetPostData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String tid;
		private String pid;
		private String fid;
		private String uid;
		private String first;// 1 为楼主
		private String num;// 楼层
		private String nickname;
		private String photourl;
		private String credits;
		private String title;
		private String message;
		private String cname;
		private String replies;
		private String addtime;
		private String isimages;
		private List<String> imageurl;
		private String istup;
		private String isdigest;
		/**
		 * iscollect and isvote are ints, so an absent value reads 0, while the other flags here
		 * (first, isimages, istup, isdigest) are Strings and read null.
		 */
		private int iscollect;
		private int isvote;
		/**
		 * No setter exists, so code using this API cannot assign it; it stays null until filled,
		 * and callers of getRemessage must allow for null.
		 */
		private Remessage remessage;

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		/**
		 * fid and first also have getters only, so an entry built by hand leaves them null.
		 */
		public String getFid() {
			return fid;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getFirst() {
			return first;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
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

		public String getCredits() {
			return credits;
		}

		public void setCredits(String credits) {
			this.credits = credits;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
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

		public String getIsimages() {
			return isimages;
		}

		public void setIsimages(String isimages) {
			this.isimages = isimages;
		}

		public List<String> getImageurl() {
			return imageurl;
		}

		public void setImageurl(List<String> imageurl) {
			this.imageurl = imageurl;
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

		public int getIscollect() {
			return iscollect;
		}

		public int getIsvote() {
			return isvote;
		}

		public void setIsvote(int isvote) {
			this.isvote = isvote;
		}

		public Remessage getRemessage() {
			return remessage;
		}

	}
	/**
	 * 被回复的楼层
	 */
	public static class Remessage implements Serializable {
		/**
		 * Being static nested, Remessage can be created and serialized without a GetPost; its five
		 * fields mirror the same-named fields of GetPostData.
		 */
		private static final long serialVersionUID = 1L;

		private String num;
		private String nickname;
		private String photourl;
		private String message;
		private String addtime;

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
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

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
	}
}
