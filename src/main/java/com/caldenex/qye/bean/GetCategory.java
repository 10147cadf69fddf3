/*
 * Maps the category-list response: a code and message plus a list of category records. Each record
 * is a flat set of string fields: ids such as cid and upid, name and description, add and update
 * times with addaname and updateaname, image strings, counters such as hits, articles and pages,
 * keyword and seotitle, baby-age and gestational-week bounds, and flags such as isattention,
 * isLearn and allowcomment. Every value, numeric-looking or not, is a String, so arithmetic or
 * comparison needs parsing first, and a field that was never set stays null.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * andriod持久层获取孕期分类Javabean
 * 
 */
public class GetCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	/**
	 * Stays null until set, and getData returns that same list reference.
	 */
	private List<GetCategoryData> data;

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

	public List<GetCategoryData> getData() {
		return data;
	}

	public void setData(List<GetCategoryData> data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each item needs an enclosing GetCategory. Serializing an item
	 * also writes the outer object and its whole list.
	 */
	public class GetCategoryData implements Serializable {

		private static final long serialVersionUID = 1L;

		private String cid;
		private String cname;
		private String description;
		private String updatetime;
		private String pregnantstate;
		private String isattention;
		private String isassociator;
		private String updateaname;
		private String images;
		private String allowcomment;
		/**
		 * hits, articles and pages are counts kept as strings. Integer.parseInt throws
		 * NumberFormatException on a null or empty value, so check for those before parsing.
		 */
		private String hits;
		private String addaname;
		private String listimages;
		private String addtime;
		private String articles;
		/**
		 * The bounds come in pairs: babyagesmall with babyagemax, and gestationalweeksmall with
		 * gestationalweeksmax. As strings they compare character by character, so "10" sorts
		 * before "9". Parse them before any range check.
		 */
		private String babyagemax;
		private String upid;
		private String keyword;
		private String seotitle;
		private String gestationalweeksmax;
		private String babyagesmall;
		private String gestationalweeksmall;
		/**
		 * isLearn, isattention and allowcomment are flag strings that stay null when absent.
		 * Calling equals on a constant rather than on the field avoids a NullPointerException.
		 */
		private String isLearn;
		private String pages;

		public String getPages() {
			return pages;
		}

		public void setPages(String pages) {
			this.pages = pages;
		}

		public String getAddaname() {
			return addaname;
		}

		public void setAddaname(String addaname) {
			this.addaname = addaname;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getAllowcomment() {
			return allowcomment;
		}

		public void setAllowcomment(String allowcomment) {
			this.allowcomment = allowcomment;
		}

		public String getArticles() {
			return articles;
		}

		public void setArticles(String articles) {
			this.articles = articles;
		}

		public String getBabyagemax() {
			return babyagemax;
		}

		public void setBabyagemax(String babyagemax) {
			this.babyagemax = babyagemax;
		}

		public String getBabyagesmall() {
			return babyagesmall;
		}

		public void setBabyagesmall(String babyagesmall) {
			this.babyagesmall = babyagesmall;
		}

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String getCname() {
			return cname;
		}

		public void setCname(String cname) {
			this.cname = cname;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getGestationalweeksmall() {
			return gestationalweeksmall;
		}

		public void setGestationalweeksmall(String gestationalweeksmall) {
			this.gestationalweeksmall = gestationalweeksmall;
		}

		public String getGestationalweeksmax() {
			return gestationalweeksmax;
		}

		public void setGestationalweeksmax(String gestationalweeksmax) {
			this.gestationalweeksmax = gestationalweeksmax;
		}

		public String getHits() {
			return hits;
		}

		public void setHits(String hits) {
			this.hits = hits;
		}

		public String getImages() {
			return images;
		}

		public void setImages(String images) {
			this.images = images;
		}

		public String getIsassociator() {
			return isassociator;
		}

		public void setIsassociator(String isassociator) {
			this.isassociator = isassociator;
		}

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		public String getListimages() {
			return listimages;
		}

		public void setListimages(String listimages) {
			this.listimages = listimages;
		}

		public String getPregnantstate() {
			return pregnantstate;
		}

		public void setPregnantstate(String pregnantstate) {
			this.pregnantstate = pregnantstate;
		}

		public String getSeotitle() {
			return seotitle;
		}

		public void setSeotitle(String seotitle) {
			this.seotitle = seotitle;
		}

		public String getUpdateaname() {
			return updateaname;
		}

		public void setUpdateaname(String updateaname) {
			this.updateaname = updateaname;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public String getUpid() {
			return upid;
		}

		public void setUpid(String upid) {
			this.upid = upid;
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
