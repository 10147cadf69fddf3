/*
 * Notification response: int code, message and a list of notices. Each notice has an id used as a
 * paging cursor, sender id and photo, the admin name that marks system messages, a comment, an
 * extended JSON string, a shown flag and a client-side list position.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息通知（m=Question&a=getNotice）
 */
public class GetNotice implements Serializable {
	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;
	/**
	 * Null when there is no data field.
	 */
	private List<GetNoticeData> data;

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

	public List<GetNoticeData> getData() {
		return data;
	}

	public void setData(List<GetNoticeData> data) {
		this.data = data;
	}

	/**
	 * 一条通知
	 */
	public class GetNoticeData implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Has a getter but no setter.
		 */
		private String nid;// 分页游标
		private String uid;
		private String photourl;
		private String addadminname;// admin 表示系统消息
		private String comment;
		/**
		 * Kept as raw text; callers parse it as JSON to read these keys.
		 */
		private String extended;// json文本：qid、aid、title、content、laud、type
		/**
		 * String flag, updated on the client through its setter.
		 */
		private String isshow;
		/**
		 * Not part of the response; stays 0 until the client sets it.
		 */
		private int position;// 列表位置，仅客户端使用

		public String getNid() {
			return nid;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getPhotourl() {
			return photourl;
		}

		public void setPhotourl(String photourl) {
			this.photourl = photourl;
		}

		public String getAddadminname() {
			return addadminname;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public String getExtended() {
			return extended;
		}

		public String getIsshow() {
			return isshow;
		}

		public void setIsshow(String isshow) {
			this.isshow = isshow;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}
}
