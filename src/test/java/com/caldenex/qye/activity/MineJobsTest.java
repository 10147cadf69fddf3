/*
 * Signs accounts in and exercises the mine tab and what it opens: header data, avatar viewing and
 * saving, fans and follows, the dynamics, question, answer and follow lists, settings edits,
 * feedback, cache clearing, logout, add-friends and other users' profiles. openMine is the usual
 * entry. It waits until the header shows the server's nickname and the mine fragment's private
 * inviteCode field is filled, so later clicks see loaded data. Results are checked on screen and
 * in the BackendServer double in server, whose users, feedbacks and statistics collections hold
 * what the app sent. List helpers unwrap HeaderViewListAdapter so row indices exclude the
 * pull-to-refresh header and footer.
 */
package com.caldenex.qye.activity;

import static com.caldenex.qye.AppHarness.click;
import static com.caldenex.qye.AppHarness.next;
import static com.caldenex.qye.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldenex.qye.AppHarness;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityAddFriends;
import com.caldenex.qye.activity.extended.ActivitySetting;
import com.caldenex.qye.activity.extended.BrowseBigImageActivity;
import com.caldenex.qye.activity.extended.v1_1.ActivityAnswerDetail;
import com.caldenex.qye.activity.extended.v1_1.ActivityMyFansAndAttention;
import com.caldenex.qye.activity.extended.v1_1.ActivityQuesstionAndAnswerDetail;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.fragment.home.wode.DongTaiFragment;
import com.caldenex.qye.fragment.home.wode.v1_1.AnswerFragment;
import com.caldenex.qye.fragment.home.wode.v1_1.AskFragment;
import com.caldenex.qye.fragment.home.wode.v1_1.AttentFragment;
import com.caldenex.qye.fragment.xiangqing.v1_1_2.AnswerFragment1;
import com.caldenex.qye.utils.GradeUtils;
import com.caldenex.qye.utils.PathUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** 我的标签页的用户路径：从启动页登录，进入“我的”，对着后端替身 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	/**
	 * Backend double from AppHarness.backend(), queried through userByMobile, follows, users,
	 * feedbacks and statistics.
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

	/** 登录后切到“我的”，等头部显示出服务器上的昵称、邀请码也到了 */
	private FragmentActivity openMine(String phone) throws Exception {
		// Signs in, switches to the mine tab, and uses the server's own nickname as the value to
		// wait for.
		FragmentActivity main = AppHarness.signIn(phone);
		((RadioButton) main.findViewById(R.id.rg_main_wode)).setChecked(true);
		String nickname = user(phone).get("nickname");
		assertTrue(waitFor(() -> nickname.equals(text(main, R.id.tv_wode_username))));
		// 邀请码另由 getInvite 返回（界面上不显示），也等它到
		Fragment mine = main.getSupportFragmentManager().findFragmentByTag("fragmentWD");
		java.lang.reflect.Field code = mine.getClass().getDeclaredField("inviteCode");
		code.setAccessible(true);
		// The lambda cannot throw a checked exception, so IllegalAccessException is rethrown as an
		// AssertionError.
		assertTrue(waitFor(() -> {
			try {
				return code.get(mine) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}));
		return main;
	}

	private Map<String, String> user(String phone) {
		return server.userByMobile(phone);
	}

	/**
	 * Returns null when the view is absent, so callers can compare with a literal's equals without
	 * a NullPointerException.
	 */
	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	@Test
	public void profileHeaderShowsTheUserAndInviteCode() throws Exception {
		// 有人用暖暖妈妈的邀请码注册，她少一个邀请名额
		Map<String, String> me = user("13800000061");
		// A new account registers using this user's invite code, "QY" plus her uid, and that code
		// ends up stored on the new account. It also costs her one invitation slot, which the
		// header shows below.
		Activity login = AccountJobsTest.openLogin();
		click(login, R.id.tv_register);
		Activity reg = next(login);
		AppHarness.type(reg, R.id.et_zhuce_phone, "13900120061");
		click(reg, R.id.bt_zhuce_yan);
		// The SMS code is read back from the backend double once it has been generated.
		assertTrue(waitFor(() -> server.smsCode("13900120061") != null));
		AppHarness.type(reg, R.id.et_zhuce_code, server.smsCode("13900120061"));
		AppHarness.type(reg, R.id.et_application_code, "QY" + me.get("uid"));
		AppHarness.type(reg, R.id.et_zhuce_pwd, "abc12345");
		((CheckBox) reg.findViewById(R.id.cb_zhuce_tk)).setChecked(true);
		click(reg, R.id.bt_zhuce_zhuce);
		assertTrue(next(reg) instanceof NavigationActivity);
		assertEquals("QY" + me.get("uid"), server.userByMobile("13900120061").get("invitecode"));

		FragmentActivity main = openMine("13800000061");
		assertEquals("宝宝生日：2025-10-01", text(main, R.id.tv_wode_babybirthday));
		assertEquals("和宝宝一起长大", text(main, R.id.tv_wode_signture));
		// The coins line reads 120, while the grade icon below is expected for a score of 150.
		assertEquals("巧币：120", text(main, R.id.tv_wode_integral));
		// 等级图标按积分 150
		Drawable grade = ((TextView) main.findViewById(R.id.iv_wode_grade)).getCompoundDrawables()[2];
		assertEquals(GradeUtils.returnGrade(150), shadowOf(grade).getCreatedFromResId());
		assertEquals("关注：" + me.get("attencount"), text(main, R.id.tv_wode_attention));
		assertEquals("粉丝：" + me.get("fanscount"), text(main, R.id.tv_wode_fans));
		assertEquals("4个邀请名额", text(main, R.id.iv_zy_wd_invitation_number));
		// 邀请码随“添加好友”带过去
		click(main, R.id.iv_zy_wd_add_friend);
		Intent add = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityAddFriends.class.getName(), add.getComponent().getClassName());
		// The invite code travels as an extra on the add-friends intent.
		assertEquals("QY" + me.get("uid"), add.getStringExtra("inviteCode"));
	}

	@Test
	public void avatarOpensTheBigImageAndSavesIt() throws Exception {
		FragmentActivity main = openMine("13800000061");
		click(main, R.id.iv_icon_user);
		Activity big = next(main);
		assertTrue(big instanceof BrowseBigImageActivity);
		String url = BaseVolleyPostHttp.current_URL + user("13800000061").get("photourl");
		// The saved file should hold the cached bytes, so the test waits until the image loader's
		// disk cache has the avatar URL.
		assertTrue(waitFor(() -> DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()) != null));
		File dir = new File(PathUtils.getSaveImgPath(big));
		// File count before saving. Exactly one new file must appear.
		int before = dir.list().length;
		click(big, R.id.download_btn);
		assertEquals("保存成功", AppHarness.toastText());
		File[] saved = dir.listFiles();
		assertEquals(before + 1, saved.length);
		byte[] cached = Files.readAllBytes(DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()).toPath());
		boolean same = false;
		// Some file in the save directory must match the cached bytes exactly.
		for (File f : saved) same |= java.util.Arrays.equals(cached, Files.readAllBytes(f.toPath()));
		assertTrue(same);
		boolean scanned = false;
		// A media-scanner broadcast must have been sent.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction());
		}
		assertTrue(scanned);
	}

	@Test
	public void fansAndFollowsListTheUsersAndOpenTheirProfiles() throws Exception {
		FragmentActivity main = openMine("13800000061");
		click(main, R.id.tv_wode_fans);
		Activity fans = next(main);
		assertTrue(fans instanceof ActivityMyFansAndAttention);
		assertEquals("粉丝", text(fans, R.id.title_tv));
		// The fans list has two rows. The newer follower comes first, and row 1 is the mutual
		// follower with the hufen mark.
		assertTrue(waitFor(() -> rows(list(fans), R.id.agree_nickname_tv).size() == 2));
		// 新关注的在前：朵朵妈妈（64），乐乐准妈（互相关注）
		assertEquals(List.of(user("13800000064").get("nickname"), "乐乐准妈,期待乐乐"), rows(list(fans), R.id.agree_nickname_tv));
		View mutual = row(list(fans), 1);
		assertEquals(R.drawable.hufen, shadowOf(((android.widget.ImageView) mutual.findViewById(R.id.agree_right_iv)).getDrawable()).getCreatedFromResId());
		// Tapping a row's body opens that user's profile with the uid as an extra.
		mutual.findViewById(R.id.agree_ll).performClick();
		Intent profile = shadowOf(fans).getNextStartedActivity();
		assertEquals(ActivityUserInfomation.class.getName(), profile.getComponent().getClassName());
		assertEquals(user("13800000063").get("uid"), profile.getStringExtra("uid"));

		click(main, R.id.tv_wode_attention);
		Activity follows = next(main);
		assertEquals("关注", text(follows, R.id.title_tv));
		// 关注了 11 人：第一页 10 人（新关注的在前），上拉按最后一行的 urid 取到最早关注的陈医生
		assertTrue(waitFor(() -> rows(list(follows), R.id.agree_nickname_tv).size() == 10));
		PullToRefreshListView ptr = (PullToRefreshListView) follows.findViewById(R.id.pull_to_refresh_list);
		// The initial refresh must be idle before the pull from the end, so the load-more runs as
		// a separate request keyed on the last row.
		assertTrue(waitFor(() -> !ptr.isRefreshing()));
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptr.setRefreshing(false);
		assertTrue(waitFor(() -> rows(list(follows), R.id.agree_nickname_tv).size() == 11));
		List<String> names = rows(list(follows), R.id.agree_nickname_tv);
		assertEquals("乐乐准妈,期待乐乐", names.get(9));
		assertEquals("陈医生,有问必答", names.get(10));
		// 关注里也标出互相关注的乐乐准妈，只关注了对方的不标
		assertEquals(R.drawable.hufen, shadowOf(((android.widget.ImageView) row(list(follows), 9).findViewById(R.id.agree_right_iv)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.fans_followed_nor2x, shadowOf(((android.widget.ImageView) row(list(follows), 10).findViewById(R.id.agree_right_iv)).getDrawable()).getCreatedFromResId());
		// All 11 names are distinct, so paging neither repeated nor dropped anyone. The total also
		// equals the server's attencount.
		assertEquals(11, new java.util.HashSet<>(names).size());
		assertEquals(user("13800000061").get("attencount"), String.valueOf(names.size()));
	}

	@Test
	public void dynamicsListShowsWhatTheUserDidElsewhere() throws Exception {
		FragmentActivity main = openMine("13800000061");
		// childList finds the dynamics fragment among the mine fragment's children and returns its
		// list.
		PullToRefreshListView page = childList(main, DongTaiFragment.class);
		ListView dynamics = page.getRefreshableView();
		assertTrue(waitFor(() -> rows(dynamics, R.id.tv_wode_dongtai).size() >= 2));
		List<String> shown = rows(dynamics, R.id.tv_wode_dongtai);
		// The last two rows are the oldest entries. The whole list is printed on failure.
		assertTrue(shown.toString(), shown.get(shown.size() - 2).endsWith("完成了今天的育儿任务"));
		assertTrue(shown.get(shown.size() - 1).endsWith("加入了社区"));
		// 在添加好友里关注一个人，回来下拉刷新，动态里有这一条
		click(main, R.id.iv_zy_wd_add_friend);
		Activity friends = next(main);
		ListView list = list(friends);
		assertTrue(waitFor(() -> rows(list, R.id.add_friend_user_nickname).size() > 0));
		String nickname = rows(list, R.id.add_friend_user_nickname).get(0);
		// rows() skips rows without the nickname view. Adapter size minus the user-row count is
		// therefore the first user row; with 2 invite rows and a title, that is 13 - 10 = 3.
		row(list, data(list).getCount() - rows(list, R.id.add_friend_user_nickname).size())
				.findViewById(R.id.add_friend_user_attention).performClick();
		// The follow button's text flips once the follow succeeds.
		assertTrue(waitFor(() -> rows(list, R.id.add_friend_user_attention).get(0).equals("已关注")));
		click(friends, R.id.left_btn);
		// A refresh of the dynamics page must add exactly one entry at the top, naming the user
		// just followed.
		page.setRefreshing(false);
		assertTrue(waitFor(() -> rows(dynamics, R.id.tv_wode_dongtai).size() == shown.size() + 1));
		assertTrue(rows(dynamics, R.id.tv_wode_dongtai).get(0).endsWith("关注了" + nickname));
	}

	@Test
	public void myQuestionAnswerAndFollowListsOpenTheQandADetails() throws Exception {
		FragmentActivity main = openMine("13800000013");
		// 提问：她问过的两个问题，新的在前
		click(main, R.id.rb_wode_ask);
		PullToRefreshListView askPage = childList(main, AskFragment.class);
		ListView asks = askPage.getRefreshableView();
		assertTrue(waitFor(() -> rows(asks, R.id.my_q_title).size() == 2));
		// 下拉刷新，行视图被重用
		askPage.setRefreshing(false);
		assertTrue(waitFor(() -> !askPage.isRefreshing()));
		assertEquals(2, rows(asks, R.id.my_q_title).size());
		assertEquals(List.of("怎么给宝宝做早教", "宝宝晚上总是哭闹"), rows(asks, R.id.my_q_title));
		// 点开问题，在详情页写一个回答
		row(asks, 0).findViewById(R.id.my_q_layout).performClick();
		Activity detail = next(main);
		assertTrue(detail instanceof ActivityQuesstionAndAnswerDetail);
		assertTrue(waitFor(() -> "怎么给宝宝做早教".equals(text(detail, R.id.qdetail_title_tv))));
		click(detail, R.id.qdetail_answer_tv);
		Activity write = next(detail);
		AppHarness.type(write, R.id.answerpage_et, "多陪宝宝读绘本、做亲子游戏");
		click(write, R.id.right_btn);
		// The answer page finishes itself once the server accepts the answer.
		assertTrue(waitFor(() -> write.isFinishing()));
		// 回答：刚写的这条；点回答内容进回答详情
		click(main, R.id.rb_wode_answer);
		ListView answers = childList(main, AnswerFragment.class).getRefreshableView();
		// The new answer appears in the answer tab, and its row's title is the question it
		// answers.
		assertTrue(waitFor(() -> rows(answers, R.id.my_a_answer_content).contains("多陪宝宝读绘本、做亲子游戏")));
		assertEquals("怎么给宝宝做早教", rows(answers, R.id.my_a_title).get(0));
		row(answers, 0).findViewById(R.id.my_a_answer_content).performClick();
		// Tapping the answer text starts the answer detail page with a non-null id extra.
		Intent answerDetail = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityAnswerDetail.class.getName(), answerDetail.getComponent().getClassName());
		assertNotNull(answerDetail.getStringExtra("id"));
		// 关注：她关注的两个问题
		click(main, R.id.rb_wode_attention);
		ListView follows = childList(main, AttentFragment.class).getRefreshableView();
		assertTrue(waitFor(() -> rows(follows, R.id.my_attention_title).size() == 2));
		assertTrue(rows(follows, R.id.my_attention_title).containsAll(List.of("宝宝湿疹反复怎么办", "孕晚期胎动减少正常吗")));
		// 动态：回答也记在动态里
		click(main, R.id.rb_wode_dongtai);
		PullToRefreshListView dynamics = childList(main, DongTaiFragment.class);
		// The dynamics list is refreshed by hand to pick up the new answer.
		dynamics.setRefreshing(false);
		assertTrue(waitFor(() -> rows(dynamics.getRefreshableView(), R.id.tv_wode_dongtai).size() > 0
				&& rows(dynamics.getRefreshableView(), R.id.tv_wode_dongtai).get(0).contains("回答了问题")));
	}

	@Test
	public void settingsEditAndSubmitShowOnTheHeaderAndHome() throws Exception {
		FragmentActivity main = openMine("13800000064");
		// The home page's age label before the edits. A new birthday must change it.
		String ageBefore = text(main, R.id.baby_days_tv);
		click(main, R.id.iv_zy_wd_setting);
		Activity setting = next(main);
		assertTrue(setting instanceof ActivitySetting);
		assertEquals("朵朵妈妈", text(setting, R.id.tv_setting_nickname));
		assertEquals("妈妈", text(setting, R.id.tv_setting_mystate));
		assertEquals("2025-01-01", text(setting, R.id.tv_setting_date));
		assertEquals("女孩", text(setting, R.id.tv_setting_babysex));
		// 昵称、签名
		edit(setting, R.id.rl_setting_nickname, "朵朵妈咪2");
		edit(setting, R.id.rl_setting_signture, "爱笑的朵朵");
		// 宝宝性别
		click(setting, R.id.rl_setting_babysex);
		Activity sex = next(setting);
		// The picker opens with the stored choice, girl, already checked.
		assertTrue(((RadioButton) sex.findViewById(R.id.chekced_2)).isChecked());
		click(sex, R.id.checked_1);
		click(sex, R.id.right_btn);
		returnTo(setting, sex);
		assertEquals("男孩", text(setting, R.id.tv_setting_babysex));
		// 生日：不能在今天之后
		click(setting, R.id.rl_setting_date);
		Calendar day = Calendar.getInstance();
		// A birthday three days ahead is refused with a toast and left unchanged.
		day.add(Calendar.DAY_OF_MONTH, 3);
		AppHarness.pickDate(day);
		assertEquals("宝宝出生日期必须小于当前日期", AppHarness.toastText());
		// Only the date fields are set; the time of day is left as it was.
		day.set(2025, Calendar.FEBRUARY, 1);
		click(setting, R.id.rl_setting_date);
		AppHarness.pickDate(day);
		assertEquals("2025-02-01", text(setting, R.id.tv_setting_date));
		// 城市：定位
		click(setting, R.id.rl_setting_city);
		assertTrue(waitFor(() -> "北京市".equals(text(setting, R.id.tv_setting_city))));
		// 头像：相册选图后剪裁（剪裁结果写进相机目录，真机上它总在）
		new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
		click(setting, R.id.rl_setting_headportrait);
		PopupWindow photoWindow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		photoWindow.getContentView().findViewById(R.id.icon_gallery).performClick();
		Intent pick = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(setting).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result is a 150×150 bitmap in the "data" extra, as in the home avatar test.
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));

		// One submit sends every edited field. Each is then checked in the server's stored record.
		click(setting, R.id.right_btn);
		assertTrue(waitFor(() -> "保存成功".equals(AppHarness.toastText())));
		Map<String, String> me = user("13800000064");
		assertEquals("朵朵妈咪2", me.get("nickname"));
		assertEquals("爱笑的朵朵", me.get("autograph"));
		assertEquals("1", me.get("babysex"));
		assertEquals("北京市", me.get("city"));
		// The birthday is stored as Unix seconds for local midnight of 2025-02-01, parsed in the
		// default time zone as the app side does here.
		assertEquals(String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("2025-02-01").getTime() / 1000), me.get("babybirthday"));
		assertTrue(me.get("photourl"), me.get("photourl").startsWith("attachments/upload/"));
		// 头部和首页显示新的值
		assertTrue(waitFor(() -> "朵朵妈咪2".equals(text(main, R.id.tv_wode_username))));
		assertEquals("爱笑的朵朵", text(main, R.id.tv_wode_signture));
		assertEquals("宝宝生日：2025-02-01", text(main, R.id.tv_wode_babybirthday));
		// The home page recomputed the baby's age from the new birthday.
		assertFalse(ageBefore.equals(text(main, R.id.baby_days_tv)));
	}

	@Test
	public void stateChangedToPregnantNeedsADueDateInRange() throws Exception {
		FragmentActivity main = openMine("13800000068");
		click(main, R.id.iv_zy_wd_setting);
		Activity setting = next(main);
		click(setting, R.id.rl_setting_mystate);
		Activity state = next(setting);
		assertEquals(List.of("怀孕", "妈妈"), List.of(text(state, R.id.checked_1), text(state, R.id.chekced_2)));
		click(state, R.id.checked_1);
		click(state, R.id.right_btn);
		returnTo(setting, state);
		assertEquals("怀孕", text(setting, R.id.tv_setting_mystate));
		// Switching to pregnant also relabels the date row as a due date.
		assertEquals("预产日期", text(setting, R.id.tv_setting_date_name));
		// 预产期：不能已过，也不能在 280 天以后
		Calendar day = Calendar.getInstance();
		// A due date of yesterday is refused because it has passed.
		day.add(Calendar.DAY_OF_MONTH, -1);
		click(setting, R.id.rl_setting_date);
		AppHarness.pickDate(day);
		assertEquals("预产期已经过了", AppHarness.toastText());
		// -1 + 300 puts the date 299 days ahead, past the 280-day limit, so it is refused.
		day.add(Calendar.DAY_OF_MONTH, 300);
		click(setting, R.id.rl_setting_date);
		AppHarness.pickDate(day);
		assertEquals("您还没有怀孕", AppHarness.toastText());
		// 299 - 200 is 99 days ahead, which is accepted. That is why the home page below reads
		// about 100 days, give or take one.
		day.add(Calendar.DAY_OF_MONTH, -200);
		click(setting, R.id.rl_setting_date);
		AppHarness.pickDate(day);
		String due = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		assertEquals(due, text(setting, R.id.tv_setting_date));
		click(setting, R.id.right_btn);
		// The server stores pregnantstate "1" and the due date as Unix seconds.
		assertTrue(waitFor(() -> "1".equals(user("13800000068").get("pregnantstate"))));
		assertEquals(String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(due).getTime() / 1000),
				user("13800000068").get("preproductionperiod"));
		assertTrue(waitFor(() -> ("宝宝预产日期：" + due).equals(text(main, R.id.tv_wode_babybirthday))));
		// 首页换成孕期首页，离预产期约 100 天
		((RadioButton) main.findViewById(R.id.rg_main_yuer)).setChecked(true);
		// The null check keeps the poll from throwing while the pregnancy home page is not yet
		// built.
		assertTrue(waitFor(() -> main.findViewById(R.id.zhuye_cq_tian_tv) != null && main.findViewById(R.id.zhuye_cq_tian_tv).isShown()));
		assertTrue(Math.abs(Integer.parseInt(text(main, R.id.zhuye_cq_tian_tv)) - 100) <= 1);
		// The baby header is hidden once the pregnancy header is shown.
		assertFalse(main.findViewById(R.id.baby_days_tv).isShown());
	}

	@Test
	public void nicknameWithASymbolIsRefused() throws Exception {
		FragmentActivity main = openMine("13800000065");
		click(main, R.id.iv_zy_wd_setting);
		Activity setting = next(main);
		click(setting, R.id.rl_setting_nickname);
		Activity edit = next(setting);
		// A symbol in the nickname is refused. Nine characters exceed the 8 limit. Both times the
		// edit page stays open.
		AppHarness.type(edit, R.id.edit_info, "豆豆#妈妈");
		click(edit, R.id.right_btn);
		assertEquals("您的昵称仅支持中英文数字,不支持特殊字符", AppHarness.toastText());
		assertFalse(edit.isFinishing());
		AppHarness.type(edit, R.id.edit_info, "豆豆妈妈豆豆妈妈9");
		click(edit, R.id.right_btn);
		assertEquals("您的昵称不能超过8位", AppHarness.toastText());
		assertFalse(edit.isFinishing());
		// Neither attempt reached the server; the stored nickname is unchanged.
		assertEquals("豆豆妈妈", user("13800000065").get("nickname"));
	}

	@Test
	public void feedbackIsSentAndKept() throws Exception {
		Activity setting = openSetting("13800000065");
		click(setting, R.id.rl_setting_feedback);
		Activity feedback = next(setting);
		assertEquals("意见反馈", text(feedback, R.id.title_tv));
		AppHarness.type(feedback, R.id.feedback_tv, "希望能增加夜间模式");
		AppHarness.type(feedback, R.id.num_tv, "13800000065");
		// The new feedback must be appended at this index.
		int before = server.feedbacks.size();
		click(feedback, R.id.right_btn);
		assertTrue(waitFor(() -> feedback.isFinishing()));
		assertEquals("反馈成功", AppHarness.toastText());
		Map<String, String> kept = server.feedbacks.get(before);
		assertEquals("希望能增加夜间模式", kept.get("content"));
		assertEquals("13800000065", kept.get("contactdetails"));
		assertEquals("豆豆妈妈", kept.get("nickname"));
		// Besides the text and contact, the record carries the nickname, app version "1.0" and the
		// device model.
		assertEquals("1.0", kept.get("version"));
		assertEquals(Build.MODEL, kept.get("phonemodel"));
	}

	@Test
	public void cacheIsClearedAndTheVersionShown() throws Exception {
		// 头部和设置页把头像下载进了图片缓存
		Activity setting = openSetting("13800000061");
		String avatar = BaseVolleyPostHttp.current_URL + user("13800000061").get("photourl");
		// The cache label includes the size in KB once it has been computed.
		assertTrue(waitFor(() -> text(setting, R.id.tv_setting_cache).matches("清除缓存\\(\\d+KB\\)")));
		assertTrue(waitFor(() -> DiskCacheUtils.findInCache(avatar, ImageLoader.getInstance().getDiskCache()) != null));
		assertEquals("1.0", text(setting, R.id.tv_setting_version));
		click(setting, R.id.rl_setting_version);
		assertEquals("当前版本：1.0", AppHarness.toastText());
		click(setting, R.id.rl_setting_cache);
		// Confirms the clear-cache dialog with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 清理线程完成后延时 200 毫秒才改回文字
		assertTrue(waitFor(() -> {
			// Each poll advances the clock 100 ms, so the delayed label reset can fire.
			AppHarness.passTime(100);
			return "清除缓存".equals(text(setting, R.id.tv_setting_cache));
		}));
		// The avatar is gone from the image loader's disk cache.
		assertNull(DiskCacheUtils.findInCache(avatar, ImageLoader.getInstance().getDiskCache()));
	}

	@Test
	public void logOutClearsTheUserAndStartsAtTheGuide() throws Exception {
		FragmentActivity main = openMine("13800000066");
		click(main, R.id.iv_zy_wd_setting);
		Activity setting = next(main);
		// Size of the statistics list before logout. The first entry added after it must carry
		// this user's uid.
		int before = server.statistics.size();
		click(setting, R.id.bt_setting_quit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog click before the activities
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(next(setting) instanceof ImagesNavigationActivity);
		assertTrue(setting.isFinishing());
		assertTrue(main.isFinishing());
		// The stored uid is emptied, and both settings and main are finishing.
		assertEquals("", PrefUtils.getString(main, "uid", ""));
		assertTrue(waitFor(() -> server.statistics.size() > before));
		assertTrue(server.statistics.get(before).contains("\"uid\":\"" + user("13800000066").get("uid") + "\""));
		// 再次启动进入引导页
		Activity splash = AppHarness.launch(SplashActivity.class, new Intent());
		// The clock advances 2100 ms so the splash screen moves on. With no stored user, it goes
		// to the guide.
		AppHarness.passTime(2100);
		assertTrue(next(splash) instanceof ImagesNavigationActivity);
	}

	@Test
	public void addFriendsRecommendsSearchesFollowsAndInvites() throws Exception {
		FragmentActivity main = openMine("13800000069");
		String me = user("13800000069").get("uid");
		// More than 10 candidates guarantee a second page of recommendations.
		assertTrue(recommendable(me).size() > 10);
		// Installing the two packages makes the page show one invite row for each.
		install("com.tencent.mm", "微信");
		install("com.tencent.mobileqq", "QQ");
		click(main, R.id.iv_zy_wd_add_friend);
		Activity friends = next(main);
		assertTrue(friends instanceof ActivityAddFriends);
		ListView list = list(friends);
		// 13 rows are the 2 invite rows, the recommendation title and the first 10 users.
		assertTrue(waitFor(() -> data(list).getCount() == 13));
		assertEquals(List.of("邀请微信好友", "邀请QQ好友"), rows(list, R.id.add_friend_app_content));
		assertEquals(List.of("推荐用户"), rows(list, R.id.add_friend_title));
		assertEquals(recommendable(me).subList(0, 10), rows(list, R.id.add_friend_user_nickname));
		// 上拉加载下一页
		PullToRefreshListView ptr = (PullToRefreshListView) friends.findViewById(R.id.pull_to_refresh_list);
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptr.setRefreshing(false);
		assertTrue(waitFor(() -> rows(list, R.id.add_friend_user_nickname).size() > 10));
		List<String> all = recommendable(me);
		// After loading more, the list is the first 20 candidates, or all of them if there are
		// fewer.
		assertEquals(all.subList(0, Math.min(20, all.size())), rows(list, R.id.add_friend_user_nickname));
		// Restores refresh in both directions for later use of this list.
		ptr.setMode(PullToRefreshBase.Mode.BOTH);

		// 邀请微信好友：带邀请码的文字发给微信
		row(list, 0).findViewById(R.id.add_friend_app_layout).performClick();
		Intent invite = shadowOf(friends).getNextStartedActivity();
		// The invite is an ACTION_SEND aimed at the first installed package, with text that
		// carries this user's invite code.
		assertEquals(Intent.ACTION_SEND, invite.getAction());
		assertEquals("com.tencent.mm", invite.getPackage());
		assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT), invite.getStringExtra(Intent.EXTRA_TEXT).contains("QY" + me));

		// 按昵称搜索，关注其中一个
		AppHarness.type(friends, R.id.et_zy_wd_person_friends, "医生");
		((TextView) friends.findViewById(R.id.et_zy_wd_person_friends)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		List<String> doctors = new ArrayList<>();
		// The expected search result is every server user whose nickname contains the term, in the
		// users map's iteration order.
		for (Map<String, String> u : server.users.values()) {
			if (u.get("nickname").contains("医生")) doctors.add(u.get("nickname"));
		}
		assertTrue(doctors.size() > 1);
		assertTrue(waitFor(() -> rows(list, R.id.add_friend_user_nickname).equals(doctors)));
		int li = doctors.indexOf("陈医生");
		// The 3 rows ahead of the users put a result's row at 3 plus its index among the
		// nicknames.
		row(list, 3 + li).findViewById(R.id.add_friend_user_attention).performClick();
		String doctor = user("13800000062").get("uid");
		assertTrue(waitFor(() -> server.follows(me, doctor)));
		// li is an index in rows(), which counts only user rows, so it points at the followed
		// user's button.
		assertTrue(waitFor(() -> rows(list, R.id.add_friend_user_attention).get(li).equals("已关注")));
	}

	@Test
	public void anotherUsersProfileShowsTabsFollowsAndTheAvatar() throws Exception {
		FragmentActivity main = openMine("13800000067");
		String me = user("13800000067").get("uid"), doctor = user("13800000011").get("uid");
		click(main, R.id.iv_zy_wd_add_friend);
		Activity friends = next(main);
		ListView list = list(friends);
		assertTrue(waitFor(() -> rows(list, R.id.add_friend_user_nickname).size() > 0));
		// 专家：回答和简介两个标签
		FragmentActivity expert = openProfile(friends, list, "李医生");
		assertEquals("粉丝：" + user("13800000011").get("fanscount"), text(expert, R.id.tv_wode_fans));
		// An expert profile shows the answer/summary tab group and hides the regular one. A
		// regular user's profile is the reverse.
		assertTrue(expert.findViewById(R.id.rg_xiangqing_wode).isShown());
		assertFalse(expert.findViewById(R.id.rg_xiangqing_wode1).isShown());
		// The profile's first fragment hosts the tab fragments, and childList searches its
		// children for the answer list.
		ListView answers = childList(expert.getSupportFragmentManager().getFragments().get(0), AnswerFragment1.class)
				.getRefreshableView();
		assertTrue(waitFor(() -> rows(answers, R.id.my_a_answer_content).size() > 1));
		click(expert, R.id.rb_xiangqing_summary);
		assertTrue(waitFor(() -> user("13800000011").get("experience").equals(text(expert, R.id.xiangqing_experience))));
		assertEquals(user("13800000011").get("achievement"), text(expert, R.id.xiangqing_achievement));
		// 关注，再取消
		click(expert, R.id.iv_zy_wd_attent);
		// Each tap toggles the follow on the server and shows a matching toast.
		assertTrue(waitFor(() -> server.follows(me, doctor) && "关注成功".equals(AppHarness.toastText())));
		click(expert, R.id.iv_zy_wd_attent);
		assertTrue(waitFor(() -> !server.follows(me, doctor) && "取消关注".equals(AppHarness.toastText())));
		click(expert, R.id.left_btn);
		assertTrue(expert.isFinishing());
		// 普通用户：提问、回答、关注三个标签；头像看大图
		Activity mother = openProfile(friends, list, "暖暖妈妈");
		assertTrue(mother.findViewById(R.id.rg_xiangqing_wode1).isShown());
		assertFalse(mother.findViewById(R.id.rg_xiangqing_wode).isShown());
		click(mother, R.id.iv_icon_user);
		Intent big = shadowOf(mother).getNextStartedActivity();
		assertEquals(BrowseBigImageActivity.class.getName(), big.getComponent().getClassName());
		// The big-image intent carries a list holding only the stored photo path.
		assertEquals(List.of(user("13800000061").get("photourl")), big.getStringArrayListExtra("images"));
		// 自己的主页（问答排行榜的第 0 行是自己）：没有关注按钮
		((RadioButton) main.findViewById(R.id.rg_main_quanzi)).setChecked(true);
		// Requests must finish before the ranking link is clicked on the question tab.
		assertTrue(waitFor(AppHarness::requestsDone));
		click(main, R.id.wenda_right_tv);
		Activity ranking = next(main);
		assertTrue(waitFor(() -> data(list(ranking)) != null && data(list(ranking)).getCount() > 0));
		// Row 0 is this user. Their own profile opens with no follow button shown.
		row(list(ranking), 0).findViewById(R.id.rankinglist_ll).performClick();
		FragmentActivity own = (FragmentActivity) next(ranking);
		assertTrue(waitFor(() -> user("13800000067").get("nickname").equals(text(own, R.id.tv_wode_username))));
		assertFalse(own.findViewById(R.id.iv_zy_wd_attent).isShown());
	}

	/** 只重新定位了城市，也能提交 */
	@Test
	public void relocatedCityAloneIsSubmitted() throws Exception {
		Activity setting = openSetting("13800000065");
		click(setting, R.id.rl_setting_city);
		assertTrue(waitFor(() -> "北京市".equals(text(setting, R.id.tv_setting_city))));
		click(setting, R.id.right_btn);
		assertTrue(waitFor(() -> "保存成功".equals(AppHarness.toastText())));
		// Submitting after only relocating the city saves it on the server.
		assertEquals("北京市", user("13800000065").get("city"));
	}

	/** 个人主页的请求还在路上就离开，之后请求失败也不崩 */
	@Test
	public void leavingAProfileBeforeItsRequestsFail() throws Exception {
		FragmentActivity main = openMine("13800000067");
		click(main, R.id.iv_zy_wd_add_friend);
		Activity friends = next(main);
		ListView list = list(friends);
		assertTrue(waitFor(() -> rows(list, R.id.add_friend_user_nickname).size() > 0));
		// The search narrows the list to one user, so the last row is that user.
		AppHarness.type(friends, R.id.et_zy_wd_person_friends, "李医生");
		((TextView) friends.findViewById(R.id.et_zy_wd_person_friends)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(waitFor(() -> rows(list, R.id.add_friend_user_nickname).equals(List.of("李医生"))));
		// The real base URL is kept so it can be put back, also in the finally block.
		String url = BaseVolleyPostHttp.current_URL;
		// 只收连接、不回话的端口：请求停在路上，端口关掉时失败
		try (ServerSocket silent = new ServerSocket(0)) {
			String stalled = "http://127.0.0.1:" + silent.getLocalPort() + "/";
			// 主页还没取到就离开
			BaseVolleyPostHttp.current_URL = stalled;
			row(list, data(list).getCount() - 1).findViewById(R.id.add_friend_user_layout).performClick();
			Activity first = next(friends);
			first.finish();
			// Calls onDestroy right away, while the requests are still pending.
			InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(first);
			// 主页取到以后下拉回答列表，再离开
			BaseVolleyPostHttp.current_URL = url;
			FragmentActivity expert = openProfile(friends, list, "李医生");
			PullToRefreshListView answers = childList(expert.getSupportFragmentManager().getFragments().get(0), AnswerFragment1.class);
			assertTrue(waitFor(() -> !answers.isRefreshing()));
			// Only the refresh triggered next goes to the silent port.
			BaseVolleyPostHttp.current_URL = stalled;
			answers.setRefreshing(false);
			expert.finish();
			InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(expert);
		} finally {
			BaseVolleyPostHttp.current_URL = url;
		}
		// By now the socket is closed, so the stalled requests fail after both activities were
		// destroyed. The test passes if they all finish without a crash.
		assertTrue(waitFor(AppHarness::requestsDone));
	}

	private Activity openSetting(String phone) throws Exception {
		FragmentActivity main = openMine(phone);
		click(main, R.id.iv_zy_wd_setting);
		return next(main);
	}

	/** “我的”（或个人主页）下面某个子页的列表 */
	private static PullToRefreshListView childList(FragmentActivity main, Class<?> page) {
		// The mine page is the fragment tagged "fragmentWD".
		return childList(main.getSupportFragmentManager().findFragmentByTag("fragmentWD"), page);
	}

	private static PullToRefreshListView childList(Fragment host, Class<?> page) {
		for (Fragment f : host.getChildFragmentManager().getFragments()) {
			// Returns the pull-to-refresh list inside the first child fragment of the class, or
			// fails.
			if (page.isInstance(f)) return (PullToRefreshListView) f.getView().findViewById(R.id.pull_to_refresh_list);
		}
		throw new AssertionError("no " + page.getSimpleName());
	}

	/** 在添加好友里按昵称搜到这个人，点开，等他的主页显示出来 */
	private FragmentActivity openProfile(Activity friends, ListView list, String nickname) {
		AppHarness.type(friends, R.id.et_zy_wd_person_friends, nickname);
		((TextView) friends.findViewById(R.id.et_zy_wd_person_friends)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search must leave exactly this one user before the last row is clicked.
		assertTrue(waitFor(() -> rows(list, R.id.add_friend_user_nickname).equals(List.of(nickname))));
		row(list, data(list).getCount() - 1).findViewById(R.id.add_friend_user_layout).performClick();
		FragmentActivity profile = (FragmentActivity) next(friends);
		assertTrue(profile instanceof ActivityUserInfomation);
		// The profile is returned only once it shows the nickname, that is, after its user request
		// has answered.
		assertTrue(waitFor(() -> nickname.equals(text(profile, R.id.tv_wode_username))));
		return profile;
	}

	/** 这个用户还没关注的人（推荐的顺序） */
	private List<String> recommendable(String uid) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> u : server.users.values()) {
			// Self and users already followed are skipped, in the users map's order. An empty
			// nickname shows as the app's anonymous placeholder.
			if (!u.get("uid").equals(uid) && !server.follows(uid, u.get("uid"))) {
				out.add(u.get("nickname").isEmpty() ? "巧育儿匿名宝宝" : u.get("nickname"));
			}
		}
		return out;
	}

	/** 手机上装着这个应用 */
	private static void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		// Registers the package, with its display label, in Robolectric's package manager so the
		// app can find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** 在设置页打开一项文字编辑，写入并提交，结果交回设置页 */
	private static void edit(Activity setting, int row, String value) {
		click(setting, row);
		Activity edit = next(setting);
		AppHarness.type(edit, R.id.edit_info, value);
		click(edit, R.id.right_btn);
		returnTo(setting, edit);
	}

	/** 像系统一样把 child 的结果交给 parent */
	private static void returnTo(Activity parent, Activity child) {
		// The child must have finished, which means its result is set.
		assertTrue(child.isFinishing());
		// Delivers the child's result to the parent, using the child's intent as the request.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Runs whatever the parent posted while handling the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 列表里各行（含头部之外）显示的文字 */
	private static List<String> rows(ListView list, int textId) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < data(list).getCount(); i++) {
			TextView t = row(list, i).findViewById(textId);
			// Rows without the view, such as invite or title rows, are skipped, so indices here
			// count only matching rows.
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	/** 列表自己的适配器（去掉下拉刷新的头尾） */
	private static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		// Pull-to-refresh wraps the list's adapter. Unwrapping keeps row indices free of its
		// header and footer.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row view with no convertView, independent of scrolling.
		return data(list).getView(i, null, list);
	}

	private static ListView list(Activity a) {
		// Every list helper here works on the ListView inside the activity's pull-to-refresh list.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
	}
}
