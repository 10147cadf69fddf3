/*
 * Fans or followed users response: int code, message and a list of static MyFansAndAttentionData
 * entries. Each entry holds both ids, profile fields, a follow flag as a string and a
 * mutual-follow flag as an int, with urid as the paging cursor.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的粉丝/关注（m=HmUser&a=getMyfansAndAttention）
 */
public class GetMyfansAndAttention implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	/**
	 * Null when the response omits data.
	 */
	private List<MyFansAndAttentionData> data;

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

	public List<MyFansAndAttentionData> getData() {
		return data;
	}

	public void setData(List<MyFansAndAttentionData> data) {
		this.data = data;
	}

	/**
	 * 一个粉丝或关注的用户
	 */
	public static class MyFansAndAttentionData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String urid;// 分页游标
		private String uid;
		/**
		 * Has a getter but no setter.
		 */
		private String followuid;
		private String nickname;
		private String photourl;
		private String autograph;
		private String pregnantstate;
		private String babybirthday;
		/**
		 * String flag, whereas the mutual-follow flag below is an int.
		 */
		private String isattention;
		/**
		 * Any value other than 1 means the follow is not mutual.
		 */
		private int iseachattention;// 1 互相关注
		private String isexpert;
		private String iscelebrity;

		public String getUrid() {
			return urid;
		}

		public void setUrid(String urid) {
			this.urid = urid;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getFollowuid() {
			return followuid;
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

		public String getAutograph() {
			return autograph;
		}

		public void setAutograph(String autograph) {
			this.autograph = autograph;
		}

		public String getPregnantstate() {
			return pregnantstate;
		}

		public void setPregnantstate(String pregnantstate) {
			this.pregnantstate = pregnantstate;
		}

		public String getBabybirthday() {
			return babybirthday;
		}

		public void setBabybirthday(String babybirthday) {
			this.babybirthday = babybirthday;
		}

		public String getIsattention() {
			return isattention;
		}

		public void setIsattention(String isattention) {
			this.isattention = isattention;
		}

		public int getIseachattention() {
			return iseachattention;
		}

		public String getIsexpert() {
			return isexpert;
		}

		public void setIsexpert(String isexpert) {
			this.isexpert = isexpert;
		}

		public String getIscelebrity() {
			return iscelebrity;
		}

		public void setIscelebrity(String iscelebrity) {
			this.iscelebrity = iscelebrity;
		}
	}
}
