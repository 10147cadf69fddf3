/*
 * Exercises the activity tab: the two lists inside FragmentHD (all activities and the user's own),
 * their paging, the ActivityDetail states, the content web page, the map, and signing up through
 * ActivityRegistration. Each test signs in with AppHarness.signIn, opens a list with openTab and
 * waits for rows. Rows are read back through the list's adapter with rows and badge. Outcomes are
 * cross-checked on the server through AppHarness.post, or through direct HTTP with post and read.
 * PostRecordingWebView replaces WebView.postUrl so the address and body the app posts can be
 * checked. Its fields are static and carry over between tests.
 */
package com.caldenex.qye.activity;

import static com.caldenex.qye.AppHarness.click;
import static com.caldenex.qye.AppHarness.next;
import static com.caldenex.qye.AppHarness.toastText;
import static com.caldenex.qye.AppHarness.type;
import static com.caldenex.qye.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.caldenex.qye.AppHarness;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityContentDetail;
import com.caldenex.qye.activity.extended.ActivityDetail;
import com.caldenex.qye.activity.extended.ActivityRegistration;
import com.caldenex.qye.activity.map.GeoCoderMapActivity;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.fragment.home.FragmentHD;
import com.caldenex.qye.fragment.home.huodong.AllFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 活动标签的用户路径：全部和我的活动、详情、详情网页、地图、报名，都从启动页开始，对着后端替身 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityJobsTest.PostRecordingWebView.class)
public class ActivityJobsTest {

	/** Robolectric 的 WebView 不加载网页：记下应用交给它的 POST 地址和数据 */
	@Implements(WebView.class)
	public static class PostRecordingWebView extends ShadowWebView {
		/**
		 * Static because the shadow instance is not reachable from the test. Holds the last posted
		 * address and the raw body bytes.
		 */
		static String url;
		static byte[] data;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			PostRecordingWebView.url = url;
			PostRecordingWebView.data = postData;
		}
	}

	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

	@Test
	public void allAndMyActivitiesList() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000051");
		ListView all = openTab(main, false), mine = openTab(main, true);
		// Waits until the all list holds a full first page of 10 and this account's own list holds
		// 2 rows.
		assertTrue(waitFor(() -> rows(all).size() == 10 && rows(mine).size() == 2));
		// The same query the list uses, posted straight to the server so row text can be matched
		// against stored fields. It relies on the server returning activities in the order the
		// list shows them.
		JsonArray stored = AppHarness.post("m=Activity&a=getActivity", "myuid", uid("13800000051"), "limit", "10")
				.getAsJsonArray("data");
		String[] cities = { "杭州", "广州", "上海", "北京" };
		int[] badges = { R.drawable.kecheng_free, R.drawable.kecheng_free, R.drawable.kecheng_vip, R.drawable.kecheng_free };
		// Only the first four rows are compared field by field. The count column shows
		// enrollcount/enrolllimt, e.g. "1/20" for row 3.
		for (int i = 0; i < 4; i++) {
			JsonObject a = stored.get(i).getAsJsonObject();
			assertEquals(cities[i], rows(all).get(i)[0]);
			assertEquals(a.get("enrollcount").getAsString() + "/" + a.get("enrolllimt").getAsString(), rows(all).get(i)[2]);
			assertEquals(badges[i], badge(all, i));
		}
		assertEquals("1/20", rows(all).get(3)[2]);
		// Row 1's date starts with month and day only, while row 3's starts with a full year. The
		// message argument shows the actual text if the check fails.
		assertTrue(rows(all).get(1)[1], rows(all).get(1)[1].startsWith("06月01日"));
		assertTrue(rows(all).get(3)[1], rows(all).get(3)[1].startsWith("2026年01月01日"));
		// 我的：已结束的广州、已报名的北京
		assertEquals("广州", rows(mine).get(0)[0]);
		assertEquals(R.drawable.huodong_yijieshu_normal2x, badge(mine, 0));
		assertEquals("北京", rows(mine).get(1)[0]);
		assertEquals(R.drawable.huodong_yibaoming_normal2x, badge(mine, 1));
		// 上拉：第一页满 10 条，按最后一行的 activityid 取第二页接在后面，没有重复
		PullToRefreshListView pull = (PullToRefreshListView) all.getParent().getParent();
		// Waits out the initial refresh so that the pull below starts its own load.
		assertTrue(waitFor(() -> !pull.isRefreshing()));
		// PULL_FROM_END makes setRefreshing ask for the next page, keyed on the last row's
		// activityid, instead of reloading the first page.
		pull.setMode(Mode.PULL_FROM_END);
		pull.setRefreshing(false);
		assertTrue(waitFor(() -> rows(all).size() == 11 && !pull.isRefreshing()));
		assertEquals("北京", rows(all).get(10)[0]);
		assertTrue(rows(all).get(10)[1], rows(all).get(10)[1].startsWith("12月07日"));
		assertEquals("0/20", rows(all).get(10)[2]);
		Set<String> dates = new HashSet<>();
		for (String[] row : rows(all)) dates.add(row[1]);
		// Eleven distinct dates across 11 rows show the second page was appended without repeating
		// any row of the first.
		assertEquals(11, dates.size());
		// 第二页不满 10 条：再上拉没有更多，行不变
		pull.setRefreshing(false);
		// With a short second page, the pull still shows the refresh indicator at first. After
		// passTime(1100) it must be gone and the row count unchanged.
		assertTrue(pull.isRefreshing());
		AppHarness.passTime(1100);
		assertFalse(pull.isRefreshing());
		assertEquals(11, rows(all).size());
	}

	@Test
	public void detailShowsStateAndSignUpButton() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000053");
		ListView all = openTab(main, false), mine = openTab(main, true);
		// This account has exactly one activity of its own.
		assertTrue(waitFor(() -> rows(all).size() == 10 && rows(mine).size() == 1));
		// 杭州：还没开始，可以报名
		Activity detail = openRow(main, all, 0);
		assertEquals("8到14个月的宝宝来比一比", text(detail, R.id.tv_zhuye_huodong_item_extended_title));
		assertEquals("浙江省杭州市西湖区湖滨路", text(detail, R.id.tv_zhuye_huodong_item_extended_address));
		assertEquals("公交7路湖滨站", text(detail, R.id.tv_zhuye_huodong_item_extended_route));
		assertEquals("免费票", text(detail, R.id.tv_zhuye_huodong_item_extended_cost));
		assertEquals("比赛分两天，按月龄分组。", text(detail, R.id.tv_zhuye_huodong_item_extended_introduction));
		assertEquals("活动正在火热筹备中...", text(detail, R.id.tv_zhuye_huodong_item_extended_pace));
		assertEquals("我要报名", text(detail, R.id.iv_tj_huodong_content_item_registration));
		// Only the activity that has not started keeps the sign-up button clickable; the ended and
		// already-joined ones below disable it.
		assertTrue(detail.findViewById(R.id.iv_tj_huodong_content_item_registration).isClickable());
		click(detail, R.id.left_btn);
		// 广州：已经结束
		detail = openRow(main, all, 1);
		assertEquals("活动已经截止", text(detail, R.id.tv_zhuye_huodong_item_extended_pace));
		assertEquals("活动已经结束", text(detail, R.id.iv_tj_huodong_content_item_registration));
		assertFalse(detail.findViewById(R.id.iv_tj_huodong_content_item_registration).isClickable());
		click(detail, R.id.left_btn);
		// 上海：收费，已报名
		detail = openRow(main, all, 2);
		assertEquals("收费票", text(detail, R.id.tv_zhuye_huodong_item_extended_cost));
		// The detail's people count must match the list's enrolled/limit text for the same row.
		assertEquals(rows(all).get(2)[2], text(detail, R.id.tv_zhuye_huodong_item_extended_people));
		assertEquals("已经报名", text(detail, R.id.iv_tj_huodong_content_item_registration));
		assertFalse(detail.findViewById(R.id.iv_tj_huodong_content_item_registration).isClickable());
		click(detail, R.id.left_btn);
		// 我的：同一个活动，报名按钮不可点
		detail = openRow(main, mine, 0);
		assertEquals("儿科护士讲新生儿洗澡、抚触和脐带护理", text(detail, R.id.tv_zhuye_huodong_item_extended_title));
		assertEquals("已经报名", text(detail, R.id.iv_tj_huodong_content_item_registration));
		assertFalse(detail.findViewById(R.id.iv_tj_huodong_content_item_registration).isClickable());
	}

	@Test
	public void contentPageLoadsTheStoredContent() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000051");
		ListView all = openTab(main, false);
		assertTrue(waitFor(() -> rows(all).size() == 10));
		Activity detail = openRow(main, all, 3);
		// Cleared first so that a value left by an earlier test cannot satisfy the check.
		PostRecordingWebView.url = null;
		click(detail, R.id.bt_more_huodong_content_item);
		Activity page = next(detail);
		assertTrue(page instanceof ActivityContentDetail);
		// The app must post to current_URL plus the getDetail path, with only the activity id as
		// the body; for row 3 that is activity 8.
		String url = BaseVolleyPostHttp.current_URL + "index.php?m=Activity&a=getDetail";
		assertEquals(url, PostRecordingWebView.url);
		String body = new String(PostRecordingWebView.data, StandardCharsets.UTF_8);
		assertEquals("activityid=8", body);
		// 替身对这个请求回一张 HTML 页面
		HttpURLConnection c = post(url, body);
		// getContentType sends the request and reads the response headers; the content type must
		// be HTML.
		assertTrue(c.getContentType(), c.getContentType().startsWith("text/html"));
		String html = read(c.getInputStream());
		assertTrue(html, html.contains("<h1>孕妈瑜伽体验课</h1>"));
		assertTrue(html, html.contains("<p>孕妈瑜伽体验课由专业瑜伽老师带领。</p><p>请穿宽松的衣服，自带瑜伽垫。</p>"));
	}

	@Test
	public void addressOpensTheMap() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000051");
		ListView all = openTab(main, false);
		assertTrue(waitFor(() -> rows(all).size() == 10));
		Activity detail = openRow(main, all, 2);
		click(detail, R.id.tv_zhuye_huodong_item_extended_address);
		Activity map = next(detail);
		assertTrue(map instanceof GeoCoderMapActivity);
		assertTrue(waitFor(() -> "上海市附近".equals(toastText())));
		// Expected point for the geocoded address. assertAt compares it to within 1e-6 degrees for
		// both the camera target and the marker.
		LatLng point = new LatLng(31.231706, 121.472644);
		AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
		assertAt(point, aMap.getCameraPosition().target);
		// The marker is read from the private mRegeoMarker field by reflection.
		assertAt(point, ((Marker) ReflectionHelpers.getField(map, "mRegeoMarker")).getPosition());
	}

	@Test
	public void signUpShowsInBothListsAndDetail() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000054");
		ListView all = openTab(main, false), mine = openTab(main, true);
		assertTrue(waitFor(() -> rows(all).size() == 10));
		assertEquals(0, rows(mine).size());
		// 我的一页空着：“没有更多数据”显示一秒后收起，收起后才会再刷新
		assertTrue(waitFor(() -> {
			// Each poll moves the clock 100 before checking, until the empty own page has stopped
			// refreshing.
			AppHarness.passTime(100);
			return !((PullToRefreshBase<?>) mine.getParent().getParent()).isRefreshing();
		}));
		// Enrolled/limit text for row 0 before signing up, e.g. "5/30", used below to compute the
		// expected count.
		String before = rows(all).get(0)[2];
		Activity detail = openRow(main, all, 0);
		click(detail, R.id.iv_tj_huodong_content_item_registration);
		Activity reg = next(detail);
		assertTrue(reg instanceof ActivityRegistration);
		// Phone and baby birth date come prefilled for this signed-in account.
		assertEquals("13800000054", text(reg, R.id.et_phone));
		assertEquals("2025-06-01", text(reg, R.id.tv_birth));
		type(reg, R.id.et_name, "豆豆");
		click(reg, R.id.bt_sumbit);
		assertTrue(waitFor(reg::isFinishing));
		assertEquals("活动报名成功", toastText());
		// Robolectric does not deliver activity results by itself, so the registration's result
		// code and intent are handed to the detail screen here. The detail screen must then be
		// finishing.
		shadowOf(detail).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertTrue(detail.isFinishing());
		// 两个列表都刷新：我的里有了杭州，全部里报名人数加一
		int enrolled = Integer.parseInt(before.split("/")[0]) + 1;
		assertTrue(waitFor(() -> rows(mine).size() == 1 && rows(all).get(0)[2].equals(enrolled + "/30")));
		assertEquals("杭州", rows(mine).get(0)[0]);
		assertEquals(R.drawable.huodong_yibaoming_normal2x, badge(mine, 0));
		detail = openRow(main, all, 0);
		assertEquals(enrolled + "/30", text(detail, R.id.tv_zhuye_huodong_item_extended_people));
		assertEquals("已经报名", text(detail, R.id.iv_tj_huodong_content_item_registration));
		assertFalse(detail.findViewById(R.id.iv_tj_huodong_content_item_registration).isClickable());
		// 替身存下了这次报名
		JsonObject stored = AppHarness.post("m=Activity&a=getActivity", "uid", uid("13800000054"), "limit", "10")
				.getAsJsonArray("data").get(0).getAsJsonObject();
		// Queried by uid, the server returns this user's activities. Its only entry must be the
		// new sign-up, activity 11, with issign 1.
		assertEquals("11", stored.get("activityid").getAsString());
		assertEquals(1, stored.get("issign").getAsInt());
	}

	@Test
	public void signUpRefusedForEmptyNameFullActivityAndRepeat() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000055");
		ListView all = openTab(main, false);
		assertTrue(waitFor(() -> rows(all).size() == 10));
		// Row 2 starts at "2/3", leaving one place.
		assertEquals("2/3", rows(all).get(2)[2]);
		Activity detail = openRow(main, all, 2);
		click(detail, R.id.iv_tj_huodong_content_item_registration);
		Activity reg = next(detail);
		click(reg, R.id.bt_sumbit);
		assertEquals("请填写宝宝名字", toastText());
		type(reg, R.id.et_name, "糖糖");
		// 改手机号：清空后填错号码
		assertEquals("13800000055", ((TextView) reg.findViewById(R.id.et_phone)).getText().toString());
		// The edit link is pressed before the number is replaced.
		click(reg, R.id.tv_edit_phone);
		// A number starting with 12 must be refused as badly formatted.
		type(reg, R.id.et_phone, "12800000055");
		click(reg, R.id.bt_sumbit);
		assertEquals("手机号格式不正确", toastText());
		type(reg, R.id.et_phone, "13800000055");
		// 这时另一位妈妈在她的手机上报了最后一个名额
		assertEquals(10000, AppHarness.post("m=Activity&a=addEnroll", "uid", uid("13800000056"),
				"mobile", "13800000056", "username", "米米", "activityid", "9").get("code").getAsInt());
		click(reg, R.id.bt_sumbit);
		assertTrue(waitFor(() -> "报名人数已满".equals(toastText())));
		// A refused sign-up leaves the form open so the user can retry.
		assertFalse(reg.isFinishing());
		click(reg, R.id.left_btn);
		click(detail, R.id.left_btn);
		// 连点两次提交：一次成功，一次“已报名”，替身只存一次
		String mine = uid("13800000055");
		// Before the double submit this user has no activities, which the server reports with code
		// 10001.
		assertEquals(10001, AppHarness.post("m=Activity&a=getActivity", "uid", mine, "limit", "10").get("code").getAsInt());
		detail = openRow(main, all, 0);
		click(detail, R.id.iv_tj_huodong_content_item_registration);
		reg = next(detail);
		type(reg, R.id.et_name, "糖糖");
		View submit = reg.findViewById(R.id.bt_sumbit);
		// Counts the toasts already shown, so only the two produced by the double click are
		// examined.
		int shown = toasts().size();
		submit.performClick();
		// Two clicks in a row send two requests. One must succeed and the other must be answered
		// "已报名", in either order.
		submit.performClick();
		assertTrue(waitFor(() -> toasts().size() == shown + 2));
		List<String> last = toasts().subList(shown, shown + 2);
		assertTrue(last.toString(), last.contains("活动报名成功") && last.contains("已报名"));
		JsonArray stored = AppHarness.post("m=Activity&a=getActivity", "uid", mine, "limit", "10").getAsJsonArray("data");
		// The server must hold a single enrolment, for activity 11.
		assertEquals(1, stored.size());
		assertEquals("11", stored.get(0).getAsJsonObject().get("activityid").getAsString());
	}

	/** 打开活动标签，返回全部（isSelf false）或我的那一页的列表 */
	private static ListView openTab(FragmentActivity main, boolean isSelf) {
		((RadioButton) main.findViewById(R.id.rg_main_huodong)).setChecked(true);
		// A one-slot array lets the lambda pass out the list it finds. waitFor polls until an
		// AllFragment page with the wanted isSelf argument has a view.
		ListView[] found = new ListView[1];
		waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (!(f instanceof FragmentHD)) continue;
				for (Fragment page : f.getChildFragmentManager().getFragments()) {
					// Pages whose view is not created yet are skipped on this poll and picked up
					// on a later one.
					if (page instanceof AllFragment && page.getView() != null
							&& page.getArguments().getBoolean("isSelf") == isSelf) {
						found[0] = ((PullToRefreshListView) page.getView().findViewById(R.id.pull_to_refresh_list))
								.getRefreshableView();
					}
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Latitude and longitude are each compared within 1e-6 degrees to absorb floating-point
	 * rounding.
	 */
	private static void assertAt(LatLng want, LatLng at) {
		assertEquals(want.latitude, at.latitude, 1e-6);
		assertEquals(want.longitude, at.longitude, 1e-6);
	}

	private static ListAdapter adapter(ListView list) {
		// The list's adapter is a HeaderViewListAdapter; unwrapping it gives positions that do not
		// count the header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** 列表每一行显示的城市、日期、报名人数 */
	private static List<String[]> rows(ListView list) {
		List<String[]> rows = new ArrayList<>();
		ListAdapter adapter = adapter(list);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with no recycled view, so its text reflects the adapter's
			// current data.
			View row = adapter.getView(i, null, list);
			rows.add(new String[] { text(row, R.id.tv_huodong_content_item1), text(row, R.id.tv_huodong_content_item2),
					text(row, R.id.tv_huodong_content_item3) });
		}
		return rows;
	}

	/** 行右上角的角标图 */
	private static int badge(ListView list, int i) {
		View row = adapter(list).getView(i, null, list);
		// getCreatedFromResId returns the resource id the drawable was loaded from, so it can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_huodong_jiaobiao)).getDrawable()).getCreatedFromResId();
	}

	/** 点列表的第 i 行（列表头占第 0 位），打开活动详情 */
	private static Activity openRow(FragmentActivity main, ListView list, int i) {
		// The position is i + 1 because the header takes position 0; the click passes a null view
		// and id 0.
		list.performItemClick(null, i + 1, 0);
		// The detail screen is started from MainActivity, so it is taken from main.
		Activity detail = next(main);
		assertTrue(detail instanceof ActivityDetail);
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 显示过的所有 Toast 的文字 */
	private static List<String> toasts() {
		List<String> texts = new ArrayList<>();
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// A toast without a view is listed as null. Otherwise its text is read from the
			// toast_text view of its layout.
			texts.add(t.getView() == null ? null : text(t.getView(), R.id.toast_text));
		}
		return texts;
	}

	private static String uid(String mobile) throws Exception {
		// Looks up the uid the server holds for this mobile number.
		return AppHarness.backend().userByMobile(mobile).get("uid");
	}

	/** 像另一台手机一样直接请求替身，读回它存下的东西 */
	private static HttpURLConnection post(String url, String form) throws Exception {
		// A plain connection to the server address, acting as a second client. The request goes
		// out when the caller first reads the response.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		// Form encoding in UTF-8, matching the bytes written below.
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return c;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Copies 4096-byte chunks until the end of the stream, then decodes the whole body at
		// once. Decoding at the end keeps multi-byte UTF-8 characters intact even when they are
		// split across chunks.
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
