/*
 * Holds an integer status code, a message and a list of recommended user entries, along with a
 * fixed base address string on the outer object. Each Recommend entry is an inner-class instance
 * bound to its RecommendDatas. Its photourl setter puts that outer base in front of the value
 * given, so after setPhotourl the value read back is the base plus the argument. Other fields are
 * stored as given, and layoutType starts at 3 for each entry.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: RecommendDatas
 */
public class RecommendDatas implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * A public final instance field, not static, so each RecommendDatas carries its own copy;
	 * Recommend reads it through its enclosing instance in setPhotourl.
	 */
	public final String URL = "http://app.example/";

	private String msg;

	private int code;

	/**
	 * Null until setData runs; toString then prints data=null.
	 */
	private List<Recommend> data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<Recommend> getData() {
		return data;
	}

	public void setData(List<Recommend> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "RecommendDatas [msg=" + msg + ", code=" + code + ", data="
				+ data + "]";
	}

	/**
	 * Not static: a Recommend can only be created as outer.new Recommend(), and it needs that
	 * enclosing RecommendDatas for URL; serializing it also writes the enclosing object.
	 */
	public class Recommend implements Serializable {
		private static final long serialVersionUID = 1L;
		private String urid;

		private String uid;

		private String nickname;

		private String pregnantstate;

		private String babybirthday;

		private String babysex;

		private String preproductionperiod;

		private String city;

		private String credits;

		private String gold;

		private String photourl;

		private String groupid;

		private String isexpert;

		private String iscelebrity;

		private String autograph;

		private String isrecommend;

		private String fanscount;

		/**
		 * An int, unlike the count fields around it, so an unset value reads as 0.
		 */
		private int isfollowed;

		private String attencount;

		/**
		 * Each entry starts at 3 unless setLayoutType changes it; toString reports it last.
		 */
		private int layoutType = 3;

		public int getLayoutType() {
			return layoutType;
		}

		public void setLayoutType(int layoutType) {
			this.layoutType = layoutType;
		}

		public String getUrid() {
			return urid;
		}

		public void setUrid(String urid) {
			this.urid = urid;
		}

		public String getAutograph() {
			return autograph;
		}

		public void setAutograph(String autograph) {
			this.autograph = autograph;
		}

		public String getIscelebrity() {
			return iscelebrity;
		}

		public void setIscelebrity(String iscelebrity) {
			this.iscelebrity = iscelebrity;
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

		public String getBabysex() {
			return babysex;
		}

		public void setBabysex(String babysex) {
			this.babysex = babysex;
		}

		public String getPreproductionperiod() {
			return preproductionperiod;
		}

		public void setPreproductionperiod(String preproductionperiod) {
			this.preproductionperiod = preproductionperiod;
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

		public String getGold() {
			return gold;
		}

		public void setGold(String gold) {
			this.gold = gold;
		}

		public String getPhotourl() {
			return photourl;
		}

		public void setPhotourl(String photourl) {
			// Puts the base URL in front of the argument. A path like img/a.jpg is stored with the
			// base prepended. A null argument becomes the base followed by the text null. Passing
			// getPhotourl() back in adds the base a second time, so only unprefixed values should
			// be given here.
			this.photourl = URL + photourl;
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

		public String getIsrecommend() {
			return isrecommend;
		}

		public void setIsrecommend(String isrecommend) {
			this.isrecommend = isrecommend;
		}

		public String getFanscount() {
			return fanscount;
		}

		public void setFanscount(String fanscount) {
			this.fanscount = fanscount;
		}

		public int getIsfollowed() {
			return isfollowed;
		}

		public void setIsfollowed(int isfollowed) {
			this.isfollowed = isfollowed;
		}

		public String getAttencount() {
			return attencount;
		}

		public void setAttencount(String attencount) {
			this.attencount = attencount;
		}

		@Override
		public String toString() {
			// Omits autograph and iscelebrity but includes layoutType, so this text does not show
			// every stored field.
			return "Recommend [urid=" + urid + ", uid=" + uid + ", nickname="
					+ nickname + ", pregnantstate=" + pregnantstate
					+ ", babybirthday=" + babybirthday + ", babysex=" + babysex
					+ ", preproductionperiod=" + preproductionperiod
					+ ", city=" + city + ", credits=" + credits + ", gold="
					+ gold + ", photourl=" + photourl + ", groupid=" + groupid
					+ ", isexpert=" + isexpert + ", isrecommend=" + isrecommend
					+ ", fanscount=" + fanscount + ", isfollowed=" + isfollowed
					+ ", attencount=" + attencount + ", layoutType="
					+ layoutType + "]";
		}

	}
}
