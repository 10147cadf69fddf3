/*
 * Covers the class tab: FragmentKT with five category pages of FragmentKeTang course lists,
 * ActivityCourse, ActivityVideo with its knowledge, comment and details pages, and asking an
 * expert from the course page. Static helpers find visible fragments, wait for lists to load, open
 * rows and read row data through the adapter. They count header and footer views so that index 0
 * is always the first real row. Tests sign in through openClasses and check outcomes in the
 * BackendServer's courses, learned and dynamics, and once in the app's local DbHelper database.
 * The video screen is built with Robolectric.buildActivity from the intent the course page
 * started, and its controller is kept so the test can drive it through to destroy.
 */
package com.caldenex.qye.activity;

import static com.caldenex.qye.AppHarness.click;
import static com.caldenex.qye.AppHarness.next;
import static com.caldenex.qye.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldenex.qye.AppHarness;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCourse;
import com.caldenex.qye.activity.extended.ActivityVideo;
import com.caldenex.qye.bean.GetCategory.GetCategoryData;
import com.caldenex.qye.bean.GetComment;
import com.caldenex.qye.fragment.home.ketang.video.FragmentComment;
import com.caldenex.qye.fragment.home.ketang.video.FragmentDetails;
import com.caldenex.qye.fragment.home.ketang.video.FragmentKnowledge;
import com.caldenex.qye.utils.DbHelper;
import com.caldenex.qye.fragment.home.FragmentKT;
import com.caldenex.qye.fragment.home.ketang.FragmentKeTang;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/** 课堂标签的用户路径：分类、课程页、视频课、视频评论、咨询专家 */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest {

	/**
	 * Radio ids in page order; index i selects the page whose upid is i + 1.
	 */
	private static final int[] RADIOS = { R.id.rb_ketang_changjianbing, R.id.rb_ketang_weiyang, R.id.rb_ketang_huli,
			R.id.rb_ketang_xinli, R.id.rb_ketang_zaojiao };

	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.backend();
	}

	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

	/** 登录后点开课堂标签 */
	static FragmentKT openClasses(String phone) throws Exception {
		FragmentActivity main = AppHarness.signIn(phone);
		((RadioButton) main.findViewById(R.id.rg_main_ketang)).setChecked(true);
		return shownClasses(main);
	}

	static FragmentKT shownClasses(FragmentActivity main) {
		FragmentKT[] kt = new FragmentKT[1];
		// Polls until a visible FragmentKT is attached; if several are visible, the last one found
		// wins.
		assertTrue(waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof FragmentKT && f.isVisible()) kt[0] = (FragmentKT) f;
			}
			return kt[0] != null;
		}));
		return kt[0];
	}

	/** 课堂第 index 页的课程列表，等它载入 */
	static ListView coursePage(FragmentKT kt, int index) {
		FragmentKeTang[] page = new FragmentKeTang[1];
		assertTrue(waitFor(() -> {
			for (Fragment f : kt.getChildFragmentManager().getFragments()) {
				if (f instanceof FragmentKeTang && f.isVisible()
						&& String.valueOf(index + 1).equals(f.getArguments().getString("upid"))) page[0] = (FragmentKeTang) f;
			}
			return page[0] != null;
		}));
		ListView list = ((PullToRefreshListView) page[0].getView().findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		// The page counts as loaded once the adapter holds more items than its header and footer
		// views.
		assertTrue(waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		return list;
	}

	static GetCategoryData row(ListView list, int i) {
		// Skips the header views so that i counts courses from 0.
		return (GetCategoryData) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 点课程列表的第 i 行，打开课程页并等头部载入 */
	static ActivityCourse openCourse(FragmentKT kt, ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		// Passes a freshly built row view, its position and the adapter's id, the same arguments a
		// real tap produces.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		Activity course = next(kt.getActivity());
		assertTrue(course instanceof ActivityCourse);
		TextView hits = (TextView) course.findViewById(R.id.tv_ketang_details_hits);
		// A hits line ending in "人在学习" marks the course header as filled in.
		assertTrue(waitFor(() -> hits.getText().toString().endsWith("人在学习")));
		return (ActivityCourse) course;
	}

	/** 课程分类：五个分类页各自载入本分类、本阶段的课程，单选按钮和页面互相跟随 */
	@Test
	public void categoriesListCoursesOfEachPage() throws Exception {
		FragmentKT kt = openClasses("13800000001");
		RadioButton[] radios = new RadioButton[5];
		// The radios are found in FragmentKT's view, and the first one is checked when the tab
		// opens.
		for (int i = 0; i < 5; i++) radios[i] = (RadioButton) kt.getView().findViewById(RADIOS[i]);
		assertTrue(radios[0].isChecked());
		for (int i = 0; i < 5; i++) {
			radios[i].setChecked(true);
			ListView list = coursePage(kt, i);
			// 宝宝已满 9 个月：本分类的 0-6 个月和 7-24 个月两门课，早教另有 9-24 个月九门（第一页满 10 门）
			assertEquals(i < 4 ? 2 : 10, rows(list));
			// Row 0 must belong to the selected category, i.e. upid i + 1.
			assertEquals(String.valueOf(i + 1), row(list, 0).getUpid());
			assertTrue(row(list, 0).getCname(), row(list, 0).getCname().startsWith("0-6个月"));
			assertTrue(row(list, 1).getCname(), row(list, 1).getCname().startsWith("7-24个月"));
		}
		// 早教上拉：要第 2 页，最后一门接在后面，没有重复
		ListView list = coursePage(kt, 4);
		// Two getParent calls reach the PullToRefreshListView around the list.
		PullToRefreshListView ptr = (PullToRefreshListView) list.getParent().getParent();
		assertTrue(waitFor(() -> !ptr.isRefreshing()));
		ptr.setMode(Mode.PULL_FROM_END);
		pull(list);
		assertTrue(waitFor(() -> rows(list) == 11));
		// Page two adds a single course, so there are 11 rows; the last has cid 29 and pages "2".
		assertEquals("29", row(list, 10).getCid());
		assertEquals("2", row(list, 10).getPages());
		java.util.Set<String> cids = new java.util.HashSet<>();
		for (int i = 0; i < 11; i++) cids.add(row(list, i).getCid());
		// Eleven distinct cids mean no course appears twice after appending.
		assertEquals(11, cids.size());
	}

	/** 课程页：头部、更多视频组、相关话题来自替身；底部推荐课程打开另一门课；“更多”回到课堂的本分类页 */
	@Test
	public void courseRowOpensCoursePage() throws Exception {
		FragmentKT kt = openClasses("13800000001");
		((RadioButton) kt.getView().findViewById(R.id.rb_ketang_weiyang)).setChecked(true);
		// Page index 1 is the category whose radio was just checked.
		ActivityCourse course = openCourse(kt, coursePage(kt, 1), 0);
		assertEquals("0-6个月喂养课", text(course, R.id.title_tv));
		assertEquals("0-6个月喂养 第1讲", text(course, R.id.tv_ketang_details_videotitle));
		assertEquals("0-6个月喂养第1讲：要点与常见问题", text(course, R.id.tv_ketang_details_description));
		GridView grid = (GridView) course.findViewById(R.id.gv_ketang_deails_video);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
		assertEquals("0-6个月喂养 第2讲", text(grid.getAdapter().getView(0, null, grid), R.id.tv_ketang_deails_item_videotitle));
		assertEquals("0-6个月喂养 第3讲", text(grid.getAdapter().getView(1, null, grid), R.id.tv_ketang_deails_item_videotitle));
		ListView topics = (ListView) course.findViewById(R.id.lv_ketang_details_topics);
		assertTrue(waitFor(() -> titles(topics, R.id.tv_zhuye_quznai_content_item_content).contains("六个月辅食先加什么")));

		// 底部卡片是同分类的另一门课（替身给的最后一门）
		String card = null;
		// Scans every course, so card ends up as the last one with upid 2. cardName is an
		// effectively final copy for the lambda.
		for (java.util.Map<String, String> c : server.courses) {
			if (c.get("upid").equals("2")) card = c.get("cname");
		}
		String cardName = card;
		// cidBottom being set means the card's data has arrived; there is no visible text to wait
		// on.
		assertTrue(waitFor(() -> field(course, "cidBottom") != null));
		click(course, R.id.ketang_content_tv);
		Activity other = next(course);
		assertTrue(waitFor(() -> text(other, R.id.title_tv).equals(cardName)));

		click(course, R.id.comment_tv);
		// The more link returns to MainActivity, which must show the class tab on the same
		// category.
		FragmentActivity main = (FragmentActivity) next(course);
		FragmentKT kt2 = shownClasses(main);
		assertTrue(((RadioButton) kt2.getView().findViewById(R.id.rb_ketang_weiyang)).isChecked());
		ListView list = coursePage(kt2, 1);
		// The first page of that category lists cids 7 and 8.
		assertEquals("7", row(list, 0).getCid());
		assertEquals("8", row(list, 1).getCid());
	}

	/** 视频课：按顺序播放并记学习，知识页列出时长和锁，点一节就播它，详情页是专家；离开时记下播放位置 */
	@Test
	public void videoCoursePlaysAndRecordsLearning() throws Exception {
		// A different account is used here; row 0 of its first category has cid 3.
		FragmentKT kt = openClasses("13800000031");
		String uid = server.userByMobile("13800000031").get("uid");
		ListView courses = coursePage(kt, 0);
		assertEquals("3", row(courses, 0).getCid());
		ActivityCourse course = openCourse(kt, courses, 0);
		click(course, R.id.iv_ketang_details_videoimgurl);
		ActivityController<ActivityVideo> controller = video(course);
		ActivityVideo video = controller.get();
		// 标签栏和选中的页在播放器下面、窗口之内
		View bar = video.findViewById(R.id.mrg_ketang_item_video), pager = video.findViewById(R.id.nvp_ketang_item_video);
		int[] at = new int[2];
		// The pager's window position plus its height gives its bottom edge, which must not pass
		// the decor view's height.
		pager.getLocationInWindow(at);
		assertTrue(bar.getHeight() > 0 && pager.getHeight() > 0);
		assertTrue(at[1] + pager.getHeight() <= video.getWindow().getDecorView().getHeight());
		ListView list = knowledge(video);
		assertEquals(3, rows(list));
		for (int i = 0; i < 3; i++) assertEquals("0-6个月常见病 第" + (i + 1) + "节", text(rowView(list, i), R.id.item_name));
		assertEquals("04：30", text(rowView(list, 0), R.id.item_time));
		// Row 0 hides its lock tag while row 1 shows it; INVISIBLE is the unlocked state checked
		// from here on.
		assertEquals(View.INVISIBLE, rowView(list, 0).findViewById(R.id.item_start_tag).getVisibility());
		assertEquals(View.VISIBLE, rowView(list, 1).findViewById(R.id.item_start_tag).getVisibility());

		// 每节 60 秒：第一节播完解锁并接着播第二节，三节播完整组记为学过
		AppHarness.passTime(61000);
		// The knowledge list is looked up again after each step rather than reusing the earlier
		// reference.
		ListView list1 = knowledge(video);
		assertTrue(waitFor(() -> rowView(list1, 1).findViewById(R.id.item_start_tag).getVisibility() == View.INVISIBLE));
		AppHarness.passTime(61000);
		ListView list2 = knowledge(video);
		assertTrue(waitFor(() -> rowView(list2, 2).findViewById(R.id.item_start_tag).getVisibility() == View.INVISIBLE));
		assertTrue(waitFor(AppHarness::requestsDone));
		// Once all requests are done, the group must still not be marked learned after only two
		// lessons.
		assertFalse(server.learned.contains(uid + ">3"));
		AppHarness.passTime(61000);
		// The server records learning as uid>cid, here cid 3, only after the third lesson.
		assertTrue(waitFor(() -> server.learned.contains(uid + ">3")));

		// 点第二节：播放它
		ListView list3 = knowledge(video);
		// Tapping the second lesson plays it from its start: the time shows its length, 03：30, and
		// after 5500 ms shows 00:05/03：30.
		rowView(list3, 1).findViewById(R.id.item_video).performClick();
		assertEquals("03：30", text(video, R.id.video_time));
		AppHarness.passTime(5500);
		assertEquals("00:05/03：30", text(video, R.id.video_time));

		((RadioButton) video.findViewById(R.id.rb_ketang_item_video_3)).setChecked(true);
		View details = shownPage(video, FragmentDetails.class).getView();
		assertEquals("王丽 主任医师", text(details, R.id.tv_video_details_mavinttatle));
		assertEquals("北京妇产医院产科主任，从事产科临床二十年", text(details, R.id.tv_video_details_mavindescription));
		assertEquals("主编《孕产期保健手册》，获市科技进步奖", text(details, R.id.tv_video_details_mavinachievement));

		click(video, R.id.left_btn);
		assertTrue(video.isFinishing());
		// The lifecycle is driven all the way to destroy before the saved position is read back
		// from the database.
		controller.pause().stop().destroy();
		SQLiteDatabase db = new DbHelper(video).getReadableDatabase();
		// Row 12 must hold position 5 (seconds) and play index 1, the second lesson counted from
		// 0.
		Cursor c = db.rawQuery("SELECT currentPosition, currentPlayIndex FROM video WHERE _id = ?", new String[] { "12" });
		assertTrue(c.moveToFirst());
		assertEquals(5, c.getInt(0));
		assertEquals(1, c.getInt(1));
		c.close();

		// 再次打开：替身记下的学习让各节解锁，课程行带上学过的标记
		course.finish();
		// Pulling the course list reloads it, so row 0 picks up isLearn "1" from the server and
		// shows the iv_ketang_upgrade mark.
		pull(courses);
		assertTrue(waitFor(() -> "1".equals(row(courses, 0).getIsLearn())));
		assertEquals(View.VISIBLE, courses.getAdapter().getView(courses.getHeaderViewsCount(), null, courses)
				.findViewById(R.id.iv_ketang_upgrade).getVisibility());
		ActivityCourse again = openCourse(kt, courses, 0);
		click(again, R.id.iv_ketang_details_videoimgurl);
		// On the reopened video page all three lessons must show unlocked.
		ListView list4 = knowledge(video(again).get());
		for (int i = 0; i < 3; i++) {
			assertEquals(View.INVISIBLE, rowView(list4, i).findViewById(R.id.item_start_tag).getVisibility());
		}
	}

	/** 视频评论：发评论、回复一条、点赞和取消，评论数跟着变 */
	@Test
	public void videoCommentsSendReplyVote() throws Exception {
		FragmentKT kt = openClasses("13800000001");
		ActivityCourse course = openCourse(kt, coursePage(kt, 0), 1);
		GridView grid = (GridView) course.findViewById(R.id.gv_ketang_deails_video);
		// This course's grid holds one more video, and tapping it starts ActivityVideo.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 1));
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ActivityVideo video = video(course).get();
		((RadioButton) video.findViewById(R.id.rb_ketang_item_video_2)).setChecked(true);
		View page = shownPage(video, FragmentComment.class).getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		TextView count = (TextView) page.findViewById(R.id.tv_video_comment_totalcount);
		EditText input = (EditText) page.findViewById(R.id.et_comment);
		// The clock is moved 1100 before the existing comment count is taken.
		AppHarness.passTime(1100);
		int before = rows(list);
		assertEquals(String.valueOf(before), count.getText().toString());

		String[] texts = { "宝宝夜里总醒怎么办", "谢谢老师，讲得很清楚" };
		for (int i = 0; i < 2; i++) {
			input.setText(texts[i]);
			page.findViewById(R.id.tv_send).performClick();
			// Each send adds one comment at row 0, so with before = 4 the counts go 5, then 6.
			int n = before + i + 1;
			assertTrue(waitFor(() -> rows(list) == n && count.getText().toString().equals(String.valueOf(n))));
			assertEquals(texts[i], text(rowView(list, 0), R.id.tv_video_commnet_content));
			assertEquals("小雨妈妈", text(rowView(list, 0), R.id.tv_video_comment_nickname));
		}
		assertEquals(texts[0], text(rowView(list, 1), R.id.tv_video_commnet_content));

		// 回复第二条（较早的那条）；写评论按钮回到评论本课程
		rowView(list, 1).findViewById(R.id.comment_btn).performClick();
		// Reply mode puts the author's nickname in the hint, and btn_reply cancels it back to
		// commenting on the course.
		assertEquals("回复:小雨妈妈", input.getHint().toString());
		page.findViewById(R.id.btn_reply).performClick();
		assertEquals("评论本课程：", input.getHint().toString());
		rowView(list, 1).findViewById(R.id.comment_btn).performClick();
		input.setText("我家也是，后来好了");
		page.findViewById(R.id.tv_send).performClick();
		assertTrue(waitFor(() -> rows(list) == before + 3));
		View reply = rowView(list, 0);
		assertEquals("我家也是，后来好了", text(reply, R.id.tv_video_commnet_content));
		// The reply row shows its reply block with the quoted original comment.
		assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_video_comment_reply).getVisibility());
		assertEquals(texts[0], text(reply, R.id.tv_video_comment_item_content));
		assertEquals("评论本课程：", input.getHint().toString());

		// 点赞第二条，再点取消；替身记下的赞数随列表刷新读回
		rowView(list, 1).findViewById(R.id.btn_addvote).performClick();
		assertTrue(waitFor(() -> text(rowView(list, 1), R.id.tv_votenumber).equals("1")));
		assertTrue(rowView(list, 1).findViewById(R.id.btn_addvote).isSelected());
		// Keeps the current object so the wait below can tell the refresh replaced the list data.
		GetComment.GetCommentData shown = comment(list, 1);
		pull(list);
		// rows > 1 keeps comment(list, 1) from being read while the list is still being refilled.
		assertTrue(waitFor(() -> rows(list) > 1 && comment(list, 1) != shown && "1".equals(comment(list, 1).getVotecount())));
		rowView(list, 1).findViewById(R.id.btn_addvote).performClick();
		assertTrue(waitFor(() -> text(rowView(list, 1), R.id.tv_votenumber).equals("0")));
	}

	/** 课程页点开的视频页（像系统一样创建，留着控制器以便离开时销毁） */
	static ActivityController<ActivityVideo> video(Activity course) {
		Intent[] started = new Intent[1];
		// Polls for the intent the course page started, storing it inside the condition; it must
		// target ActivityVideo.
		assertTrue(waitFor(() -> (started[0] = shadowOf(course).getNextStartedActivity()) != null));
		assertEquals(ActivityVideo.class.getName(), started[0].getComponent().getClassName());
		// setup runs the activity through create, start, resume and visible, like a system launch.
		return Robolectric.buildActivity(ActivityVideo.class, started[0]).setup();
	}

	static <F extends Fragment> F shownPage(FragmentActivity a, Class<F> cls) {
		Object[] found = new Object[1];
		assertTrue(waitFor(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				// Only fragments that already have a view match; if several do, the last one found
				// wins.
				if (cls.isInstance(f) && f.getView() != null) found[0] = f;
			}
			return found[0] != null;
		}));
		return cls.cast(found[0]);
	}

	/** 视频页知识标签的课时列表 */
	static ListView knowledge(FragmentActivity video) {
		View v = shownPage(video, FragmentKnowledge.class).getView();
		return ((PullToRefreshListView) v.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
	}

	/** 列表第 i 行，由列表的适配器画出（与屏幕上的行相同） */
	static View rowView(ListView list, int i) {
		// Header views come first, so row i sits at header count + i.
		int position = list.getHeaderViewsCount() + i;
		return list.getAdapter().getView(position, null, list);
	}

	/** 下拉刷新（PullToRefresh 的 setRefreshing 调用列表的刷新监听） */
	static void pull(ListView list) {
		android.view.ViewParent p = list.getParent();
		while (!(p instanceof PullToRefreshListView)) p = p.getParent();
		((PullToRefreshListView) p).setRefreshing(false);
	}

	static GetComment.GetCommentData comment(ListView list, int i) {
		return (GetComment.GetCommentData) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	/** 咨询专家：标题为空、内容不足 10 个字不发；发出的问题成为课程页的相关问题 */
	@Test
	public void askTheExpertFromCoursePage() throws Exception {
		FragmentKT kt = openClasses("13800000001");
		ListView courses = coursePage(kt, 0);
		ActivityCourse course = openCourse(kt, courses, 0);
		ListView questions = (ListView) course.findViewById(R.id.lv_ketang_details_questions);
		int qid = R.id.tv_zhuye_ketang_content_item_content_questions;
		assertTrue(waitFor(() -> titles(questions, qid).contains("宝宝湿疹反复怎么护理")));
		click(course, R.id.consultation_tv);
		Activity ask = next(course);
		// 标题为空：不发（等请求都送达后提示还在，替身也没记下动态）
		int dynamics = server.dynamics.size();
		AppHarness.type(ask, R.id.publish_post_content, "宝宝七个月，今天下午开始发烧，精神还好");
		click(ask, R.id.right_btn);
		assertTrue(waitFor(AppHarness::requestsDone));
		assertEquals("发布标题不能为空", AppHarness.toastText());
		assertEquals(dynamics, server.dynamics.size());
		AppHarness.type(ask, R.id.publish_post_title, "宝宝发烧要紧吗");
		AppHarness.type(ask, R.id.publish_post_content, "发烧了");
		click(ask, R.id.right_btn);
		// Content shorter than 10 characters is refused; this toast is checked right away, with no
		// wait.
		assertEquals("输入的内容不少于10个字", AppHarness.toastText());
		AppHarness.type(ask, R.id.publish_post_title, "宝宝38度5要不要吃退烧药");
		AppHarness.type(ask, R.id.publish_post_content, "宝宝七个月，今天下午开始发烧，精神还好");
		click(ask, R.id.right_btn);
		assertTrue(waitFor(() -> "话题发表成功".equals(AppHarness.toastText())));

		ask.finish();
		course.finish();
		// Reopening the course reloads its related questions. They must include the new title and
		// the earlier ones, but not the refused title.
		ListView again = (ListView) openCourse(kt, courses, 0).findViewById(R.id.lv_ketang_details_questions);
		assertTrue(waitFor(() -> titles(again, qid).contains("宝宝38度5要不要吃退烧药")));
		List<String> shown = titles(again, qid);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("宝宝湿疹反复怎么护理", "新生儿黄疸多久能退")));
		assertFalse(shown.contains("宝宝发烧要紧吗"));
	}

	/** 列表各行里 id 这个文字（由列表的适配器画出） */
	static List<String> titles(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows without that view id are skipped, so only rows carrying the text are listed.
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
			if (t != null) out.add(t.getText().toString());
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 等待用：界面的一个字段（底部卡片的数据没有可见的文字） */
	static Object field(Object o, String name) {
		// Looks only at fields declared on the object's own class, not inherited ones. A missing
		// field fails the test with an AssertionError.
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
