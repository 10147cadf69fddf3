/*
 * Shows error toasts under Robolectric for an int code, a string code and an unknown code, reading
 * the latest text back through AppHarness. 50009 gives 手机号已注册, and 99999 leaves an empty text.
 */
package com.caldenex.qye.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.caldenex.qye.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeToastTest {

	@Test
	public void codesShowTheirTexts() {
		ErrorCodeToast.showErrorToast(RuntimeEnvironment.getApplication(), 50009);
		assertEquals("手机号已注册", AppHarness.toastText());
		// 先匹配到的分支生效
		ErrorCodeToast.showErrorToast(RuntimeEnvironment.getApplication(), "50002");
		assertEquals("金币数量不够", AppHarness.toastText());
		ErrorCodeToast.showErrorToast(RuntimeEnvironment.getApplication(), 99999);
		assertEquals("", AppHarness.toastText());
	}
}
