/*
 * Describes one calendar day cell. It holds a weekday label, day, week, month and year numbers, a
 * formatted date string, and four boolean marks: BirthDay, PegFirstDay, PegLastDay and
 * InDateDuring. Instances are Serializable, and CalendarWeek groups them into arrays. All fields
 * start at Java defaults (null, 0, false) until set.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

public class CalendarDay implements Serializable{
	private static final long serialVersionUID = 1L;
	private String week;
	private int dayNum;
	private String dateForm;
	private int weekNum;
	private int monthNum;
	private int yearNum;
	/**
	 * These flag fields start with a capital letter, so their setters assign them without this.
	 * Their getters use the isX form, as in isBirthDay.
	 */
	private boolean  BirthDay;
	private boolean PegFirstDay;
	private boolean PegLastDay;
	private boolean InDateDuring;
	
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public int getDayNum() {
		return dayNum;
	}
	public void setDayNum(int dayNum) {
		this.dayNum = dayNum;
	}
	public String getDateForm() {
		return dateForm;
	}
	public void setDateForm(String dateForm) {
		this.dateForm = dateForm;
	}
	public int getWeekNum() {
		return weekNum;
	}
	public void setWeekNum(int weekNum) {
		this.weekNum = weekNum;
	}
	public int getMonthNum() {
		return monthNum;
	}
	public void setMonthNum(int monthNum) {
		this.monthNum = monthNum;
	}
	public boolean isBirthDay() {
		return BirthDay;
	}
	public void setBirthDay(boolean birthDay) {
		BirthDay = birthDay;
	}
	public boolean isPegFirstDay() {
		return PegFirstDay;
	}
	public void setPegFirstDay(boolean pegFirstDay) {
		PegFirstDay = pegFirstDay;
	}
	public boolean isPegLastDay() {
		return PegLastDay;
	}
	public void setPegLastDay(boolean pegLastDay) {
		PegLastDay = pegLastDay;
	}
	public boolean isInDateDuring() {
		return InDateDuring;
	}
	public void setInDateDuring(boolean inDateDuring) {
		InDateDuring = inDateDuring;
	}
	
	public int getYearNum() {
		return yearNum;
	}
	public void setYearNum(int yearNum) {
		this.yearNum = yearNum;
	}
	
	
	/**
	 * CalendarWeek.toString calls this method for each element through Arrays.toString, so a
	 * week's log line repeats every field of every day.
	 */
	@Override
	public String toString() {
		return "CalendarDay [week=" + week + ", dayNum=" + dayNum
				+ ", dateForm=" + dateForm + ", weekNum=" + weekNum
				+ ", monthNum=" + monthNum + ", yearNum=" + yearNum
				+ ", BirthDay=" + BirthDay + ", PegFirstDay=" + PegFirstDay
				+ ", PegLastDay=" + PegLastDay + ", InDateDuring="
				+ InDateDuring + "]";
	}
	
}
