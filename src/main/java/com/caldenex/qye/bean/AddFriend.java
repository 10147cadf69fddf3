/*
 * Mutable holder for one friend-list entry. It holds the name, icon and content strings, a follow
 * state kept both as an int and as a boolean, a layout type, a uid and a list position. Values are
 * only set and read through the accessors. toString prints every field.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

public class AddFriend implements Serializable{

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;

	private String fd_name; 
	private String fd_icon;
	private String fd_content;
	/**
	 * isfollowed and fd_is_Attention are separate fields. Setting one leaves the other unchanged,
	 * so code that updates the follow state has to set both.
	 */
	private int isfollowed;
	private boolean fd_is_Attention;
	private int layout_type; //所属菜单栏的相应布局
	private String uid;
	/**
	 * position is a plain stored int. Nothing here keeps it in step with the entry's actual place
	 * in a list.
	 */
	private int position;
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getIsfollowed() {
		return isfollowed;
	}
	public void setIsfollowed(int isfollowed) {
		this.isfollowed = isfollowed;
	}
	public int getLayout_type() {
		return layout_type;
	}
	public void setLayout_type(int layout_type) {
		this.layout_type = layout_type;
	}
	public String getFd_name() {
		return fd_name;
	}
	public void setFd_name(String fd_name) {
		this.fd_name = fd_name;
	}
	public String getFd_icon() {
		return fd_icon;
	}
	public void setFd_icon(String fd_icon) {
		this.fd_icon = fd_icon;
	}
	public String getFd_content() {
		return fd_content;
	}
	public void setFd_content(String fd_content) {
		this.fd_content = fd_content;
	}
	public boolean isFd_is_Attention() {
		return fd_is_Attention;
	}
	public void setFd_is_Attention(boolean fd_is_Attention) {
		this.fd_is_Attention = fd_is_Attention;
	}
	
	
	/**
	 * The output includes uid and every other field, so anything that logs this string logs them
	 * too.
	 */
	@Override
	public String toString() {
		return "AddFriend [fd_name=" + fd_name + ", fd_icon=" + fd_icon
				+ ", fd_content=" + fd_content + ", isfollowed=" + isfollowed
				+ ", fd_is_Attention=" + fd_is_Attention + ", layout_type="
				+ layout_type + ", uid=" + uid + ", position=" + position + "]";
	}
	
	
}
