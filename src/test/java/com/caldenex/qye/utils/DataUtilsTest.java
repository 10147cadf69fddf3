/*
 * Checks the DataUtils date helpers against fixed calendar days and against the current clock. It
 * covers due-date text, pregnancy-week and baby-age text, relative and clock-style time text, and
 * conversions between yyyy-MM-dd text and epoch seconds. Fixed days come from seconds(), so the
 * expected values follow the default time zone.
 */
package com.caldenex.qye.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Calendar;

import org.junit.Test;

/** 预产期、孕周、宝宝年龄与时间文字 */
public class DataUtilsTest {

	/**
	 * Returns local midnight of the given day in epoch seconds. clear() drops the current time of
	 * day, and m - 1 is needed because Calendar months start at 0.
	 */
	private static long seconds(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(y, m - 1, d);
		return c.getTimeInMillis() / 1000;
	}

	@Test
	public void dueDateIsLastPeriodPlusCyclePlus252Days() throws Exception {
		// 28 + 252 = 280 days after 1 Jan is 8 Oct, and the day is written without zero padding. A
		// 35-day cycle adds 7 more days.
		assertEquals("2026-10-8", DataUtils.getData("2026-01-01", "28"));
		assertEquals("2026-10-15", DataUtils.getData("2026-01-01", "35"));
	}

	@Test
	public void pregnancyWeeksAndBabyAge() {
		// 1209599 s is one second short of 14 days (1209600 s) and still reads as week 1.
		assertEquals("孕1周", DataUtils.getAgeDes1(1209599));
		assertEquals("1月10天", DataUtils.getAgeDes(40L * 24 * 3600));
		assertEquals("0月0天", DataUtils.getAgeDes(-24 * 3600));
		assertEquals("1岁6个月17天", DataUtils.getTimeDate(seconds(2025, 6, 1), seconds(2026, 12, 17)));
		// 借上个月的天数
		assertEquals("1个月", DataUtils.getTimeDate(seconds(2026, 1, 15), seconds(2026, 2, 14)));
	}

	@Test
	public void timeTexts() {
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", DataUtils.getTimeDes(now - 30));
		assertEquals("2小时前", DataUtils.getTimeDes(now - 7300));
		assertEquals("1：02：05", DataUtils.getTimeDes("3725"));
		assertEquals("00：45", DataUtils.getTimeDes("45"));
		assertEquals("02:05", DataUtils.progressTime(3725));
		assertEquals(0, DataUtils.dataToTime("not a date"));
		assertEquals(seconds(2026, 3, 1), DataUtils.dataToTime("2026-03-01"));
		assertEquals("2026-03-01", DataUtils.timeToData(seconds(2026, 3, 1)));
		// 上个月的同一天和前一天：不是"几小时前"，也不是"昨天"
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		assertFalse(DataUtils.getTimeStirng(lastMonth.getTimeInMillis() / 1000).endsWith("小时前"));
		lastMonth.add(Calendar.DAY_OF_MONTH, -1);
		assertFalse(DataUtils.getTimeStirng(lastMonth.getTimeInMillis() / 1000).startsWith("昨天"));
	}
}
