/*
 * One selectable date entry with a unit label, a selection state, a position, an article id and a
 * description. The fields are public as well as having accessors, so direct access and the
 * accessors read and write the same values.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

public class DateUnit implements Serializable{
	private static final long serialVersionUID = 1L;
	public  String dateUnit;
	public  boolean isSelected;
	public int position;
	public String articalId;
	public String dateDes;
	public String getArticalId() {
		return articalId;
	}
	public void setArticalId(String articalId) {
		this.articalId = articalId;
	}
	public String getDateUnit() {
		return dateUnit;
	}
	public void setDateUnit(String dateUnit) {
		this.dateUnit = dateUnit;
	}
	public String getDateDes() {
		return dateDes;
	}
	public void setDateDes(String dateDes) {
		this.dateDes = dateDes;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	/**
	 * The printed text starts with WeekTitle rather than DateUnit. Search logs for that prefix.
	 */
	@Override
	public String toString() {
		return "WeekTitle [dateUnit=" + dateUnit + ", isSelected="
				+ isSelected + ", position=" + position + ", articalId="
				+ articalId + ", dateDes=" + dateDes + "]";
	}
	
	
}
