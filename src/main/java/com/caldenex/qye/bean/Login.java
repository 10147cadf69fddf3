/*
 * Holds one response as Serializable beans: an int status code, a message and a single
 * LoginDataItem rather than a list. LoginDataItem is an inner class, so each one keeps a reference
 * to its Login, and Java serialization of it writes that Login as well. Apart from getters,
 * setters and a toString that prints every field, there is no logic.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

/**
 * 登录（m=Users&a=Login）
 */
public class Login implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * code is an int, so an unset response reads 0.
	 */
	private int code;
	private String msg;
	/**
	 * data is a single object, not a list, and is null until set, so callers must check it before
	 * reading user fields.
	 */
	private LoginDataItem data;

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

	public LoginDataItem getData() {
		return data;
	}

	public void setData(LoginDataItem data) {
		this.data = data;
	}

	/**
	 * 登录用户的信息
	 */
	public class LoginDataItem implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * All user fields are Strings, including ids, counts such as credits, gold, attencount and
		 * fanscount, and dates, so numeric or date use needs parsing and a null check.
		 */
		private String uid;
		private String username;
		private String nickname;
		private String mobile;
		/**
		 * mail, qqid, wechatid, sinaid and regdate have getters only, so an item built by hand
		 * leaves them null.
		 */
		private String mail;
		private String qqid;
		private String wechatid;
		private String sinaid;
		private String regdate;
		private String city;
		private String photourl;
		private String credits;
		private String gold;
		private String groupid;
		private String isexpert;
		private String attencount;
		private String fanscount;
		private String pregnantstate;
		private String preproductionperiod;
		private String babybirthday;
		private String babysex;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getMail() {
			return mail;
		}

		public String getQqid() {
			return qqid;
		}

		public String getWechatid() {
			return wechatid;
		}

		public String getSinaid() {
			return sinaid;
		}

		public String getRegdate() {
			return regdate;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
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

		public String getGold() {
			return gold;
		}

		public void setGold(String gold) {
			this.gold = gold;
		}

		public String getGroupid() {
			return groupid;
		}

		public void setGroupid(String groupid) {
			this.groupid = groupid;
		}

		public String getIsexpert() {
			return isexpert;
		}

		public void setIsexpert(String isexpert) {
			this.isexpert = isexpert;
		}

		public String getAttencount() {
			return attencount;
		}

		public void setAttencount(String attencount) {
			this.attencount = attencount;
		}

		public String getFanscount() {
			return fanscount;
		}

		public void setFanscount(String fanscount) {
			this.fanscount = fanscount;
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

		public String getBabysex() {
			return babysex;
		}

		public void setBabysex(String babysex) {
			this.babysex = babysex;
		}

		/**
		 * Concatenates every field in declaration order, and a null field prints as the text null.
		 * For example, an item with only uid "7" set yields "LoginDataItem [uid=7, username=null,
		 * ..." through "babysex=null]". The output holds every field, mobile and mail included, so
		 * anything that logs it writes those values too.
		 */
		@Override
		public String toString() {
			return "LoginDataItem [uid=" + uid + ", username=" + username + ", nickname=" + nickname + ", mobile=" + mobile + ", mail=" + mail + ", qqid=" + qqid + ", wechatid=" + wechatid + ", sinaid=" + sinaid + ", regdate=" + regdate + ", city=" + city + ", photourl=" + photourl + ", credits=" + credits + ", gold=" + gold + ", groupid=" + groupid + ", isexpert=" + isexpert + ", attencount=" + attencount + ", fanscount=" + fanscount + ", pregnantstate=" + pregnantstate + ", preproductionperiod=" + preproductionperiod + ", babybirthday=" + babybirthday + ", babysex=" + babysex + "]";
		}
	}
}
