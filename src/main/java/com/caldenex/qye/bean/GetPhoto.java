/*
 * Holds one response as a plain Serializable bean: an int status code, a message and a list of
 * GetPhotoData entries, with getters and setters and no other logic. Each entry is an inner
 * (non-static) class, so it keeps a hidden reference to the GetPhoto that created it and can only
 * be created through one.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 时光轴照片（m=Every&a=getPhoto）
 */
public class GetPhoto implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * As an int, code reads 0 until set.
	 */
	private int code;
	private String msg;
	private List<GetPhotoData> data;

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

	public List<GetPhotoData> getData() {
		return data;
	}

	public void setData(List<GetPhotoData> data) {
		this.data = data;
	}

	/**
	 * 一条时光轴记录
	 */
	public class GetPhotoData implements Serializable {
		private static final long serialVersionUID = 1L;

		private String taid;// 分页游标
		private String addtime;
		private String addbabyage;
		private String comment;
		/**
		 * The flag is kept as text, so a check against it compares strings such as "1", not
		 * numbers.
		 */
		private String isimages;// 1 有图 0 无图
		private List<String> imageurl;

		/**
		 * taid and addbabyage have getters but no setters, so an entry built by hand leaves both
		 * null.
		 */
		public String getTaid() {
			return taid;
		}

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getAddbabyage() {
			return addbabyage;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getIsimages() {
			return isimages;
		}

		public void setIsimages(String isimages) {
			this.isimages = isimages;
		}

		public List<String> getImageurl() {
			return imageurl;
		}

		public void setImageurl(List<String> imageurl) {
			this.imageurl = imageurl;
		}
	}
}
