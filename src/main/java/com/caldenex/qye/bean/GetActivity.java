/*
 * Maps the activity-list response: a code and message plus a list of activity records. Each record
 * carries the activity id, title, city, address, start and end times, enrollcount and enrolllimt,
 * images and listimages, isassociator, introduce, busroutes, mapcoordinates, deductiongold and
 * abstracts. All of these are strings, while issign and isapply are ints. No method here converts
 * or checks any value, so callers parse numeric strings themselves.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.List;

public class GetActivity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String code;
	private String msg;
	/**
	 * Stays null until set. getData returns the same list reference, so adding to it changes this
	 * response.
	 */
	private List<GetActivityData> data;
	
	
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
	
	
	public List<GetActivityData> getData() {
		return data;
	}
	public void setData(List<GetActivityData> data) {
		this.data = data;
	}
	
	/**
	 * A non-static inner class, so each item needs an enclosing GetActivity. Serializing an item
	 * also writes the outer object, including the whole data list.
	 */
	public class GetActivityData implements Serializable{
		private static final long serialVersionUID = 1L;
		
		private String activityid;
		private String title;
		private String city;
		private String address;
		private String starttime;
		private String endtime;
		private String enrollcount;
		private String images;
		/**
		 * issign and isapply are ints while isassociator is a string, so a missing issign or
		 * isapply reads as 0 and a missing isassociator reads as null.
		 */
		private int issign;
		private String isassociator;
		private String introduce;
		private String listimages;
		/**
		 * enrolllimt and enrollcount are both strings. Comparing them needs parsing first, for
		 * example Integer.parseInt("30"), which throws NumberFormatException on null or
		 * non-numeric text.
		 */
		private String enrolllimt;
		private String busroutes;
		/**
		 * mapcoordinates holds the coordinates as a single string. Nothing here splits it into
		 * separate values.
		 */
		private String mapcoordinates;
		private String deductiongold;
		private int isapply;
		
		public int getIsapply() {
			return isapply;
		}
		public void setIsapply(int isapply) {
			this.isapply = isapply;
		}
		/**
		 * Declared after the isapply accessors, but it is an ordinary per-item field like the
		 * others.
		 */
		private String abstracts;
		
		public String getAbstracts() {
			return abstracts;
		}
		public void setAbstracts(String abstracts) {
			this.abstracts = abstracts;
		}
		public String getActivityid() {
			return activityid;
		}
		public void setActivityid(String activityid) {
			this.activityid = activityid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getStarttime() {
			return starttime;
		}
		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}
		public String getEndtime() {
			return endtime;
		}
		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}
		public String getEnrollcount() {
			return enrollcount;
		}
		public void setEnrollcount(String enrollcount) {
			this.enrollcount = enrollcount;
		}
		public String getImages() {
			return images;
		}
		public void setImages(String images) {
			this.images = images;
		}
		
		
		public int getIssign() {
			return issign;
		}
		public void setIssign(int issign) {
			this.issign = issign;
		}
		public String getIsassociator() {
			return isassociator;
		}
		public void setIsassociator(String isassociator) {
			this.isassociator = isassociator;
		}
		public String getIntroduce() {
			return introduce;
		}
		public void setIntroduce(String introduce) {
			this.introduce = introduce;
		}
		public String getListimages() {
			return listimages;
		}
		public void setListimages(String listimages) {
			this.listimages = listimages;
		}
		public String getEnrolllimt() {
			return enrolllimt;
		}
		public void setEnrolllimt(String enrolllimt) {
			this.enrolllimt = enrolllimt;
		}
		public String getBusroutes() {
			return busroutes;
		}
		public void setBusroutes(String busroutes) {
			this.busroutes = busroutes;
		}
		public String getMapcoordinates() {
			return mapcoordinates;
		}
		public void setMapcoordinates(String mapcoordinates) {
			this.mapcoordinates = mapcoordinates;
		}
		public String getDeductiongold() {
			return deductiongold;
		}
		public void setDeductiongold(String deductiongold) {
			this.deductiongold = deductiongold;
		}
		
		
	}

}
