/*
 * Plain holder for an article summary: an int article id, the abstract text, and int values for
 * pregnantstate, date and dateunit. It does not implement Serializable, unlike the neighbouring
 * beans, so it cannot be passed as a Serializable extra.
 */
package com.caldenex.qye.bean;

/**
 * 文章详情bean
 *
 */
public class ArticalDetail {

	private int articleid;
	private String abstracts;
	private int pregnantstate;
	/**
	 * date and dateunit are stored as two separate ints. Nothing here combines or checks them.
	 */
	private int date;
	private int dateunit;
	public int getArticleid() {
		return articleid;
	}
	public void setArticleid(int articleid) {
		this.articleid = articleid;
	}
	public String getAbstracts() {
		return abstracts;
	}
	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}
	public int getPregnantstate() {
		return pregnantstate;
	}
	public void setPregnantstate(int pregnantstate) {
		this.pregnantstate = pregnantstate;
	}
	public int getDate() {
		return date;
	}
	public void setDate(int date) {
		this.date = date;
	}
	public int getDateunit() {
		return dateunit;
	}
	public void setDateunit(int dateunit) {
		this.dateunit = dateunit;
	}
	@Override
	public String toString() {
		return "ArticalDetail [articleid=" + articleid + ", abstracts="
				+ abstracts + ", pregnantstate=" + pregnantstate + ", date="
				+ date + ", dateunit=" + dateunit + "]";
	}
	
	
}
