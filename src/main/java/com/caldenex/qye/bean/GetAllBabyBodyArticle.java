/*
 * Response for body-related articles: string code, message and a list of entries, each holding
 * only an article id.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 宝宝身体相关的文章列表
 */
public class GetAllBabyBodyArticle implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private List<GetAllBabyBodyArticleData> data;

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

	public List<GetAllBabyBodyArticleData> getData() {
		return data;
	}

	public void setData(List<GetAllBabyBodyArticleData> data) {
		this.data = data;
	}


	/**
	 * 一篇文章
	 */
	public class GetAllBabyBodyArticleData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String articleid;

		public String getArticleid() {
			return articleid;
		}

		public void setArticleid(String articleid) {
			this.articleid = articleid;
		}
	}
}
