/*
 * Signs seeded accounts in through AppHarness and drives the child-care home page with
 * Robolectric, checking header numbers, daily tips, course lists, check-in and avatar changes. The
 * date strip is a ViewPager whose page index is a day offset, so most tests record today's page
 * and move relative to it. Each test then reads the result from views looked up by id, from
 * fragments in the support FragmentManager, and from the BackendServer double held in server.
 * settle() waits for outstanding requests and then advances the main looper 100 ms, and most
 * assertions that follow a page change or a settings edit depend on it. setUp fetches the backend
 * before each test and tearDown calls AppHarness.tearDown after it.
 */
package com.caldenex.qye.activity;

import static com.caldenex.qye.AppHarness.click;
import static com.caldenex.qye.AppHarness.next;
import static com.caldenex.qye.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldenex.qye.AppHarness;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityArticleDetails;
import com.caldenex.qye.activity.extended.ActivityCourse;
import com.caldenex.qye.activity.extended.ActivityWodeSignIn;
import com.caldenex.qye.adapter.MyFragmentAdapter;
import com.caldenex.qye.bean.GetCategory;
import com.caldenex.qye.fragment.home.FragmentKT;
import com.caldenex.qye.fragment.home.FragmentYEhy1_0;
import com.caldenex.qye.fragment.home.FragmentYEmm1_0;
import com.caldenex.qye.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * 育儿首页的各项用户路径，都从启动页登录进入主页：孕期首页（13800000021 今天孕期第 130 天，13800000024 签到用），
 * 宝宝首页（13800000022 生后第 179 天男孩，13800000023 第 400 天女孩，13800000025 第 1100 天）。
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Backend double from AppHarness.backend(). Tests read stored user records from it with
	 * userByMobile to confirm what the app actually sent, such as credits and photourl.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.backend();
	}

	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

	/**
	 * Native graphics mode makes the paint measuring and window positions used at the width check
	 * below come from real layout rather than stub values.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pregnancyHeaderFollowsTheStrip() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000021");
		// home() throws an AssertionError when no fragment of the class is attached, so this line
		// alone checks that the pregnancy home page was chosen for this account.
		home(main, FragmentYEhy1_0.class);
		ViewPager strip = (ViewPager) main.findViewById(R.id.id_vp);
		// Today's page index. Later moves are relative to it, and bt_back_today must bring the
		// strip back to exactly this page.
		int today = strip.getCurrentItem();
		// The list is [weeks, days into the week, days left]. Day 130 of pregnancy is 18*7 + 4,
		// and 280 - 130 leaves 150 days.
		assertEquals(Arrays.asList("18", "4", "150"), pregnancyHeader(main));
		// “距离宝宝出生还有150天”整行在按钮左边的一栏里
		ViewGroup line = (ViewGroup) main.findViewById(R.id.zhuye_cq_tian_tv).getParent();
		// The last child of the header line is the unit text that follows the day count.
		TextView unit = (TextView) line.getChildAt(line.getChildCount() - 1);
		int[] at = new int[2], column = new int[2];
		unit.getLocationInWindow(at);
		View left = main.findViewById(R.id.ll_getcalendar_layout);
		left.getLocationInWindow(column);
		// The unit must be at least one glyph wide, and its right edge must not pass the right
		// edge of the calendar column beside it.
		assertTrue(unit.getWidth() >= unit.getPaint().measureText("天") && at[0] + unit.getWidth() <= column[0] + left.getWidth());
		// weekPicture returns the resource id the drawable was inflated from. Week 18 pairs with
		// baby19 here, and week 11 pairs with baby12 further down.
		assertEquals(R.drawable.home_page_baby19_2x, weekPicture(main));
		// Tips fill in asynchronously, so waitFor polls until the page's view carries the text.
		assertTrue(waitFor(() -> tip(strip, today).equals("孕18周：宝宝开始打嗝，胎动更明显")));

		// One page forward is day 131, which is 18 weeks 5 days with 149 days left.
		strip.setCurrentItem(today + 1);
		settle();
		assertEquals(Arrays.asList("18", "5", "149"), pregnancyHeader(main));
		assertTrue(waitFor(() -> tip(strip, today + 1).equals("准妈妈可以多和宝宝说说话")));
		click(main, R.id.bt_back_today);
		assertEquals(today, strip.getCurrentItem());
		assertEquals(Arrays.asList("18", "4", "150"), pregnancyHeader(main));

		// 在设置里把预产期改到 200 天后：首页重建为孕期第 80 天
		Activity setting = openSetting(main);
		click(setting, R.id.rl_setting_date);
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 200);
		AppHarness.pickDate(due);
		settle();
		// A due date 200 days ahead puts today at day 280 - 200 = 80. That is 11*7 + 3, so the
		// header reads 11 weeks 3 days with 200 left.
		assertEquals(Arrays.asList("11", "3", "200"), pregnancyHeader(main));
		assertEquals(R.drawable.home_page_baby12_2x, weekPicture(main));
		Calendar first = Calendar.getInstance();
		first.add(Calendar.DATE, -80);
		// Page 0 of the strip is the Sunday of the week holding day 1. Today's page is therefore
		// the days elapsed plus that weekday offset (DAY_OF_WEEK - 1, with Sunday = 0). For
		// example, if day 1 fell on a Wednesday, the offset is 3 and today is page 83.
		assertEquals(80 + first.get(Calendar.DAY_OF_WEEK) - 1, strip.getCurrentItem());
	}

	@Test
	public void motherHeaderShowsAgeWeightAndHeightBySex() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000022");
		// This lookup confirms the after-birth home page is attached for this account.
		home(main, FragmentYEmm1_0.class);
		ViewPager strip = (ViewPager) main.findViewById(R.id.id_vp);
		int today = strip.getCurrentItem();
		// 男孩第六个月一行（boyBody.txt）
		assertTrue(text(main, R.id.baby_days_tv).startsWith("5个月"));
		assertEquals("体重7.9kg", text(main, R.id.baby_weight_tv));
		assertEquals("身高67.6cm", text(main, R.id.baby_height_tv));
		strip.setCurrentItem(today + 40);
		settle();
		assertTrue(text(main, R.id.baby_days_tv).startsWith("7个月"));
		assertEquals("体重8.6kg", text(main, R.id.baby_weight_tv));
		click(main, R.id.bt_back_today);
		assertEquals(today, strip.getCurrentItem());
		assertTrue(text(main, R.id.baby_days_tv).startsWith("5个月"));

		// 在设置里改为女孩：首页按 grilBody.txt 重建
		Activity setting = openSetting(main);
		click(setting, R.id.rl_setting_babysex);
		// The sex picker was started for result. Robolectric does not pass results between
		// activities on its own, so the request is captured here and answered by hand below.
		ShadowActivity.IntentForResult asked = shadowOf(setting).getNextStartedActivityForResult();
		Activity sex = next(setting);
		// chekced_2 is the girl option; it is stored as babysex1 = 2, which is checked after the
		// result is delivered.
		click(sex, R.id.chekced_2);
		click(sex, R.id.right_btn);
		// Hands the picker's result code and intent back to the settings activity, as the system
		// would when the picker finishes.
		shadowOf(setting).receiveResult(asked.intent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
		settle();
		assertEquals(2, PrefUtils.getInt(main, "babysex1", 0));
		assertEquals("体重7.3kg", text(main, R.id.baby_weight_tv));
		assertEquals("身高65.7cm", text(main, R.id.baby_height_tv));

		// 在设置里把生日改到 400 天前：首页重建为一岁多
		click(setting, R.id.rl_setting_date);
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.DATE, -400);
		AppHarness.pickDate(birthday);
		settle();
		// The label is passed as the failure message so a wrong age is shown in the report.
		assertTrue(text(main, R.id.baby_days_tv), text(main, R.id.baby_days_tv).startsWith("1岁"));
	}

	@Test
	public void dayArticleOpensTheTimelineAtToday() throws Exception {
		// 孕期：第 130 天一行（下标 129）
		FragmentActivity main = AppHarness.signIn("13800000021");
		ViewPager strip = (ViewPager) main.findViewById(R.id.id_vp);
		int today = strip.getCurrentItem();
		// Today's tip starts with week 18. Two pages later the tip holds the empty-article text,
		// which shows that days without an article still render a placeholder.
		assertTrue(waitFor(() -> tip(strip, today).startsWith("孕18周")));
		strip.setCurrentItem(today + 2);
		assertTrue(waitFor(() -> "今日文章为空".equals(tip(strip, today + 2))));
		// The test returns to today and settles before clicking, so openTip clicks the today page.
		strip.setCurrentItem(today);
		settle();
		// openTip clicks the current page's view and fails unless the next activity is the article
		// details page.
		Activity detail = openTip(main, strip);
		assertEquals("胎儿身体变化", text(detail, R.id.title_tv));
		ListView timeline = (ListView) detail.findViewById(R.id.listView);
		// The pregnancy timeline has one row per day, 280 in all. Day 130 is zero-based index 129.
		assertTrue(waitFor(() -> timeline.getCount() == 280));
		assertToday(timeline, 129, "孕18周：宝宝开始打嗝，胎动更明显");
		// row() builds the view through the adapter, so yesterday's row can be read even when it
		// is scrolled out of sight.
		assertEquals("胎儿的耳朵已经能听到声音了", row(timeline, 128, R.id.arts_content));

		// 宝宝满一年后按周：第 401 天是第 58 周，在下标 313+57
		main = signInAnew("13800000023");
		ViewPager strip2 = (ViewPager) main.findViewById(R.id.id_vp);
		assertTrue(waitFor(() -> tip(strip2, strip2.getCurrentItem()).startsWith("宝宝扶着")));
		detail = openTip(main, strip2);
		assertEquals("宝宝身体变化", text(detail, R.id.title_tv));
		ListView timeline2 = (ListView) detail.findViewById(R.id.listView);
		// For the baby timeline, 400 completed days are 57 full weeks, so day 401 is in week 58.
		// Week 58 is 57 rows into the weekly section, which gives the index 370 used below.
		assertTrue(waitFor(() -> timeline2.getCount() == 497));
		assertToday(timeline2, 370, "宝宝扶着东西学走路，注意家里的桌角");

		// 三岁后按月：第 36 月在下标 425+35
		main = signInAnew("13800000025");
		ViewPager strip3 = (ViewPager) main.findViewById(R.id.id_vp);
		assertTrue(waitFor(() -> tip(strip3, strip3.getCurrentItem()).startsWith("三周岁")));
		detail = openTip(main, strip3);
		// Month 36 sits 35 rows into the monthly section, which gives index 460.
		assertToday((ListView) detail.findViewById(R.id.listView), 460, "三周岁了，准备上幼儿园");
	}

	@Test
	public void pregnancyCoursesPageAndOpen() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000021");
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.pull_to_refresh_list);
		// 孕 18 周：1..20 周的五门和 18..19 周的六门，每页 10 门
		List<String> first = Arrays.asList("1", "5", "9", "13", "17", "101", "102", "103", "104", "105");
		// The first page holds exactly 10 courses. The five plus six matching courses make 11, so
		// the second page carries only cid 106.
		assertTrue(waitFor(() -> cids(list).equals(first)));
		// setRefreshing(false) triggers a refresh in the list's current mode without the pull
		// animation. Here that appends the next page.
		list.setRefreshing(false);
		assertTrue(waitFor(() -> cids(list).size() == 11));
		assertEquals("106", cids(list).get(10));
		// The load-more must finish before the mode changes and the next refresh is triggered.
		assertTrue(waitFor(() -> !list.isRefreshing()));
		// Pulling from the start reloads page one, which replaces the 11 rows with the first 10
		// again.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list.setRefreshing(false);
		assertTrue(waitFor(() -> cids(list).equals(first) && !list.isRefreshing()));

		ListView rows = list.getRefreshableView();
		// Item positions here count the two rows ahead of the courses, so 2 + 3 is the fourth
		// course, cid 13.
		rows.performItemClick(null, 2 + 3, 0);
		Intent course = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityCourse.class.getName(), course.getComponent().getClassName());
		assertEquals("13", course.getStringExtra("cid"));
		assertEquals("4", course.getStringExtra("upid"));

		// The link under the course list switches the bottom tab to the course page. Both the
		// radio button and the visible fragment are checked.
		click(main, R.id.comment_tv1);
		settle();
		assertTrue(((RadioButton) main.findViewById(R.id.rg_main_ketang)).isChecked());
		assertTrue(shown(main, FragmentKT.class));
	}

	@Test
	public void motherCoursesFollowTheBabysMonth() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000022");
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.pull_to_refresh_list);
		// 第 179 天是第 6 个月（0..6 月的课），后一天进入第 7 个月（7..24 月的课）
		assertTrue(waitFor(() -> cids(list).equals(Arrays.asList("3", "7", "11", "15", "19"))));
		ViewPager strip = (ViewPager) main.findViewById(R.id.id_vp);
		strip.setCurrentItem(strip.getCurrentItem() + 1);
		assertTrue(waitFor(() -> cids(list).equals(Arrays.asList("4", "8", "12", "16", "20"))));
		// As above, the two leading rows make 2 + 1 the second course, cid 8.
		list.getRefreshableView().performItemClick(null, 2 + 1, 0);
		Intent course = shadowOf(main).getNextStartedActivity();
		assertEquals("8", course.getStringExtra("cid"));
		assertEquals("1", course.getStringExtra("upid"));
		click(main, R.id.comment_tv);
		settle();
		assertTrue(shown(main, FragmentKT.class));

		// 三岁的宝宝没有课程
		main = signInAnew("13800000025");
		View empty = main.findViewById(R.id.content_null);
		// Three-year-olds get no courses, so the test waits for the empty view to appear instead
		// of any rows.
		assertTrue(waitFor(empty::isShown));
		assertEquals("课程空空如也 ~~~快去加载课程", text(main, R.id.tv_null_text));
	}

	@Test
	public void calendarPickMovesTheStripAndReloadsCourses() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000021");
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.pull_to_refresh_list);
		// The first page must be in before the calendar opens, so the later change of course set
		// comes from the pick and not from the initial load.
		assertTrue(waitFor(() -> cids(list).size() == 10));
		ViewPager strip = (ViewPager) main.findViewById(R.id.id_vp);
		int today = strip.getCurrentItem();
		click(main, R.id.ll_getcalendar_layout);
		// The calendar is a PopupWindow; Robolectric keeps the most recently shown one on the
		// application shadow.
		PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(calendar.isShowing());
		ListView weeks = (ListView) calendar.getContentView().findViewById(R.id.lv_clander_main_clander);
		// Forty-one week rows for the pregnancy calendar.
		assertTrue(waitFor(() -> weeks.getCount() == 41));
		// 第 0 周从孕期第一天（预产期前 280 天）所在的星期日起，第一天标出
		Calendar first = Calendar.getInstance();
		first.add(Calendar.DATE, -130);
		// Column of the pregnancy's first day in week 0: DAY_OF_WEEK - 1 maps Sunday..Saturday to
		// 0..6, the same order cell() uses.
		int firstCell = first.get(Calendar.DAY_OF_WEEK) - 1;
		View week0 = weeks.getAdapter().getView(0, null, weeks);
		assertEquals("宝宝第0周", ((TextView) week0.findViewById(R.id.baby_age_month)).getText().toString());
		assertTrue(cell(week0, firstCell).isSelected());
		// Today's strip page minus the 130 elapsed days equals the first-day column. This shows
		// the strip and the calendar share the same Sunday-aligned origin.
		assertEquals(firstCell, today - 130);

		// 选第 22 周的星期三：孕期第 22*7+3-firstCell 天
		View week22 = weeks.getAdapter().getView(22, null, weeks);
		// Week 22's Wednesday is cell 3, so the strip should land on page 22*7 + 3 = 157. The
		// click also closes the popup.
		cell(week22, 3).performClick();
		settle();
		assertTrue(!calendar.isShowing());
		assertEquals(22 * 7 + 3, strip.getCurrentItem());
		int day = 22 * 7 + 3 - firstCell;
		// With firstCell 0, day is 157: 156/7 = 22 and 156%7 = 2, so week 22. With firstCell 3,
		// day is 154: 153/7 = 21, and remainder 6 adds one, which again gives 22.
		assertEquals(String.valueOf((day - 1) / 7 + ((day - 1) % 7 == 6 ? 1 : 0)), pregnancyHeader(main).get(0));
		// The moved strip drives a course reload. Week 22 maps to a different course set than week
		// 18.
		assertTrue(waitFor(() -> cids(list).equals(Arrays.asList("2", "6", "10", "14", "18"))));

		// 宝宝：从生日那周起，生日标出；选第 30 周的星期三进入第 7 个月
		main = signInAnew("13800000022");
		PullToRefreshListView list2 = (PullToRefreshListView) main.findViewById(R.id.pull_to_refresh_list);
		assertTrue(waitFor(() -> cids(list2).equals(Arrays.asList("3", "7", "11", "15", "19"))));
		click(main, R.id.ll_baby_info);
		PopupWindow calendar2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView weeks2 = (ListView) calendar2.getContentView().findViewById(R.id.lv_clander_main_clander);
		// The baby calendar has 314 week rows. Its row 0 starts at the birthday's week, and the
		// birthday cell is the selected one.
		assertTrue(waitFor(() -> weeks2.getCount() == 314));
		Calendar born = Calendar.getInstance();
		born.add(Calendar.DATE, -179);
		assertTrue(cell(weeks2.getAdapter().getView(0, null, weeks2), born.get(Calendar.DAY_OF_WEEK) - 1).isSelected());
		cell(weeks2.getAdapter().getView(30, null, weeks2), 3).performClick();
		settle();
		ViewPager strip2 = (ViewPager) main.findViewById(R.id.id_vp);
		// Week 30's Wednesday is page 213. That is 213 minus the birthday's weekday offset days
		// after birth, somewhere from 207 to 213, so either month label is accepted.
		assertEquals(30 * 7 + 3, strip2.getCurrentItem());
		assertTrue(text(main, R.id.baby_days_tv).startsWith("6个月") || text(main, R.id.baby_days_tv).startsWith("7个月"));
		// The picked day reaches the 7–24 month course set.
		assertTrue(waitFor(() -> cids(list2).equals(Arrays.asList("4", "8", "12", "16", "20"))));
	}

	@Test
	public void checkInOncePerDay() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000024");
		click(main, R.id.bt_zhuye_yuer_sign);
		Activity sign = next(main);
		assertTrue(sign instanceof ActivityWodeSignIn);
		TextView button = (TextView) sign.findViewById(R.id.tv_zy_wd_person_sign_in);
		// 布局里本来就写着“签到”：等本周签到情况取回来再点
		assertTrue(waitFor(AppHarness::requestsDone));
		assertEquals("签到", button.getText().toString());
		// litBoxes counts how many of the seven day boxes are selected. There are none before
		// checking in and exactly one after.
		assertEquals(0, litBoxes(sign));
		click(sign, R.id.tv_zy_wd_person_sign_in);
		assertTrue(waitFor(() -> "已签到".contentEquals(button.getText())));
		assertEquals(1, litBoxes(sign));
		// 本周第一次签到加 1 分
		assertEquals("31", server.userByMobile("13800000024").get("credits"));
		// The locally stored credits mirror the server's value after the check-in.
		assertEquals("31", PrefUtils.getString(sign, "credits", ""));
		// Finishing the page lets the second click open a fresh check-in activity that must load
		// its state from the server again.
		sign.finish();

		// 同一天再来签到：已签到
		click(main, R.id.bt_zhuye_yuer_sign);
		Activity again = next(main);
		TextView button2 = (TextView) again.findViewById(R.id.tv_zy_wd_person_sign_in);
		assertTrue(waitFor(() -> "已签到".contentEquals(button2.getText())));
		assertEquals(1, litBoxes(again));
		click(again, R.id.tv_zy_wd_person_sign_in);
		// A second tap on the same day shows a toast, and the server's credits stay at 31.
		assertEquals("今日已签到，不能重复签到", AppHarness.toastText());
		assertEquals("31", server.userByMobile("13800000024").get("credits"));
	}

	@Test
	public void motherChangesTheAvatar() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000022");
		click(main, R.id.bt_zhuye_yuer_sign_m);
		// The mother header's check-in button also leads to the check-in page.
		assertTrue(next(main) instanceof ActivityWodeSignIn);

		ImageView avatar = (ImageView) main.findViewById(R.id.riv_zhuye_yuer_mm_icn);
		// The old drawable is kept so the end of the test can check the avatar was actually
		// replaced.
		android.graphics.drawable.Drawable before = avatar.getDrawable();
		click(main, R.id.riv_zhuye_yuer_mm_icn);
		PopupWindow photos = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(photos.isShowing());
		photos.getContentView().findViewById(R.id.icon_gallery).performClick();
		// 相册选一张，再裁剪
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// The gallery choice is an ACTION_PICK started for result. A content Uri is answered back,
		// and that in turn starts the crop intent checked next.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The camera directory is created up front so it exists when the cropped image is handled.
		new java.io.File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
		// A 150×150 bitmap is handed back as the crop's "data" extra. Its width is checked on the
		// avatar at the end.
		Bitmap cut = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cut.eraseColor(Color.BLUE);
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cut));

		Map<String, String> user = server.userByMobile("13800000022");
		// Polls until the server has stored an upload path and the local preference holds the same
		// path.
		assertTrue(waitFor(() -> user.get("photourl").startsWith("attachments/upload/")
				&& user.get("photourl").equals(PrefUtils.getString(main, "photourl", ""))));
		// The uploaded file must be downloadable from the backend's base URL plus the stored path,
		// with a non-empty body.
		try (InputStream in = new URL(com.caldenex.qye.base.BaseVolleyPostHttp.current_URL + user.get("photourl")).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		// 首页头像换成了剪裁出的图
		assertTrue(avatar.getDrawable() != before);
		assertEquals(150, ((android.graphics.drawable.BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
	}

	// ---- 辅助 ----

	/** 像在另一台新装的手机上一样（清掉本机登录信息）再登录 */
	private static FragmentActivity signInAnew(String phone) throws Exception {
		// Clears the "config" preferences with commit, so the wipe is written before the next
		// sign-in reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().clear().commit();
		return AppHarness.signIn(phone);
	}

	/** 发出的请求都送达了，延时的刷新也跑完 */
	private static void settle() {
		// Both steps matter. Requests must land first, then posted delayed refreshes get 100 ms of
		// looper time to run.
		assertTrue(waitFor(AppHarness::requestsDone));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Returns the first attached fragment of the class, or fails the test.
	 */
	private static <T extends Fragment> T home(FragmentActivity main, Class<T> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) return cls.cast(f);
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/**
	 * Only a fragment that is both of the class and visible counts. Hidden tab fragments stay
	 * attached but return false.
	 */
	private static boolean shown(FragmentActivity main, Class<?> page) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f) && f.isVisible()) return true;
		}
		return false;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Order: weeks, days into the week, days to due date.
	 */
	private static List<String> pregnancyHeader(Activity main) {
		return Arrays.asList(text(main, R.id.zhuye_hy_zhou_tv), text(main, R.id.zhuye_hy_tian_tv),
				text(main, R.id.zhuye_cq_tian_tv));
	}

	private static int weekPicture(Activity main) {
		ImageView picture = (ImageView) main.findViewById(R.id.iv_zhuye_yuer_pregnant_icn);
		// The shadow of the drawable reports which resource id it was created from, so the test
		// can compare by id.
		return shadowOf(picture.getDrawable()).getCreatedFromResId();
	}

	/** 日期条第 page 页上的今日文章 */
	private static String tip(ViewPager strip, int page) {
		// A page fragment has no view until it is created. Returning "" then lets waitFor
		// conditions just fail instead of throwing.
		View v = ((MyFragmentAdapter) strip.getAdapter()).getItem(page).getView();
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private static Activity openTip(FragmentActivity main, ViewPager strip) {
		((MyFragmentAdapter) strip.getAdapter()).getItem(strip.getCurrentItem()).getView().performClick();
		// next() supplies the activity the tip click started; it must be the article details page.
		Activity detail = next(main);
		assertTrue(detail instanceof ActivityArticleDetails);
		return detail;
	}

	/** 时间轴停在今天那一行，且这一行高亮 */
	private static void assertToday(ListView timeline, int index, String abstracts) {
		// Waits until the list has scrolled so today's row is the first visible one. After that,
		// getChildAt(0) is today's row.
		assertTrue(waitFor(() -> timeline.getCount() > index && timeline.getFirstVisiblePosition() == index));
		View today = timeline.getChildAt(0);
		assertEquals(abstracts, ((TextView) today.findViewById(R.id.arts_content)).getText().toString());
		// Today's row is highlighted: the day label is white and the abstract uses #494949.
		assertEquals(Color.WHITE, ((TextView) today.findViewById(R.id.arts_textView)).getCurrentTextColor());
		assertEquals(Color.parseColor("#494949"), ((TextView) today.findViewById(R.id.arts_content)).getCurrentTextColor());
	}

	private static String row(ListView timeline, int index, int id) {
		// Builds the row without a convertView, so the result does not depend on scroll position.
		View v = timeline.getAdapter().getView(index, null, timeline);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 课程列表里的课程（跳过列表头） */
	private static List<String> cids(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		ListAdapter adapter = lv.getAdapter();
		List<String> out = new ArrayList<>();
		// Before the adapter is set, the list is empty and callers simply keep polling.
		if (adapter == null) return out;
		// Header and footer views count toward the adapter's size, so the loop skips both ends and
		// casts only the course items.
		for (int i = lv.getHeaderViewsCount(); i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
			out.add(((GetCategory.GetCategoryData) adapter.getItem(i)).getCid());
		}
		return out;
	}

	private static TextView cell(View week, int dayOfWeek) {
		// Index 0..6 is Sunday..Saturday, matching Calendar.DAY_OF_WEEK - 1.
		int[] ids = { R.id.sunday, R.id.MON, R.id.TUE, R.id.WED, R.id.THU, R.id.FRI, R.id.SAT };
		return (TextView) week.findViewById(ids[dayOfWeek]);
	}

	private static int litBoxes(Activity sign) {
		int n = 0;
		for (int id : new int[] { R.id.sign_one, R.id.sign_two, R.id.sign_three, R.id.sign_four, R.id.sign_five,
				R.id.sign_six, R.id.sign_seven }) {
			// Each of the seven boxes counts once when it is selected.
			if (sign.findViewById(id).isSelected()) n++;
		}
		return n;
	}

	/** 我的 → 设置 */
	private static Activity openSetting(FragmentActivity main) {
		((RadioButton) main.findViewById(R.id.rg_main_wode)).setChecked(true);
		// Settling after switching tabs lets the mine page finish loading before its settings icon
		// is clicked.
		settle();
		click(main, R.id.iv_zy_wd_setting);
		Activity setting = next(main);
		assertTrue(setting instanceof com.caldenex.qye.activity.extended.ActivitySetting);
		return setting;
	}
}
