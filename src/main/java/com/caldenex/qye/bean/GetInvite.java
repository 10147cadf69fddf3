/*
 * Invite-code response: string code and message plus a single data object whose own code field
 * holds the user's invite code.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

/**
 * 我的邀请码（m=Users&a=getInvite）
 */
public class GetInvite implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	/**
	 * A single object rather than a list; null when the response omits it.
	 */
	private GetInviteData data;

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

	public GetInviteData getData() {
		return data;
	}

	public void setData(GetInviteData data) {
		this.data = data;
	}


	/**
	 * 邀请码
	 */
	public class GetInviteData implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Separate from the outer code field: the outer one is the result code, this one the
		 * invite code.
		 */
		private String code;// 邀请码

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
