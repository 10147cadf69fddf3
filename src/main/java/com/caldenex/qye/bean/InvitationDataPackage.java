/*
 * Holds an integer status code, a message and an ArrayList of user entries. Each entry keeps its
 * profile fields as text, plus two integer fields. The outer object only stores and returns its
 * list. InvitationData is a static nested class, so entries are created and serialized without an
 * enclosing package. Nothing here validates or converts values, and toString chains from the
 * package into each entry.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @ClassName: InvitationDataPackage
 */
public class InvitationDataPackage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msg;
	/**
	 * Unlike the text code in the video group type, this code is an int, so a value that is never
	 * set reads as 0, not null.
	 */
	private int code;
	/**
	 * Typed as the concrete ArrayList, so setData accepts only an ArrayList and not any List;
	 * getData hands back that same list object.
	 */
	private ArrayList<InvitationData> data;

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

	public ArrayList<InvitationData> getData() {
		return data;
	}

	public void setData(ArrayList<InvitationData> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// Delegates to ArrayList.toString, which calls each InvitationData.toString in list order.
		return "InvitationDataPackage [msg=" + msg + ", code=" + code
				+ ", data=" + data + "]";
	}

	/**
	 * Static nested, so each entry can exist without an InvitationDataPackage and is serialized on
	 * its own.
	 */
	public static class InvitationData implements Serializable {

		private static final long serialVersionUID = 1L;
		private String urid;
		private String uid;
		private String nickname;
		private String pregnantstate;
		private String babybirthday;
		private String babysex;
		private String province;
		private String city;
		/**
		 * credits, gold and hmgold are strings, so any arithmetic on them needs the caller to
		 * parse them first.
		 */
		private String credits;
		private String gold;
		private String photourl;
		private String groupid;
		private String isexpert;
		private String iscelebrity;
		private String isrecommend;
		private String hmgold;
		private String autograph;
		/**
		 * An int flag that defaults to 0 when never set; setIsInvitation is the only way to change
		 * it.
		 */
		private int isInvitation;
		/**
		 * Defaults to 0 and is set only through setPosition; it is left out of toString.
		 */
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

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

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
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
			this.photourl = photourl;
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

		public String getIscelebrity() {
			return iscelebrity;
		}

		public void setIscelebrity(String iscelebrity) {
			this.iscelebrity = iscelebrity;
		}

		public String getIsrecommend() {
			return isrecommend;
		}

		public void setIsrecommend(String isrecommend) {
			this.isrecommend = isrecommend;
		}

		public String getHmgold() {
			return hmgold;
		}

		public void setHmgold(String hmgold) {
			this.hmgold = hmgold;
		}

		public String getAutograph() {
			return autograph;
		}

		public void setAutograph(String autograph) {
			this.autograph = autograph;
		}

		public int getIsInvitation() {
			return isInvitation;
		}

		public void setIsInvitation(int isInvitation) {
			this.isInvitation = isInvitation;
		}

		@Override
		public String toString() {
			// Lists every field in declaration order except position, so entries that differ only
			// in position print the same.
			return "InvitationData [urid=" + urid + ", uid=" + uid
					+ ", nickname=" + nickname + ", pregnantstate="
					+ pregnantstate + ", babybirthday=" + babybirthday
					+ ", babysex=" + babysex + ", province=" + province
					+ ", city=" + city + ", credits=" + credits + ", gold="
					+ gold + ", photourl=" + photourl + ", groupid=" + groupid
					+ ", isexpert=" + isexpert + ", iscelebrity=" + iscelebrity
					+ ", isrecommend=" + isrecommend + ", hmgold=" + hmgold
					+ ", autograph=" + autograph + ", isInvitation="
					+ isInvitation + "]";
		}

	}

}
