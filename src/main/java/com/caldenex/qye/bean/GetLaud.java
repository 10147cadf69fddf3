/*
 * Like ranking response: int code, message and a list of ranked users. Each user has id, nickname,
 * photo, like count, rank, expert and celebrity flags, baby birthday, due date and a client-side
 * list position.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 点赞排行榜（m=Question&a=getLaud）
 */
public class GetLaud implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	/**
	 * Null when the response has no data.
	 */
	private List<GetLaudData> data;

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

	public List<GetLaudData> getData() {
		return data;
	}

	public void setData(List<GetLaudData> data) {
		this.data = data;
	}

	/**
	 * 排行榜中的一个用户
	 */
	public class GetLaudData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String uid;
		private String nickname;
		private String photourl;
		/**
		 * Has a getter only and stays a string, so it is parsed before numeric use.
		 */
		private String count;// 获赞数
		/**
		 * Rank as text, kept apart from the list position below.
		 */
		private String num;// 名次
		private String isexpert;
		private String iscelebrity;
		private String babybirthday;
		private String preproductionperiod;
		/**
		 * Not in the response; stays 0 until the client sets it.
		 */
		private int position;// 列表位置，仅客户端使用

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

		public String getCount() {
			return count;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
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

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}
}
