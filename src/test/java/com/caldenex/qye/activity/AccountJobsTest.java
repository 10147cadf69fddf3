/*
 * Drives account flows through the real activities, each starting from the splash screen. Results
 * are checked both in the app's PrefUtils storage and in the BackendServer's records. openLogin
 * walks the splash, the guide pager and the login screen. register builds on it: it signs up a
 * fresh number and reaches NavigationActivity, from which tests take one of two paths and land on
 * MainActivity. setUp keeps the server from AppHarness.backend, tearDown calls AppHarness.tearDown
 * after every test, and home reports which home fragment MainActivity shows.
 */
package com.caldenex.qye.activity;

import static com.caldenex.qye.AppHarness.click;
import static com.caldenex.qye.AppHarness.next;
import static com.caldenex.qye.AppHarness.pickDate;
import static com.caldenex.qye.AppHarness.type;
import static com.caldenex.qye.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.caldenex.qye.AppHarness;
import com.caldenex.qye.R;
import com.caldenex.qye.fragment.home.FragmentYEhy1_0;
import com.caldenex.qye.fragment.home.FragmentYEmm1_0;
import com.caldenex.qye.utils.PrefUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Calendar;

import backend.BackendServer;

/** 账号相关的用户路径，都从启动页开始，对着后端替身 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Static, so numbers stay distinct across every test in the JVM: 1, 2, 3 give 13900000001,
	 * 13900000002 and 13900000003.
	 */
	private static int nextPhone = 1;
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.backend();
	}

	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

	/** 启动页 → 引导页 → 登录页 */
	public static Activity openLogin() {
		// The first launch must pass through the guide screen. After 2100 passed to passTime,
		// next(splash) is asserted to be ImagesNavigationActivity, not the login screen.
		Activity splash = AppHarness.launch(SplashActivity.class, new Intent());
		AppHarness.passTime(2100);
		Activity guide = next(splash);
		assertTrue(guide instanceof ImagesNavigationActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_images_navigation);
		// Moves to the last guide page before pressing enter. The page count is read from the
		// adapter, so the number of guide images is not hard-coded.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		click(guide, R.id.bt_images_navigation_enter);
		Activity login = next(guide);
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	/** 注册一个新手机号，停在选择身份页 */
	private Activity register() {
		String phone = String.format("1390000%04d", nextPhone++);
		Activity login = openLogin();
		click(login, R.id.tv_register);
		Activity reg = next(login);
		type(reg, R.id.et_zhuce_phone, phone);
		click(reg, R.id.bt_zhuce_yan);
		// The SMS code is read back from the server. waitFor keeps polling until the request that
		// sends it has reached the server, and the assertion fails if it never does.
		assertTrue(waitFor(() -> server.smsCode(phone) != null));
		type(reg, R.id.et_zhuce_code, server.smsCode(phone));
		// Only the phone number differs between registrations; the application code, the password
		// and the ticked terms box are the same every time.
		type(reg, R.id.et_application_code, "QYE2026");
		type(reg, R.id.et_zhuce_pwd, "abc12345");
		((CheckBox) reg.findViewById(R.id.cb_zhuce_tk)).setChecked(true);
		click(reg, R.id.bt_zhuce_zhuce);
		Activity nav = next(reg);
		assertTrue(nav instanceof NavigationActivity);
		// 注册页关掉时注销它的接收者
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(reg);
		// After the register screen is destroyed, no receiver still registered on the application
		// may be an inner class of RegisterActivity. Top-level receivers have a null enclosing
		// class and so pass.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertNotEquals(RegisterActivity.class, w.getBroadcastReceiver().getClass().getEnclosingClass());
		}
		// The uid in preferences must equal the one the server assigned to this phone, which shows
		// the app stored the registration response.
		assertEquals(server.userByMobile(phone).get("uid"), PrefUtils.getString(nav, "uid", ""));
		return nav;
	}

	/**
	 * Returns the class of the first FragmentYEhy1_0 or FragmentYEmm1_0 attached, or null if
	 * neither is. An assertEquals against the expected class therefore also catches a missing home
	 * fragment.
	 */
	private static Class<?> home(Activity main) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentYEhy1_0 || f instanceof FragmentYEmm1_0) return f.getClass();
		}
		return null;
	}

	/**
	 * Today shifted by the given number of days in the default time zone; negative values go back,
	 * e.g. -30 is thirty days ago.
	 */
	private static Calendar daysFromNow(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}

	@Test
	public void newUserRegistersAsPregnantWithDueDate() {
		Activity nav = register();
		click(nav, R.id.iv_daohang_hy);
		Activity hy = next(nav);
		click(hy, R.id.et_daohang_hy_pager1);
		// Picks a due date 100 days ahead through the date picker.
		pickDate(daysFromNow(100));
		click(hy, R.id.right_btn);
		Activity main = next(hy);
		assertTrue(main instanceof MainActivity);
		// The pregnant path must leave state "1" (the mother path below leaves "2") and set
		// islogin.
		assertEquals("1", PrefUtils.getString(main, "state", ""));
		assertTrue(PrefUtils.getBoolean(main, "islogin", false));
		assertEquals(FragmentYEhy1_0.class, home(main));
	}

	@Test
	public void pregnantDueDateFromLastPeriodAndCycle() {
		Activity nav = register();
		click(nav, R.id.iv_daohang_hy);
		Activity hy = next(nav);
		click(hy, R.id.rg_daohang_jisuan);
		click(hy, R.id.et_daohang_hy_pager2);
		Calendar last = daysFromNow(-30);
		pickDate(last);
		type(hy, R.id.et_daohang_hy_pager2_data, "30");
		click(hy, R.id.right_btn);
		Activity main = next(hy);
		// 末次月经 + 周期 + 252 天
		last.add(Calendar.DATE, 30 + 252);
		// The server stores the due date as epoch seconds, hence the multiplication by 1000 before
		// it is loaded into a Calendar.
		String uid = PrefUtils.getString(main, "uid", "");
		long due = Long.parseLong(server.users.get(uid).get("preproductionperiod"));
		Calendar saved = Calendar.getInstance();
		saved.setTimeInMillis(due * 1000);
		// Only the day of year is compared, so the time of day does not matter. For example, a
		// last period 30 days ago plus 30 + 252 days lands 252 days from now.
		assertEquals(last.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
		assertEquals(FragmentYEhy1_0.class, home(main));
	}

	@Test
	public void newUserRegistersAsMother() {
		Activity nav = register();
		click(nav, R.id.iv_daohang_mm);
		Activity mm = next(nav);
		click(mm, R.id.et_daohang_mm_baby);
		pickDate(daysFromNow(-400));
		click(mm, R.id.bt_mm_nv);
		click(mm, R.id.right_btn);
		Activity main = next(mm);
		assertTrue(main instanceof MainActivity);
		assertEquals("2", PrefUtils.getString(main, "state", ""));
		String uid = PrefUtils.getString(main, "uid", "");
		assertEquals("2", server.users.get(uid).get("babysex"));
		// The sex chosen with bt_mm_nv must reach the server as babysex "2" and be kept locally as
		// the int preference babysex1 = 2.
		assertEquals(2, PrefUtils.getInt(main, "babysex1", 0));
		assertEquals(FragmentYEmm1_0.class, home(main));
	}

	@Test
	public void returningUserLogsInAndNextStartGoesHome() {
		Activity login = openLogin();
		// 13800000001 is an account the server already knows, and it must come back with state "2"
		// and the mother home fragment.
		type(login, R.id.et_denglu_userid, "13800000001");
		type(login, R.id.et_denglu_pwd, "123456");
		click(login, R.id.bt_dl);
		Activity main = next(login);
		assertTrue(main instanceof MainActivity);
		assertEquals("2", PrefUtils.getString(main, "state", ""));
		assertEquals(FragmentYEmm1_0.class, home(main));

		// A second splash launch after logging in must skip the guide and login screens and go
		// straight to MainActivity.
		Activity splash = AppHarness.launch(SplashActivity.class, new Intent());
		AppHarness.passTime(2100);
		assertTrue(next(splash) instanceof MainActivity);
	}

	@Test
	public void wrongPasswordShowsError() {
		Activity login = openLogin();
		type(login, R.id.et_denglu_userid, "13800000001");
		type(login, R.id.et_denglu_pwd, "wrong-password");
		click(login, R.id.bt_dl);
		assertTrue(waitFor(() -> "手机号码或密码错误".equals(AppHarness.toastText())));
		// A failed login must not start any activity from the login screen.
		assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void findBackPasswordThenLogIn() {
		String phone = "13800000002";
		Activity login = openLogin();
		click(login, R.id.tv_find_pwd);
		Activity find = next(login);
		type(find, R.id.et_find_pwd, phone);
		click(find, R.id.bt_find_pwd_tj);
		Activity commit = next(find);
		click(commit, R.id.bt_return_code);
		assertTrue(waitFor(() -> server.smsCode(phone) != null));
		type(commit, R.id.et_return_code, server.smsCode(phone));
		type(commit, R.id.et_return_pwd, "newpass88");
		type(commit, R.id.et_return_pwd_too, "newpass88");
		click(commit, R.id.bt_return_pwd);
		// The reset screen finishing is the sign that the new password was accepted. The test then
		// types into the original login screen that is still underneath it.
		assertTrue(waitFor(commit::isFinishing));

		type(login, R.id.et_denglu_userid, phone);
		type(login, R.id.et_denglu_pwd, "newpass88");
		click(login, R.id.bt_dl);
		Activity main = next(login);
		assertNotNull(main);
		assertTrue(main instanceof MainActivity);
	}
}
