/*
 * Holds a user-profile response made of an int code, a message and one UserInfoData record.
 * UserInfoData stores profile, counter and flag values, mostly as Strings, with isfollowed and
 * isSign as ints, and both classes print themselves in toString. The setter for data is named
 * setmData, not setData, so code or bean tools that look up setData by name will not find it,
 * while getData still returns the field.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

public class GetUser implements Serializable {


	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an unset code reads 0 rather than null.
	 */
	private int code;
	private String msg;
	private UserInfoData data;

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

	public UserInfoData getData() {
		return data;
	}

	/**
	 * Stores the reference it is given without copying, so later changes to that object show
	 * through getData.
	 */
	public void setmData(UserInfoData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Labels the record mData although the field is data, and prints it through
		// UserInfoData.toString.
		return "GetUser [code=" + code + ", msg=" + msg + ", mData=" + data
				+ "]";
	}

	/**
	 * Being a non-static inner class, it can only be constructed through a GetUser instance, and
	 * serializing it also writes that enclosing object.
	 */
	public class UserInfoData implements Serializable {
	
		private static final long serialVersionUID = 1L;

		/**
		 * Counters such as fanscount, attencount, credits, gold and hmgold are Strings, so any
		 * arithmetic needs parsing first, and callers must handle a null or non-numeric value.
		 */
		private String uid;
		private String nickname;
		private String mobile;
		private String pregnantstate;
		private String preproductionperiod;
		private String isexpert;
		private String iscelebrity;
		private String fanscount;
		private String attencount;
		private String credits;
		private String gold;
		private String hmgold;
		private String appid;
		private String isrecommend;
		private String babysex;
		private String babybirthday;
		private String autograph;// 个人签名
		private String urid;
		private String photourl;
		/**
		 * isfollowed and isSign are ints, so unlike the String flags they read 0 when never set
		 * and can never be null.
		 */
		private int isfollowed;
		private int isSign;// 今日签到
		private String city;// 城市
		private String groupid;
		private String invite;// 邀请码
		private String province;// 省
		private String experience;// 经验值
		private String achievement;// 成就

		public String getInvite() {
			return invite;
		}

		public void setInvite(String invite) {
			this.invite = invite;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getIscelebrity() {
			return iscelebrity;
		}

		public void setIscelebrity(String iscelebrity) {
			this.iscelebrity = iscelebrity;
		}

		public String getAutograph() {
			return autograph;
		}

		public void setAutograph(String autograph) {
			this.autograph = autograph;
		}

		public String getHmgold() {
			return hmgold;
		}

		public void setHmgold(String hmgold) {
			this.hmgold = hmgold;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getAppid() {
			return appid;
		}

		public void setAppid(String appid) {
			this.appid = appid;
		}

		public String getAttencount() {
			return attencount;
		}

		public void setAttencount(String attencount) {
			this.attencount = attencount;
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

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCredits() {
			return credits;
		}

		public void setCredits(String credits) {
			this.credits = credits;
		}

		public String getFanscount() {
			return fanscount;
		}

		public void setFanscount(String fanscount) {
			this.fanscount = fanscount;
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

		public int getIsSign() {
			return isSign;
		}

		public void setIsSign(int isSign) {
			this.isSign = isSign;
		}

		public String getIsexpert() {
			return isexpert;
		}

		public void setIsexpert(String isexpert) {
			this.isexpert = isexpert;
		}

		public int getIsfollowed() {
			return isfollowed;
		}

		public void setIsfollowed(int isfollowed) {
			this.isfollowed = isfollowed;
		}

		public String getIsrecommend() {
			return isrecommend;
		}

		public void setIsrecommend(String isrecommend) {
			this.isrecommend = isrecommend;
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

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getUrid() {
			return urid;
		}

		public void setUrid(String urid) {
			this.urid = urid;
		}

		public String getExperience() {
			return experience;
		}

		public void setExperience(String experience) {
			this.experience = experience;
		}

		public String getAchievement() {
			return achievement;
		}

		public void setAchievement(String achievement) {
			this.achievement = achievement;
		}

		@Override
		public String toString() {
			// Includes all 27 fields, mobile and invite among them, so the whole profile appears
			// wherever this text is written; nulls print as the text null.
			return "UserInfoData [attencount=" + attencount
					+ ", babybirthday=" + babybirthday + ", babysex=" + babysex
					+ ", province=" + province + ", city=" + city
					+ ", credits=" + credits + ", fanscount=" + fanscount
					+ ", gold=" + gold + ", groupid=" + groupid + ", hmgold="
					+ hmgold + ", appid=" + appid + ", isSign=" + isSign
					+ ", isexpert=" + isexpert + ", isfollowed=" + isfollowed
					+ ", iscelebrity=" + iscelebrity + ", isrecommend="
					+ isrecommend + ", nickname=" + nickname + ", photourl="
					+ photourl + ", pregnantstate=" + pregnantstate
					+ ", preproductionperiod=" + preproductionperiod + ", uid="
					+ uid + ", urid=" + urid + ", mobile=" + mobile
					+ ", autograph=" + autograph + ", invite=" + invite
					+ ", experience=" + experience + ", achievement="
					+ achievement + "]";
		}
		
	}

}
