/*
 * Maps a response with code and msg plus a nested data object of two ints, isSign and num.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

/**
 * andriod持久层，查看当前是否已经签到以及用户能够获取到的金币数的JavaBean
 *
 */
public class FindSign implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private FindSignData data;

	public FindSignData getData() {
		return data;
	}

	public void setData(FindSignData data) {
		this.data = data;
	}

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

	/**
	 * A non-static inner class, so creating one needs an enclosing FindSign, and serializing it
	 * also writes that outer object.
	 */
	public class FindSignData implements Serializable {

		private static final long serialVersionUID = 1L;
		
		/*
		 * 0 是未签到,1 为已签到
		 */
		private int isSign;
		/**
		 * Both fields are ints, so a value that was never set stays 0. An unset isSign therefore
		 * reads as not signed in.
		 */
		private int num;

		public int getIsSign() {
			return isSign;
		}

		public void setIsSign(int isSign) {
			this.isSign = isSign;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

	}

}
