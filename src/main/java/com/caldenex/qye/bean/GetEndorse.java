/*
 * Response listing users who endorsed something: int code, message and a list of users. Each user
 * carries id, nickname, photo, pregnancy state, baby birthday, due-date field and expert and
 * celebrity flags, plus a gid used as the paging cursor.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 赞同列表（m=Question&a=getEndorse）
 */
public class GetEndorse implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	/**
	 * Null when the response omits data.
	 */
	private List<GetEndorseData> data;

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

	public List<GetEndorseData> getData() {
		return data;
	}

	public void setData(List<GetEndorseData> data) {
		this.data = data;
	}

	/**
	 * 一个赞同的用户
	 */
	public class GetEndorseData implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Has a getter but no setter.
		 */
		private String gid;// 分页游标
		private String uid;
		private String nickname;
		private String photourl;
		/**
		 * Pregnancy state, baby birthday and due date are all kept as raw strings from the
		 * response.
		 */
		private String pregnantstate;
		private String babybirthday;
		private String preproductionperiod;
		/**
		 * Both flags are strings and are read by text comparison.
		 */
		private String isexpert;
		private String iscelebrity;

		public String getGid() {
			return gid;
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

		public String getPreproductionperiod() {
			return preproductionperiod;
		}

		public void setPreproductionperiod(String preproductionperiod) {
			this.preproductionperiod = preproductionperiod;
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
