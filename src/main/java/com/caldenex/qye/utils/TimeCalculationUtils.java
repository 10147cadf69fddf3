/*
 * Parses yyyy-MM-dd strings to measure the gap between two dates in whole days, whole weeks, or a
 * weeks-dash-days string, and to move a date back by a number of days. Every difference is sTime1
 * minus sTime2, so a first date earlier than the second yields negative results, and each call
 * builds its own SimpleDateFormat.
 */
package com.caldenex.qye.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Results also land in public static fields shared by every caller. Parse errors are swallowed, so
 * a failed call returns 0, or null from getWeekAndDay.
 */
public class TimeCalculationUtils {

	public static String time;
	public static long days;
	public static long weeks;
	public static String weekAndDay;

	public static long getDays(String sTime1, String sTime2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date d1 = df.parse(sTime1);
			Date d2 = df.parse(sTime2);
			long diff = d1.getTime() - d2.getTime(); // это будет в милисекундах
			// Whole days come from dividing milliseconds by 86,400,000, truncating toward zero.
			days = diff / (1000 * 60 * 60 * 24);

			long hours = (diff - (days * (1000 * 60 * 60 * 24)))
					/ (1000 * 60 * 60);
			long minutes = (diff - (days * (1000 * 60 * 60 * 24)) - (hours * (1000 * 60 * 60)))
					/ (1000 * 60);
		} catch (Exception e) {
			days = 0;
		}
		return days;

	}
	
	public static long getWeeks(String sTime1, String sTime2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			Date d1 = df.parse(sTime1);
			Date d2 = df.parse(sTime2);
			long diff = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24);
			weeks = diff / 7;
			diff = diff % 7;
			
		} catch (Exception e) {
			weeks = 0;
		}
		return weeks;
		
	}
	
	public static String getWeekAndDay(String sTime1, String sTime2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			Date d1 = df.parse(sTime1);
			Date d2 = df.parse(sTime2);
			long diff = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24);
			// Java division and remainder keep the sign, so a 17-day gap gives 2-3 while -10 days
			// gives -1--3.
			weeks = diff / 7;
			diff = diff % 7;
			
			weekAndDay = weeks + "-"+ diff;
			
		} catch (Exception e) {
			weekAndDay = null;
		}
		return weekAndDay;
		
	}

	public static String getBeforeTime(String sTime1, int days) {

		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date beginDate = df.parse(sTime1);
			Calendar date = Calendar.getInstance();
			date.setTime(beginDate);
			// Calendar is lenient by default, so a day below 1 rolls back into earlier months; on
			// parse failure the input string is returned unchanged.
			date.set(Calendar.DATE, date.get(Calendar.DATE) - days);
			sTime1 = df.format(date.getTime());
		} catch (Exception e) {
		}

		return sTime1;
	}
}
