/*
 * Checks that each UserAccessCode call appends one JSON entry to a shared static array, holding
 * the page number, whole seconds and start time.
 */
package com.caldenex.qye.base;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAccessStatisticsTest {

	@Test
	public void eachVisitAppendsWholeSeconds() throws Exception {
		// The array is static and outlives tests, so counts are taken relative to its current
		// length.
		int before = UserAccessStatistics.array.length();
		UserAccessStatistics.UserAccessCode(1000, 3500, 1011);
		UserAccessStatistics.UserAccessCode(5000, 6000, 1012);
		assertEquals(before + 2, UserAccessStatistics.array.length());
		JSONObject first = UserAccessStatistics.array.getJSONObject(before);
		assertEquals(1011, first.getInt("pageNum"));
		// (3500 - 1000) / 1000 = 2.5, truncated to 2.
		assertEquals(2, first.getLong("duration"));
		assertEquals("1000", first.getString("timeSp"));
		// The static field holds the last call: (6000 - 5000) / 1000 = 1.
		assertEquals(1, UserAccessStatistics.duration);
	}
}
