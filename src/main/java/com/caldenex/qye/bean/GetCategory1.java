/*
 * Holds a response envelope made of an integer code, a message and a list of category records,
 * each a GetCategoryData1 whose fields are all strings. Both the outer and the nested class are
 * Serializable and expose only plain getters and setters, so whatever fills them supplies every
 * value and nothing here checks or converts one. GetCategoryData1 is a non-static inner class, so
 * each record carries a hidden reference to a GetCategory1 and can only be created through one.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

public class GetCategory1 implements Serializable {
	/**
	 * Java serialization compares this value when reading a stream, so keeping it at 1L lets data
	 * written before a compatible field change still load, while changing it makes older streams
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so it reads 0 when it was never set rather than null.
	 */
	private int code;
	private String msg;
	/**
	 * Null until setData is called; the setter stores the list reference it is given and getData
	 * returns that same reference, so later changes to the list by a caller show through here.
	 */
	private List<GetCategoryData1> data;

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

	public List<GetCategoryData1> getData() {
		return data;
	}

	public void setData(List<GetCategoryData1> data) {
		this.data = data;
	}

	/**
	 * Because this is a non-static inner class, constructing one needs an enclosing GetCategory1
	 * instance, and serializing a record also writes that enclosing object through the hidden
	 * reference.
	 */
	public class GetCategoryData1 implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Every field of the record, counts and flags included, is held as a String, so callers
		 * must parse numeric or flag values themselves, and each getter returns null for a field
		 * that was never set.
		 */
		private String cid;
		private String upid;
		private String cname;
		private String allowcomment;
		private String description;
		private String addtime;
		private String addaname;
		private String updatetime;
		private String updateaname;
		private String listimages;
		private String seotitle;
		private String keyword;
		private String pregnantstate;
		private String babyagemax;
		private String gestationalweeksmax;
		private String gestationalweeksmall;
		private String hits;
		private String isassociator;
		private String isLearn;
		private String isattention;
		private String articles;

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String getUpid() {
			return upid;
		}

		public void setUpid(String upid) {
			this.upid = upid;
		}

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
		}

		public String getAllowcomment() {
			return allowcomment;
		}

		public void setAllowcomment(String allowcomment) {
			this.allowcomment = allowcomment;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getAddaname() {
			return addaname;
		}

		public void setAddaname(String addaname) {
			this.addaname = addaname;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public String getUpdateaname() {
			return updateaname;
		}

		public void setUpdateaname(String updateaname) {
			this.updateaname = updateaname;
		}

		public String getListimages() {
			return listimages;
		}

		public void setListimages(String listimages) {
			this.listimages = listimages;
		}

		public String getSeotitle() {
			return seotitle;
		}

		public void setSeotitle(String seotitle) {
			this.seotitle = seotitle;
		}

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		public String getPregnantstate() {
			return pregnantstate;
		}

		public void setPregnantstate(String pregnantstate) {
			this.pregnantstate = pregnantstate;
		}

		public String getBabyagemax() {
			return babyagemax;
		}

		public void setBabyagemax(String babyagemax) {
			this.babyagemax = babyagemax;
		}

		public String getGestationalweeksmax() {
			return gestationalweeksmax;
		}

		public void setGestationalweeksmax(String gestationalweeksmax) {
			this.gestationalweeksmax = gestationalweeksmax;
		}

		public String getGestationalweeksmall() {
			return gestationalweeksmall;
		}

		public void setGestationalweeksmall(String gestationalweeksmall) {
			this.gestationalweeksmall = gestationalweeksmall;
		}

		public String getHits() {
			return hits;
		}

		public void setHits(String hits) {
			this.hits = hits;
		}

		public String getArticles() {
			return articles;
		}

		public void setArticles(String articles) {
			this.articles = articles;
		}

		public String getIsassociator() {
			return isassociator;
		}

		public void setIsassociator(String isassociator) {
			this.isassociator = isassociator;
		}

		public String getIsLearn() {
			return isLearn;
		}

		public void setIsLearn(String isLearn) {
			this.isLearn = isLearn;
		}

		public String getIsattention() {
			return isattention;
		}

		public void setIsattention(String isattention) {
			this.isattention = isattention;
		}

	}
}
