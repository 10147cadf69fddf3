/*
 * Walks GradeUtils.calculation across each level boundary, pairing the scores and expected levels
 * by array index. It then checks the Lv text and drawable lookups, and that a negative score
 * throws MyException with its message.
 */
package com.caldenex.qye.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.caldenex.qye.R;
import com.caldenex.qye.exception.MyException;

@RunWith(RobolectricTestRunner.class)
public class GradeUtilsTest {

	@Test
	public void scoreBoundariesGiveLevels() throws MyException {
		// Each boundary is tested on both sides: 299→1, 300→2, 999→2, 1000→3, and so on up to
		// 5000→5.
		int[] scores = { 0, 299, 300, 999, 1000, 1999, 2000, 4999, 5000 };
		int[] grades = { 1, 1, 2, 2, 3, 3, 4, 4, 5 };
		for (int i = 0; i < scores.length; i++) {
			assertEquals("score " + scores[i], grades[i], GradeUtils.calculation(scores[i]));
		}
		assertEquals("Lv4", GradeUtils.returnGrade1(2500));
		assertEquals(R.drawable.shipin_dengji_32x, GradeUtils.returnGrade(1500));
	}

	@Test
	public void negativeScoreIsRejected() {
		try {
			GradeUtils.calculation(-1);
			fail();
		} catch (MyException e) {
			assertEquals("积分不能为负数", e.getMessage());
		}
	}
}
