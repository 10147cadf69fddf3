/*
 * Holds one knowledge article entry as plain String fields with getters, setters and a toString.
 * Its fields match GetEverydayData's string fields, with articleVoteCount in place of the int
 * weekNum. Unlike that class it is top-level, so it can be created without an enclosing object,
 * and GetKnowledgeDataLayout wraps one of these as its data.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

public class GetKnowledgeData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Each field is a String with no default, so a getter returns null for anything never set and
	 * callers parse numbers or flags such as iscollection and ispraise themselves.
	 */
	private String abstracts;
	private String addaname;
	private String addtime;
	private String articleid;
	private String date;
	private String dateunit;
	private String iscollection;
	private String ispraise;
	private String pregnantstate;
	private String title;
	private String type;
	private String updateaname;
	private String updatetime;
	private String istask;// 0 不是任务 1 是
	private String tid;
	private String image;
	/**
	 * Kept as a String like the other fields, so a count must be parsed before any arithmetic.
	 */
	private String articleVoteCount;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIstask() {
		return istask;
	}

	public void setIstask(String istask) {
		this.istask = istask;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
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

	public String getArticleid() {
		return articleid;
	}

	public void setArticleid(String articleid) {
		this.articleid = articleid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDateunit() {
		return dateunit;
	}

	public void setDateunit(String dateunit) {
		this.dateunit = dateunit;
	}

	public String getIscollection() {
		return iscollection;
	}

	public void setIscollection(String iscollection) {
		this.iscollection = iscollection;
	}

	public String getIspraise() {
		return ispraise;
	}

	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}

	public String getPregnantstate() {
		return pregnantstate;
	}

	public void setPregnantstate(String pregnantstate) {
		this.pregnantstate = pregnantstate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getArticleVoteCount() {
		return articleVoteCount;
	}

	/**
	 * The parameter is spelled in lower case while the field and getter use camel case; only the
	 * method name matters to callers, and it matches the getter.
	 */
	public void setArticleVoteCount(String articlevotecount) {
		this.articleVoteCount = articlevotecount;
	}

	@Override
	public String toString() {
		// Prints every field except articleVoteCount, so a vote count never appears in this text;
		// nulls show as the text null.
		return "GetKnowledgeData [abstracts=" + abstracts + ", addaname="
				+ addaname + ", addtime=" + addtime + ", articleid="
				+ articleid + ", date=" + date + ", dateunit=" + dateunit
				+ ", image=" + image + ", iscollection=" + iscollection
				+ ", ispraise=" + ispraise + ", istask=" + istask
				+ ", pregnantstate=" + pregnantstate + ", tid=" + tid
				+ ", title=" + title + ", type=" + type + ", updateaname="
				+ updateaname + ", updatetime=" + updatetime + "]";

	}

}
