/*
 * Maps an enrollment response: a code and message, plus a nested data object whose isapply, isgold
 * and applycount values are all strings.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

/**
 * andriod持久层报名参加活动的JavaBean
 *
 */
public class AddEnroll implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String code;
	private String msg;
	private AddEnrollData data;
	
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
	
	public AddEnrollData getData() {
		return data;
	}
	
	public void setData(AddEnrollData data) {
		this.data = data;
	}
	
	
	
	/**
	 * A non-static inner class, so creating one needs an enclosing AddEnroll, as in outer.new
	 * AddEnrollData(). Serializing an instance also writes that outer object.
	 */
	public class AddEnrollData implements Serializable { 
		private String isapply;
		private String isgold;
		private String applycount;
		
		public AddEnrollData() {
			super();
		}
		
		public String getIsapply() {
			return isapply;
		}
		public void setIsapply(String isapply) {
			this.isapply = isapply;
		}
		public String getIsgold() {
			return isgold;
		}
		public void setIsgold(String isgold) {
			this.isgold = isgold;
		}
		public String getApplycount() {
			return applycount;
		}
		public void setApplycount(String applycount) {
			this.applycount = applycount;
		}
		
		
	}

}
