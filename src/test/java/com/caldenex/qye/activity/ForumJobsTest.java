/*
 * Robolectric tests that drive the course page's related questions and related topics through the
 * real activities. Each test signs in through AppHarness, opens the first course of the first
 * classroom category with course(), then clicks rows to reach the post, likers or profile screens.
 * Screen state is read by walking the list children that hold a given view id, using rows(),
 * texts() and row(). Server state is read back through post() and AppHarness.server. The open()
 * helper and the next() calls assume the preceding click started an activity, and tearDown passes
 * cleanup to AppHarness after every test.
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldenex.qye.AppHarness;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCircleHot;
import com.caldenex.qye.activity.extended.ActivityCourse;
import com.caldenex.qye.activity.extended.ActivityQuestions;
import com.caldenex.qye.activity.extended.BrowseBigImageActivity;
import com.caldenex.qye.activity.user.ActivityCircleLike;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.fragment.home.FragmentKT;
import com.caldenex.qye.fragment.home.ketang.FragmentKeTang;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 课程页的相关问题和相关话题：帖子页、回复、点赞、收藏、点赞的人、关注作者 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h2400dp")
public class ForumJobsTest {

	/**
	 * View id that marks a question row; texts() and row() use it both to pick out rows and to
	 * read their titles.
	 */
	private static final int Q_TITLE = R.id.tv_zhuye_ketang_content_item_content_questions;
	private static final int T_TITLE = R.id.tv_zhuye_quznai_content_item_content;
	/**
	 * Body text of one floor of a post. A list child counts as a floor only if it contains this
	 * view, so children without it never enter the counts the tests wait on.
	 */
	private static final int FLOOR = R.id.tv_quanzi_content_item_details_content;

	/** 设备的媒体库：相机的输出文件登记后还是同一个文件 */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call, whatever the method or extras, by returning arg wrapped as a file
		 * Uri under EXTRA_STREAM. The camera test registers it at MediaStore.AUTHORITY, so a
		 * media-store call that passes a file path gets back a Uri for that same file.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports a successful load, so setupContentProvider can attach it; the
			// remaining operations store nothing and return null or 0.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@After
	public void tearDown() {
		// Runs after every test, including failed ones, so cleanup is handed to AppHarness each
		// time.
		AppHarness.tearDown();
	}

	@Test
	public void relatedQuestionShowsItsPostsUntilNoMore() throws Exception {
		ActivityCourse course = course("13800000041");
		ListView questions = (ListView) course.findViewById(R.id.lv_ketang_details_questions);
		assertTrue(texts(questions, Q_TITLE).containsAll(Arrays.asList("新生儿黄疸多久能退", "宝宝湿疹反复怎么护理")));
		// Tapping the topic layout inside the matched question row opens the question's post list.
		Activity posts = open(course, row(questions, Q_TITLE, "宝宝湿疹反复怎么护理").findViewById(R.id.item_topic_layout));
		assertTrue(posts instanceof ActivityQuestions);
		PullToRefreshListView ptr = (PullToRefreshListView) posts.findViewById(R.id.pull_to_refresh_list);
		ListView list = ptr.getRefreshableView();
		// Exactly ten rows are expected: the question itself first, then its answers, as the index
		// checks below show.
		assertTrue(waitFor(() -> texts(list, Q_TITLE).size() == 10));
		List<String> shown = texts(list, Q_TITLE);
		assertEquals("宝宝湿疹反复怎么护理", shown.get(0));
		assertEquals("湿疹要保湿，洗澡水温不要太高，洗完马上涂保湿霜。", shown.get(1));
		assertEquals("医生说的对，渗液一定要去医院。", shown.get(9));
		assertTrue(texts(list, R.id.tv_zhuye_ketang_content_item_nickname_questions).containsAll(Arrays.asList("朵朵妈妈", "王医生")));
		// 满一页后上拉：替身回 10001，列表不再增加
		pullUp(ptr);
		// 回复到了以后"没有更多数据"显示两秒再收起
		assertTrue(waitFor(AppHarness::requestsDone));
		// Advances the clock 2100 ms, past the two seconds the "no more data" notice stays up, so
		// the refresh can finish.
		AppHarness.passTime(2100);
		assertTrue(waitFor(() -> !ptr.isRefreshing()));
		// The load-more request added nothing, so the titles match the first page exactly.
		assertEquals(shown, texts(list, Q_TITLE));
	}

	@Test
	public void relatedTopicShowsFloorsTabsAndImages() throws Exception {
		ActivityCourse course = course("13800000041");
		ListView topics = (ListView) course.findViewById(R.id.lv_ketang_details_topics);
		assertTrue(texts(topics, T_TITLE).containsAll(Arrays.asList("六个月辅食先加什么", "宝宝夜里总是哭闹怎么办")));
		ActivityCircleHot hot = (ActivityCircleHot) open(course, row(topics, T_TITLE, "宝宝夜里总是哭闹怎么办").findViewById(R.id.ll_item_layout));
		// Waits for all six floors before reading the header, since the header and floors are
		// checked against the same loaded post.
		ListView list = floors(hot, 6);
		assertEquals("宝宝夜里总是哭闹怎么办", text(hot, R.id.tv_zhuye_quanzi_content_item_content_title));
		assertEquals("育儿交流", text(hot, R.id.tv_zhuye_quanzi_content_item_content_bar));
		assertEquals("5", text(hot, R.id.tv_zhuye_quanzi_content_item_content_votecount));
		// The pinned and featured markers must both be visible for this post.
		assertEquals(View.VISIBLE, hot.findViewById(R.id.zhiding_tie_text).getVisibility());
		assertEquals(View.VISIBLE, hot.findViewById(R.id.jing_tie_text).getVisibility());
		// 楼主的楼层标"楼"，其他是楼层号；表情换成图
		assertEquals(Arrays.asList("楼", "1", "2", "楼", "4", "楼"), texts(list, R.id.tv_quanzi_content_item_details_mark));
		// rows() keeps on-screen order, so the indexes here line up with the mark list above.
		List<View> rows = rows(list, FLOOR);
		// Floors 1 and 4 each carry one ImageSpan, meaning the emoji code in the text was replaced
		// with a picture.
		assertEquals(1, emojis(rows.get(1)));
		assertEquals(1, emojis(rows.get(4)));
		// 引用的楼层
		assertEquals(View.GONE, rows.get(1).findViewById(R.id.tie_reply_layout).getVisibility());
		assertEquals(View.VISIBLE, rows.get(3).findViewById(R.id.tie_reply_layout).getVisibility());
		assertEquals("先排除饿、尿布湿和肠绞痛，睡前的环境要安静、光线暗一些。", text(rows.get(3), R.id.tie_reply_context));
		assertEquals("王医生", text(rows.get(3), R.id.tie_reply_nickName));
		assertEquals("1", text(rows.get(4), R.id.tie_reply_tag));
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.iv_quanzi_content_item_details_content_image).getVisibility());
		// 只看楼主、只看图片
		((RadioButton) hot.findViewById(R.id.rb_quanzi_content_item_content_landlord)).setChecked(true);
		// The mark list above has three "楼" entries (indexes 0, 3 and 5), so showing only the
		// poster's floors leaves 3.
		assertTrue(waitFor(() -> texts(list, FLOOR).size() == 3));
		assertTrue(texts(list, FLOOR).contains("补充一下，宝宝白天睡得还可以。"));
		((RadioButton) hot.findViewById(R.id.rb_quanzi_content_item_content_image)).setChecked(true);
		// Only two floors carry images, so the image filter leaves 2.
		assertTrue(waitFor(() -> texts(list, FLOOR).size() == 2));
		// 两张图的楼层：点一张打开看大图
		View grid = rows(list, FLOOR).get(1).findViewById(R.id.gv_quanzi_content_item_details_content_image);
		// The second remaining floor has two images, and the grid must lay out both before a child
		// can be clicked.
		assertTrue(waitFor(() -> ((GridView) grid).getChildCount() == 2));
		((GridView) grid).getChildAt(0).findViewById(R.id.iv_zhuye_yuer_time_axis_item_image_image).performClick();
		// Clicking an image opens the viewer, which receives the whole list of the floor's image
		// paths, not only the clicked one.
		Activity big = next(hot);
		assertTrue(big instanceof BrowseBigImageActivity);
		assertEquals(Arrays.asList("attachments/forum/3.png", "attachments/forum/4.png"),
				big.getIntent().getStringArrayListExtra("images"));
	}

	@Test
	public void likeAndCollectAreStored() throws Exception {
		// Uses its own account, so the like and collect flags read back belong to this user only.
		ActivityCourse course = course("13800000042");
		String uid = uid("13800000042");
		ListView topics = (ListView) course.findViewById(R.id.lv_ketang_details_topics);
		ActivityCircleHot hot = (ActivityCircleHot) open(course, row(topics, T_TITLE, "宝宝夜里总是哭闹怎么办").findViewById(R.id.ll_item_layout));
		floors(hot, 6);
		View like = hot.findViewById(R.id.tv_zhuye_quanzi_content_item_content_like);
		View collect = hot.findViewById(R.id.tv_zhuye_quanzi_content_item_content_collected);
		// Both buttons start unselected; the clicks below select them and the reopen reads that
		// state back.
		assertFalse(like.isSelected() || collect.isSelected());
		like.performClick();
		assertTrue(waitFor(() -> like.isSelected()));
		assertEquals("点赞成功", AppHarness.toastText());
		collect.performClick();
		assertTrue(waitFor(() -> collect.isSelected()));
		// The like and the collect each send their own broadcast.
		assertTrue(broadcast("android.intent.action.zantie") && broadcast("android.intent.action.FinishCollect"));
		// The post is read back from the server with tid "1". The first item in data holds the
		// post's own flags and vote count.
		JSONObject first = post(uid, "1").getJSONArray("data").getJSONObject(0);
		assertEquals(1, first.getInt("isvote"));
		assertEquals(1, first.getInt("iscollect"));
		assertEquals("4", first.getString("votecount"));
		// 再进一次帖子：按钮从替身读回；再点一次取消
		hot.finish();
		// Reopens the same topic from the course row, so the buttons are filled from server data,
		// not from the finished activity.
		ActivityCircleHot again = (ActivityCircleHot) open(course, row(topics, T_TITLE, "宝宝夜里总是哭闹怎么办").findViewById(R.id.ll_item_layout));
		floors(again, 6);
		View like2 = again.findViewById(R.id.tv_zhuye_quanzi_content_item_content_like);
		View collect2 = again.findViewById(R.id.tv_zhuye_quanzi_content_item_content_collected);
		assertTrue(like2.isSelected() && collect2.isSelected());
		like2.performClick();
		assertTrue(waitFor(() -> !like2.isSelected()));
		assertEquals("取消点赞", AppHarness.toastText());
		collect2.performClick();
		assertTrue(waitFor(() -> !collect2.isSelected()));
		assertEquals("取消收藏", AppHarness.toastText());
		first = post(uid, "1").getJSONArray("data").getJSONObject(0);
		// Both flags are 0 or 1, so a sum of 0 means both were cleared.
		assertEquals(0, first.getInt("isvote") + first.getInt("iscollect"));
	}

	@Test
	public void replyToThePosterAndToAFloorWithAPhoto() throws Exception {
		ActivityCourse course = course("13800000041");
		String uid = uid("13800000041");
		ListView topics = (ListView) course.findViewById(R.id.lv_ketang_details_topics);
		ActivityCircleHot hot = (ActivityCircleHot) open(course, row(topics, T_TITLE, "六个月辅食先加什么").findViewById(R.id.ll_item_layout));
		// This topic starts with three floors, so the replies below raise the count to 4, 5 and 6.
		ListView list = floors(hot, 3);
		// 相册选图：一次可选一张
		click(hot, R.id.tv_zy_qz_content_item_content_reply);
		// popup() is called again after each click because every click may show a new popup
		// window.
		popup().getContentView().findViewById(R.id.iv_reply_window_photo).performClick();
		popup().getContentView().findViewById(R.id.icon_gallery).performClick();
		// The gallery picker is asked to allow only one image.
		assertEquals(1, shadowOf(hot).getNextStartedActivity().getIntExtra("maxCount", -1));
		// 回复楼主，带一张相机拍的照片和一个表情
		click(hot, R.id.tv_zy_qz_content_item_content_reply);
		popup().getContentView().findViewById(R.id.iv_reply_window_photo).performClick();
		// Storage is mounted and the media provider registered before the camera icon is clicked,
		// so that code path finds both in place.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		popup().getContentView().findViewById(R.id.icon_photograph).performClick();
		// The camera intent is captured instead of run. Its EXTRA_OUTPUT path is where the app
		// expects the photo.
		Intent camera = shadowOf(hot).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real PNG is written at that path before the result arrives. The result below carries
		// null data, so the app must find the photo by the path it chose.
		photo(new File(out.getPath()));
		shadowOf(hot).receiveResult(camera, Activity.RESULT_OK, null);
		View reply = popup().getContentView();
		((EditText) reply.findViewById(R.id.et_zy_qz_content_item_content_reply_dialog)).setText("谢谢大家的经验");
		reply.findViewById(R.id.iv_reply_window_biaoqing).performClick();
		// Picking grid position 1 adds one emoji. The stored message below shows it as ":smile:"
		// after the typed text.
		grid(reply.findViewById(R.id.FaceRelativeLayout)).performItemClick(null, 1, 1);
		reply.findViewById(R.id.iv_reply_window_send).performClick();
		// Four floors means the reply landed as a new floor at index 3.
		assertTrue(waitFor(() -> texts(list, FLOOR).size() == 4));
		assertEquals("回复成功", AppHarness.toastText());
		View mine = rows(list, FLOOR).get(3);
		assertEquals("乐乐妈妈", text(mine, R.id.tv_quanzi_content_item_details_nickname));
		assertEquals(1, emojis(mine));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_quanzi_content_item_details_content_image).getVisibility());
		JSONObject stored = post(uid, "2").getJSONArray("data").getJSONObject(3);
		assertEquals("谢谢大家的经验:smile:", stored.getString("message"));
		// No remessage on the stored floor means the reply went to the poster, not to a floor.
		assertFalse(stored.has("remessage"));
		// The uploaded image URL is fetched from the server and must answer HTTP 200.
		assertEquals(200, get(stored.getJSONArray("imageurl").getString(0)));
		// 回复第一层（豆豆妈妈），新楼层引用它
		rows(list, FLOOR).get(1).findViewById(R.id.tv_item_reply).performClick();
		// Replying from floor 1's own button sets the hint to that floor's author.
		EditText input = (EditText) popup().getContentView().findViewById(R.id.et_zy_qz_content_item_content_reply_dialog);
		assertEquals("回复豆豆妈妈", input.getHint().toString());
		input.setText("米粉加了一周了，宝宝很爱吃");
		popup().getContentView().findViewById(R.id.iv_reply_window_send).performClick();
		assertTrue(waitFor(() -> texts(list, FLOOR).size() == 5));
		View quoting = rows(list, FLOOR).get(4);
		assertEquals(View.VISIBLE, quoting.findViewById(R.id.tie_reply_layout).getVisibility());
		assertEquals("医生建议先加强化铁的米粉，一次只加一种。", text(quoting, R.id.tie_reply_context));
		JSONArray data = post(uid, "2").getJSONArray("data");
		// The new floor's remessage names the quoted floor's author.
		assertEquals("豆豆妈妈", data.getJSONObject(4).getJSONObject("remessage").getString("nickname"));
		// 点开一层的回复又关上，再用下面的回复按钮：回复的是楼主
		rows(list, FLOOR).get(1).findViewById(R.id.tv_item_reply).performClick();
		// A second click on the same floor's reply button closes that floor reply. The main reply
		// button then targets the poster again, as the hint and the missing remessage confirm.
		rows(list, FLOOR).get(1).findViewById(R.id.tv_item_reply).performClick();
		click(hot, R.id.tv_zy_qz_content_item_content_reply);
		input = (EditText) popup().getContentView().findViewById(R.id.et_zy_qz_content_item_content_reply_dialog);
		assertEquals("回复楼主", input.getHint().toString());
		input.setText("再补充一句：记得观察过敏");
		popup().getContentView().findViewById(R.id.iv_reply_window_send).performClick();
		assertTrue(waitFor(() -> texts(list, FLOOR).size() == 6));
		assertFalse(post(uid, "2").getJSONArray("data").getJSONObject(5).has("remessage"));
	}

	@Test
	public void tooShortReplyIsRefused() throws Exception {
		ActivityCourse course = course("13800000043");
		ListView topics = (ListView) course.findViewById(R.id.lv_ketang_details_topics);
		ActivityCircleHot hot = (ActivityCircleHot) open(course, row(topics, T_TITLE, "六个月辅食先加什么").findViewById(R.id.ll_item_layout));
		// The floor count is read from the server first, so the test does not depend on how many
		// floors earlier tests left on this topic.
		int before = post(uid("13800000043"), "2").getJSONArray("data").length();
		ListView list = floors(hot, before);
		click(hot, R.id.tv_zy_qz_content_item_content_reply);
		View reply = popup().getContentView();
		((EditText) reply.findViewById(R.id.et_zy_qz_content_item_content_reply_dialog)).setText("好的谢谢");
		reply.findViewById(R.id.iv_reply_window_send).performClick();
		// The refusal toast is there right after the click. The request wait below only makes sure
		// nothing arrives later.
		assertEquals("内容太短了", AppHarness.toastText());
		assertTrue(waitFor(AppHarness::requestsDone));
		assertEquals(before, texts(list, FLOOR).size());
		assertEquals(before, post(uid("13800000043"), "2").getJSONArray("data").length());
	}

	@Test
	public void likersOfATopicOpenTheirProfiles() throws Exception {
		ActivityCourse course = course("13800000041");
		ListView topics = (ListView) course.findViewById(R.id.lv_ketang_details_topics);
		View row = row(topics, T_TITLE, "宝宝夜里总是哭闹怎么办");
		// Clicking the row's horizontal likers strip opens the likers list, not the post.
		Activity likers = open(course, row.findViewById(R.id.zhuye_quanzi_item_flow_hlv));
		assertTrue(likers instanceof ActivityCircleLike);
		ListView list = ((PullToRefreshListView) likers.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		assertTrue(waitFor(() -> texts(list, R.id.nickname).size() == 3));
		assertEquals(Arrays.asList("王医生", "糖糖妈妈", "朵朵妈妈"), texts(list, R.id.nickname));
		// The second liker's row opens a profile whose uid extra must match that account's uid on
		// the server.
		Activity profile = open(likers, rows(list, R.id.nickname).get(1).findViewById(R.id.item_layout_votes));
		assertTrue(profile instanceof ActivityUserInfomation);
		assertEquals(uid("13800000044"), profile.getIntent().getStringExtra("uid"));
		assertTrue(waitFor(() -> "糖糖妈妈".equals(text(profile, R.id.tv_wode_username))));
	}

	@Test
	public void followTheAuthorOfATopic() throws Exception {
		ActivityCourse course = course("13800000045");
		String me = uid("13800000045"), author = uid("13800000044");
		ListView topics = (ListView) course.findViewById(R.id.lv_ketang_details_topics);
		TextView follow = (TextView) row(topics, T_TITLE, "六个月辅食先加什么").findViewById(R.id.bt_zhuye_quznai_content_item_guanzhu);
		assertEquals("关注", follow.getText().toString());
		// Stored as a string on the server, so it is parsed before the +1 comparison.
		String fans = AppHarness.server.users.get(author).get("fanscount");
		follow.performClick();
		assertTrue(waitFor(() -> "已关注".contentEquals(follow.getText())));
		assertTrue(AppHarness.server.follows(me, author));
		assertEquals(Integer.parseInt(fans) + 1, Integer.parseInt(AppHarness.server.users.get(author).get("fanscount")));
		// 列表重绘这一行仍是已关注
		int at = topics.getPositionForView(follow);
		// Passing a null convertView makes the adapter build a fresh row from its data, so this
		// checks that the adapter kept the follow state, not just the clicked view.
		assertEquals("已关注", text(topics.getAdapter().getView(at, null, topics), R.id.bt_zhuye_quznai_content_item_guanzhu));
		follow.performClick();
		assertTrue(waitFor(() -> "关注".contentEquals(follow.getText())));
		// A second click unfollows, and the server no longer records the link.
		assertEquals("取消关注", AppHarness.toastText());
		assertFalse(AppHarness.server.follows(me, author));
	}

	// ---- 共用 ----

	/** 登录 → 课堂 → 常见病第一门课，等课程页的相关问题和话题显示 */
	private static ActivityCourse course(String phone) throws Exception {
		// Signs in with the given phone, then switches to the classroom tab.
		FragmentActivity main = AppHarness.signIn(phone);
		((RadioButton) main.findViewById(R.id.rg_main_ketang)).setChecked(true);
		ListView courses = firstCategory(main);
		// Position equals the header count, so the click hits the first real course, not a header.
		int position = courses.getHeaderViewsCount();
		// The item view is built from the adapter for the click, because performItemClick needs a
		// view for that position.
		courses.performItemClick(courses.getAdapter().getView(position, null, courses), position, courses.getAdapter().getItemId(position));
		ActivityCourse course = (ActivityCourse) next(main);
		ListView q = (ListView) course.findViewById(R.id.lv_ketang_details_questions);
		ListView t = (ListView) course.findViewById(R.id.lv_ketang_details_topics);
		// Waits until at least two related questions and two related topics show; the tests then
		// look for titles among them.
		assertTrue(waitFor(() -> texts(q, Q_TITLE).size() >= 2 && texts(t, T_TITLE).size() >= 2));
		return course;
	}

	/** 课堂的第一个分类页（常见病）的课程列表，等它载入 */
	private static ListView firstCategory(FragmentActivity main) {
		// A one-element array lets the lambda store its result, since a captured local must be
		// effectively final.
		ListView[] list = new ListView[1];
		assertTrue(waitFor(() -> {
			for (Fragment kt : main.getSupportFragmentManager().getFragments()) {
				if (!(kt instanceof FragmentKT) || !kt.isVisible()) continue;
				for (Fragment f : kt.getChildFragmentManager().getFragments()) {
					// Only a visible category fragment whose "upid" argument is "1" qualifies, and
					// it must sit inside a visible FragmentKT.
					if (f instanceof FragmentKeTang && f.isVisible() && "1".equals(f.getArguments().getString("upid"))) {
						list[0] = ((PullToRefreshListView) f.getView().findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
					}
				}
			}
			// The count must exceed headers plus footers, which means at least one course item has
			// loaded.
			return list[0] != null && list[0].getAdapter() != null
					&& list[0].getAdapter().getCount() > list[0].getHeaderViewsCount() + list[0].getFooterViewsCount();
		}));
		return list[0];
	}

	/** 等帖子页显示 n 层楼 */
	private static ListView floors(ActivityCircleHot hot, int n) {
		ListView list = ((PullToRefreshListView) hot.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
		// Uses exact equality, so the wait fails on too many floors as well as too few.
		assertTrue(waitFor(() -> texts(list, FLOOR).size() == n));
		return list;
	}

	private static Activity open(Activity from, View v) {
		// The click must start an activity, because next(from) returns the activity started from
		// `from`.
		v.performClick();
		return next(from);
	}

	/** 列表里显示着的行（含 id 这个控件的子 View），按顺序 */
	private static List<View> rows(ViewGroup list, int id) {
		// Only attached children are visited, so just the rows laid out on screen count. The
		// 2400dp-tall screen in @Config gives room for every row the tests check.
		List<View> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child.findViewById(id) != null) out.add(child);
		}
		return out;
	}

	private static List<String> texts(ViewGroup list, int id) {
		List<String> out = new ArrayList<>();
		for (View row : rows(list, id)) out.add(text(row, id));
		return out;
	}

	/**
	 * Returns the first row whose text under id equals text. With no match it throws an
	 * AssertionError that names the text.
	 */
	private static View row(ListView list, int id, String text) {
		for (View r : rows(list, id)) {
			if (text.equals(text(r, id))) return r;
		}
		throw new AssertionError("no row " + text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int emojis(View floor) {
		// A plain String has no spans and counts as 0; a Spanned text is counted by its ImageSpans
		// over its whole length.
		CharSequence s = ((TextView) floor.findViewById(FLOOR)).getText();
		return s instanceof Spanned ? ((Spanned) s).getSpans(0, s.length(), ImageSpan.class).length : 0;
	}

	private static void pullUp(PullToRefreshListView ptr) {
		// Waits until any refresh in progress ends. PULL_FROM_END then makes setRefreshing start a
		// pull-up refresh, and false skips the scroll animation.
		assertTrue(waitFor(() -> !ptr.isRefreshing()));
		ptr.setMode(Mode.PULL_FROM_END);
		ptr.setRefreshing(false);
	}

	private static PopupWindow popup() {
		// Returns the most recent popup the application has shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * Depth-first search that returns the first GridView under v, or null if there is none.
	 */
	private static GridView grid(View v) {
		if (v instanceof GridView) return (GridView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = grid(((ViewGroup) v).getChildAt(i));
				if (g != null) return g;
			}
		}
		return null;
	}

	private static boolean broadcast(String action) {
		// True if any broadcast sent so far in this test carries the action.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) return true;
		}
		return false;
	}

	/** 相机"拍"的照片 */
	private static void photo(File file) throws Exception {
		// Creates the parent directories first, because FileOutputStream cannot create them.
		file.getParentFile().mkdirs();
		// A 60x40 solid-blue PNG, enough for the app to load and upload as a real image.
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static String uid(String phone) {
		return AppHarness.server.userByMobile(phone).get("uid");
	}

	/** 从替身读回帖子的楼层 */
	private static JSONObject post(String uid, String tid) throws Exception {
		// limit 50 fetches every floor in one page. The response is re-parsed from its string form
		// into a JSONObject.
		return new JSONObject(AppHarness.post("m=Bbs&a=getPost", "uid", uid, "tid", tid, "limit", "50").toString());
	}

	private static int get(String path) throws Exception {
		// Appends path to the app's current base URL and returns the HTTP status code.
		return ((HttpURLConnection) new URL(BaseVolleyPostHttp.current_URL + path).openConnection()).getResponseCode();
	}
}
