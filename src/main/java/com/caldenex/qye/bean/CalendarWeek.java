/*
 * Groups calendar days into one week. It holds an array of CalendarDay, the week and month
 * numbers, and a display string for the week's date range.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;
import java.util.Arrays;

public class CalendarWeek implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The array is stored and returned as the same reference, so changing an element through
	 * either side changes this week.
	 */
	private CalendarDay[] week;
	private int weekNum;
	private int monthNum;
	private String weekDateDuring;
	public CalendarDay[] getWeek() {
		return week;
	}
	public void setWeek(CalendarDay[] week) {
		this.week = week;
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
	public String getWeekDateDuring() {
		return weekDateDuring;
	}
	public void setWeekDateDuring(String weekDateDuring) {
		this.weekDateDuring = weekDateDuring;
	}
	/**
	 * Arrays.toString prints "null" for a null array instead of throwing.
	 */
	@Override
	public String toString() {
		return "CalendarWeek [week=" + Arrays.toString(week) + ", weekNum="
				+ weekNum + ", monthNum=" + monthNum + ", weekDateDuring="
				+ weekDateDuring + "]";
	}
	
	
}
