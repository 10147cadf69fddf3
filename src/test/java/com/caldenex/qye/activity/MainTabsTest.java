/*
 * Signs a seeded account in and drives the main activity's bottom radio buttons, checking which
 * fragment is visible. One test walks four tabs in turn and expects each one's page to be shown.
 * The other builds a main activity with a controller, recreates it, and expects exactly one
 * visible fragment afterwards. tearDown resets the harness after each test.
 */
package com.caldenex.qye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioButton;

import com.caldenex.qye.AppHarness;
import com.caldenex.qye.R;
import com.caldenex.qye.fragment.home.FragmentHD;
import com.caldenex.qye.fragment.home.FragmentKT;
import com.caldenex.qye.fragment.home.FragmentWD_V_1_1;
import com.caldenex.qye.fragment.home.wenda.v1_1.FragmentWenDa1_1;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 主页底部五个标签都能打开对应的页面 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@After
	public void tearDown() {
		// Resets AppHarness after each test.
		AppHarness.tearDown();
	}

	@Test
	public void eachTabShowsItsPage() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000001");
		// tabs and pages are parallel arrays: the tab at index i must show the page class at index
		// i.
		int[] tabs = { R.id.rg_main_quanzi, R.id.rg_main_ketang, R.id.rg_main_huodong, R.id.rg_main_wode };
		Class<?>[] pages = { FragmentWenDa1_1.class, FragmentKT.class, FragmentHD.class, FragmentWD_V_1_1.class };
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) main.findViewById(tabs[i])).setChecked(true);
			// The condition never holds, so this call is used only for its wait and runs until its
			// 200 limit.
			AppHarness.waitFor(() -> false, 200);
			// The page's simple name is the failure message, so the report says which tab failed.
			assertTrue(pages[i].getSimpleName(), shown(main, pages[i]));
		}
	}

	/** 主页被系统重建（如旋转）后，恢复的页面仍归它管：只显示一个页面 */
	@Test
	public void recreatedMainShowsOnePage() throws Exception {
		// Signing in first leaves a logged-in state, so the MainActivity built next by the
		// controller starts as a signed-in main page.
		AppHarness.signIn("13800000001");
		// setup() moves the activity through create, start and resume, and the controller can then
		// recreate it.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		((RadioButton) main.get().findViewById(R.id.rg_main_wode)).setChecked(true);
		AppHarness.waitFor(() -> false, 200);
		// recreate() tears the activity down and builds it again. Fragments restored by the
		// FragmentManager then coexist with whatever the new activity adds.
		main.recreate();
		AppHarness.waitFor(() -> false, 200);
		int visible = 0;
		// Every attached fragment is counted when visible. More than one would mean a restored
		// page is shown alongside a newly added one.
		for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) visible++;
		}
		assertEquals(1, visible);
	}

	/**
	 * Same check as in the home tests: the fragment must be of the class and visible.
	 */
	private static boolean shown(FragmentActivity main, Class<?> page) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f) && f.isVisible()) return true;
		}
		return false;
	}
}
