package com.caldenex.qye.activity;

import static com.caldenex.qye.AppHarness.click;
import static com.caldenex.qye.AppHarness.next;
import static com.caldenex.qye.AppHarness.passTime;
import static com.caldenex.qye.AppHarness.post;
import static com.caldenex.qye.AppHarness.toastText;
import static com.caldenex.qye.AppHarness.type;
import static com.caldenex.qye.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldenex.qye.AppHarness;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.v1_1.ActivityAgree;
import com.caldenex.qye.activity.photos.PickFolderActivity;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.activity.extended.v1_1.ActivityAnswerDetail;
import com.caldenex.qye.activity.extended.v1_1.ActivityAnswerPage;
import com.caldenex.qye.activity.extended.v1_1.ActivityCommentList;
import com.caldenex.qye.activity.extended.v1_1.ActivityNotice;
import com.caldenex.qye.activity.extended.v1_1.ActivityQuesstionAndAnswerDetail;
import com.caldenex.qye.activity.extended.v1_1.ActivityQuestionPublish;
import com.caldenex.qye.activity.extended.v1_1.ActivityQuestionPublishTwo;
import com.caldenex.qye.activity.extended.v1_1.ActivityRankingList;
import com.caldenex.qye.activity.extended.v1_1.ActivitySearch;
import com.caldenex.qye.activity.extended.v1_1.ActivityWriteComments;
import com.caldenex.qye.activity.extended.v1_1.InvitationFriendsActivity;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.InvitationDataPackage;
import com.caldenex.qye.fragment.home.FragmentKT;
import com.caldenex.qye.fragment.home.wenda.v1_1.FragmentWenDa1_1;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** 问答的用户路径：从启动页登录进主页的问答标签，对着后端替身 */
@RunWith(RobolectricTestRunner.class)
public class QaJobsTest {

	/**
	 * Set in setUp for every test; the instance helpers uid, hasNotice and hasDynamic read its
	 * stored users, notices and dynamics, and the invite test also locks on it.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHarness.backend();
	}

	@After
	public void tearDown() {
		// Cleanup of whatever the harness started is left to the harness.
		AppHarness.tearDown();
	}

	/** 问题列表：分页、下拉重新加载、点行进详情，离线时显示缓存 */
	@Test
	public void questionListPagesReloadsAndShowsCacheOffline() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000013");
		ListView list = wendaList(main);
		// The first page holds 10 rows and the eczema question is not on it, so that question can
		// only appear once pulling up has appended the next page.
		assertTrue(waitFor(() -> rows(list).getCount() == 10));
		assertFalse(titles(list).contains("宝宝湿疹反复怎么办"));
		pullUp(list);
		assertTrue(waitFor(() -> titles(list).contains("宝宝湿疹反复怎么办")));
		int all = questionCount();
		assertEquals(all, rows(list).getCount());
		assertEquals(all, new HashSet<>(titles(list)).size());

		// 别人刚提的问题，下拉后排在最前
		post("m=Question&a=addQuestion", "uid", uid("13800000012"), "title", "宝宝出牙期间发烧怎么办",
				"content", "宝宝长牙的时候低烧，需要处理吗？", "classify", "3");
		// Pulling down reloads from the first page, so the count drops back to 10 and the question
		// just posted must come first.
		pullDown(list);
		assertTrue(waitFor(() -> rows(list).getCount() == 10 && "宝宝出牙期间发烧怎么办".equals(titles(list).get(0))));

		Activity detail = openQuestion(main, list, "宝宝出牙期间发烧怎么办");
		assertTrue(detail instanceof ActivityQuesstionAndAnswerDetail);
		assertTrue(waitFor(() -> "宝宝出牙期间发烧怎么办".equals(text(detail, R.id.qdetail_title_tv))));

		// 断网后再打开应用：列表来自缓存，再下拉也不重复
		offline();
		// offline() clears the active network. Advancing simulated time by 2100 ms lets the splash
		// screen move on, and next() returns the main screen it started.
		Activity splash = AppHarness.launch(SplashActivity.class, new Intent());
		passTime(2100);
		FragmentActivity again = (FragmentActivity) next(splash);
		ListView cached = wendaList(again);
		// With no network, the rows come from the page stored during the last online load, which
		// already had the new question first.
		assertTrue(waitFor(() -> rows(cached).getCount() == 10));
		assertEquals("宝宝出牙期间发烧怎么办", titles(cached).get(0));
		pullDown(cached);
		// Pulling down while offline must not append the cached rows a second time; once requests
		// finish and another 1100 ms pass, the count is still 10.
		assertTrue(waitFor(AppHarness::requestsDone));
		passTime(1100);
		assertEquals(10, rows(cached).getCount());
	}

	/** 问答列表下拉后马上离开：结果回来或请求失败时都不崩 */
	@Test
	public void leavingTheQuestionListBeforeItsReply() throws Exception {
		leaveWhileLoading(AppHarness.signIn("13800000016"), BaseVolleyPostHttp.current_URL);
		String gone;
		// Binding port 0 picks a free port, and closing the socket at the end of the try block
		// leaves an address nobody listens on, so the second pass's request fails instead of
		// getting a reply.
		try (ServerSocket closed = new ServerSocket(0)) {
			gone = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		Activity splash = AppHarness.launch(SplashActivity.class, new Intent());
		passTime(2100);
		leaveWhileLoading((FragmentActivity) next(splash), gone);
	}

	/** 搜索：有结果的列表、点行进详情、没有结果的提示、带着输入去提问 */
	@Test
	public void searchShowsMatchesAndLeadsToAsk() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000013");
		wendaList(main);
		click(main, R.id.search_tv);
		Activity search = next(main);
		assertTrue(search instanceof ActivitySearch);
		search(search, "辅食");
		ListView list = list(search);
		// Only one seeded question matches "辅食", which proves the search filters rather than
		// listing everything.
		assertTrue(waitFor(() -> rows(list).getCount() == 1));
		search(search, "宝宝");
		// A second search replaces the first search's single row rather than adding to it.
		assertTrue(waitFor(() -> rows(list).getCount() > 3));
		List<String> found = texts(list);
		assertTrue(found.contains("宝宝湿疹反复怎么办"));
		assertTrue(found.contains("宝宝发烧38度要吃药吗"));
		// The click goes to the row's search_ll child, because that is the view that opens the
		// question detail.
		row(list, found.indexOf("宝宝湿疹反复怎么办")).findViewById(R.id.search_ll).performClick();
		Activity detail = next(search);
		assertTrue(detail instanceof ActivityQuesstionAndAnswerDetail);
		assertTrue(waitFor(() -> "2个回答".equals(text(detail, R.id.qdetail_answernum_tv))));
		// 满 20 条时上拉接着取下一页，不重复（另起一个替身，这些问题不进别的测试的列表）
		BackendServer other = new BackendServer();
		String url = BaseVolleyPostHttp.current_URL;
		BaseVolleyPostHttp.current_URL = other.start();
		try {
			// Twenty-five questions are enough to fill a 20-row first page and leave 5 for the
			// next one.
			for (int i = 1; i <= 25; i++) {
				post("m=Question&a=addQuestion", "uid", uid("13800000013"), "title", "睡眠倒退第" + i + "问",
						"content", "睡眠倒退期怎么过？", "classify", "3");
			}
			search(search, "睡眠倒退");
			assertTrue(waitFor(() -> rows(list).getCount() == 20));
			pullUp(list);
			assertTrue(waitFor(() -> rows(list).getCount() == 25));
			assertEquals(25, new HashSet<>(texts(list)).size());
			// 上拉之后再搜，从第一页开始
			search(search, "睡眠倒退第3");
			assertTrue(waitFor(() -> rows(list).getCount() == 1));
		} finally {
			BaseVolleyPostHttp.current_URL = url;
			other.stop();
		}

		search(search, "双胞胎怎么喂夜奶");
		// When nothing matches, the toast appears; the ask button then carries the typed text into
		// the publish screen's title field.
		assertTrue(waitFor(() -> "输入不正确".equals(toastText())));
		click(search, R.id.pop_addquestion_tv);
		Activity ask = next(search);
		assertTrue(ask instanceof ActivityQuestionPublish);
		assertEquals("双胞胎怎么喂夜奶", text(ask, R.id.title_edit));
	}

	/** 提问两步：内容的检查，空标题也有标签推荐，选话题、推荐标签和自己写的标签，发布后列表里有 */
	@Test
	public void askInTwoStepsWithEmptyTitle() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000014");
		wendaList(main);
		click(main, R.id.search_tv);
		Activity search = next(main);
		click(search, R.id.pop_addquestion_tv);
		Activity ask = next(search);
		// The search box was empty, so the title arrives empty and next stays disabled until
		// content is typed.
		assertEquals("", text(ask, R.id.title_edit));
		assertFalse(ask.findViewById(R.id.right_tv).isEnabled());
		// Typing and then clearing the content, then pressing next, must give the empty-content
		// toast rather than moving on.
		type(ask, R.id.questionpublish_et, "宝");
		type(ask, R.id.questionpublish_et, "");
		click(ask, R.id.right_tv);
		assertEquals("内容不能为空", toastText());
		// Two characters is below the five-character minimum for content.
		type(ask, R.id.questionpublish_et, "宝宝");
		click(ask, R.id.right_tv);
		assertEquals("字数不能少于5个", toastText());
		// 正好 1000 字还能继续
		type(ask, R.id.questionpublish_et, "宝".repeat(1000));
		assertTrue(ask.findViewById(R.id.right_tv).isEnabled());
		// The content is valid but the two-character title is too short; clearing the title
		// afterwards is allowed, so an empty title does not block the step.
		type(ask, R.id.title_edit, "夜奶");
		type(ask, R.id.questionpublish_et, "宝宝夜里总要吃好几次奶，怎么断夜奶？");
		click(ask, R.id.right_tv);
		assertEquals("标题不能少于5个字", toastText());
		type(ask, R.id.title_edit, "");
		// 一张图：选图窗口 → 相册，选图界面交回选中的图
		click(ask, R.id.questionpublish_upload_iv);
		// The click above opened the chooser popup that pickPhoto works from; the thumbnail
		// becoming visible proves the image was taken.
		pickPhoto(ask);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.questionpublish_iv).getVisibility());
		click(ask, R.id.right_tv);
		Activity two = next(ask);
		assertTrue(two instanceof ActivityQuestionPublishTwo);

		GridView topics = (GridView) two.findViewById(R.id.questionpublish2_gv);
		assertTrue(waitFor(() -> topics.getAdapter().getCount() == 5));
		topic(topics, "喂养").performClick();
		ViewGroup chips = (ViewGroup) two.findViewById(R.id.flowlayout);
		assertTrue(waitFor(() -> chips.getChildCount() == 3));
		topic(topics, "早教").performClick();
		assertTrue(waitFor(() -> "暂时没有标签".equals(toastText())));
		// Chips are matched by their text so the test does not depend on where 母乳 sits among them.
		for (int i = 0; i < chips.getChildCount(); i++) {
			if ("母乳".contentEquals(((TextView) chips.getChildAt(i)).getText())) {
				chips.getChildAt(i).performClick();
				break;
			}
		}
		EditText tag = (EditText) two.findViewById(R.id.questionpublish2_edit);
		tag.requestFocus();
		// 宿主的 Activity.getCurrentFocus 只报告设给它的焦点
		shadowOf(two).setCurrentFocus(tag);
		tag.setText("夜奶");
		tag.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// By now the question carries two topics, one recommended tag and one tag typed by the
		// user.
		click(two, R.id.right_btn);
		assertTrue(waitFor(() -> "提问成功".equals(toastText())));

		// The first entry of the user's question list is taken as the question just published, and
		// its id is used to read back the stored record.
		JsonObject mine = post("m=Question&a=getMyQuestion", "uid", uid("13800000014"), "limit", "10")
				.getAsJsonArray("data").get(0).getAsJsonObject();
		JsonObject stored = post("m=Question&a=getQuestionDetail", "qid", mine.get("id").getAsString())
				.getAsJsonObject("data");
		assertEquals("", stored.get("title").getAsString());
		assertEquals("宝宝夜里总要吃好几次奶，怎么断夜奶？", stored.get("content").getAsString());
		// classify holds two values joined by a comma, one for each topic tapped; label is the
		// chosen chip and newlabel the typed tag.
		assertEquals("2,4", stored.get("classify").getAsString());
		assertEquals("母乳", stored.get("label").getAsString());
		assertEquals("夜奶", stored.get("newlabel").getAsString());
		// 提问者的身份、阶段、宝宝生日和当时的月龄
		assertEquals(uid("13800000014"), stored.get("uid").getAsString());
		assertEquals("2", stored.get("pregnantstate").getAsString());
		assertEquals("1750000000", stored.get("babybirthday").getAsString());
		// stringtime must equal what DataUtils.getTimeDate gives for the stored birthday and the
		// current time in seconds.
		assertEquals(com.caldenex.qye.utils.DataUtils.getTimeDate(1750000000L, System.currentTimeMillis() / 1000),
				stored.get("stringtime").getAsString());
		// 图是缩放后上传的，替身按返回的路径把它交回来
		assertTrue(get(stored.get("imgurl").getAsString()).length > 0);

		// After publishing, the app returns to the home screen, where the question with no title
		// heads the list under the placeholder "空标题".
		FragmentActivity home = (FragmentActivity) next(two);
		ListView list = wendaList(home);
		assertTrue(waitFor(() -> rows(list).getCount() == 10));
		assertEquals("空标题", titles(list).get(0));
	}

	/** 问题详情：问题和它的回答，去写回答、看回答详情 */
	@Test
	public void questionDetailShowsAnswersAndLeadsOn() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000015");
		Activity detail = openQuestion(main, wendaList(main), "宝宝湿疹反复怎么办");
		assertTrue(waitFor(() -> "2个回答".equals(text(detail, R.id.qdetail_answernum_tv))));
		assertEquals("宝宝脸上的湿疹一直反复，平时要怎么护理比较好？", text(detail, R.id.qdetail_content_tv));
		assertEquals("朵拉妈妈", text(detail, R.id.qdetail_nickname_tv));
		// 不是提问者，不能邀请
		assertEquals(View.GONE, detail.findViewById(R.id.qdetail_invite_tv).getVisibility());
		ListView answers = list(detail);
		List<String> rows = texts(answers);
		// texts() joins a row's visible strings with '|', so each prefix checks the answerer's
		// name followed by the start of the answer.
		assertTrue(rows.get(0).startsWith("辣妈晓晓|我家宝宝用了保湿霜以后好多了"));
		assertTrue(rows.get(1).startsWith("李医生|保持皮肤湿润"));

		click(detail, R.id.qdetail_answer_tv);
		Activity write = next(detail);
		assertTrue(write instanceof ActivityAnswerPage);
		// The answer page shows the title of the question it answers.
		assertEquals("宝宝湿疹反复怎么办", text(write, R.id.title_tv));

		// Index 1 is the 李医生 answer, counted without the list's header views.
		clickItem(answers, 1);
		Activity answer = next(detail);
		assertTrue(answer instanceof ActivityAnswerDetail);
		assertTrue(waitFor(() -> text(answer, R.id.adetail_content_tv).startsWith("保持皮肤湿润")));
		assertEquals("宝宝湿疹反复怎么办", text(answer, R.id.adetail_title_tv));
	}

	/** 写回答：提交后详情和"我的回答"里都有，提问者收到通知 */
	@Test
	public void writeAnAnswer() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000013");
		Activity detail = openQuestion(main, wendaList(main), "宝宝几个月可以洗澡");
		assertTrue(waitFor(() -> "宝宝几个月可以洗澡".equals(text(detail, R.id.qdetail_title_tv))));
		// This seeded question has no answers yet, so the count starts at zero.
		assertEquals("0个回答", text(detail, R.id.qdetail_answernum_tv));
		click(detail, R.id.qdetail_answer_tv);
		Activity write = next(detail);
		// Submit stays disabled until something is typed.
		assertFalse(write.findViewById(R.id.right_btn).isEnabled());
		type(write, R.id.answerpage_et, "脐带脱落前可以擦浴，脱落以后就能天天洗了。");
		click(write, R.id.right_btn);
		assertTrue(waitFor(() -> "提交成功".equals(toastText())));
		// After a successful submit, the writing screen finishes and the detail reloads its count
		// and answers.
		assertTrue(write.isFinishing());
		assertTrue(waitFor(() -> "1个回答".equals(text(detail, R.id.qdetail_answernum_tv))));
		assertTrue(texts(list(detail)).get(0).startsWith("豆芽妈妈|脐带脱落前可以擦浴"));

		JsonObject mine = post("m=Question&a=getMyAnswer", "uid", uid("13800000013"), "limit", "10")
				.getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("宝宝几个月可以洗澡", mine.get("title").getAsString());
		// The asker gets a notice, and the answerer gets a dynamic of type "6" that names the
		// question.
		assertTrue(hasNotice("13800000015", "回答了你的问题"));
		assertTrue(hasDynamic("13800000013", "6", "回答了问题：宝宝几个月可以洗澡"));

		// 带一张图的回答：选图窗口 → 相册，替身把存下的图交回来
		click(detail, R.id.qdetail_answer_tv);
		Activity withImage = next(detail);
		click(withImage, R.id.upphotot_iv);
		pickPhoto(withImage);
		assertEquals(View.VISIBLE, withImage.findViewById(R.id.pic_iv).getVisibility());
		type(withImage, R.id.answerpage_et, "洗澡水温三十八度左右就好。");
		click(withImage, R.id.right_btn);
		assertTrue(waitFor(() -> "2个回答".equals(text(detail, R.id.qdetail_answernum_tv))));
		String aid = post("m=Question&a=getMyAnswer", "uid", uid("13800000013"), "limit", "10")
				.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
		JsonObject stored = post("m=Question&a=getAnswerDetail", "id", aid).getAsJsonObject("data");
		assertEquals("洗澡水温三十八度左右就好。", stored.get("content").getAsString());
		assertTrue(get(stored.get("imgurl").getAsString()).length > 0);
	}

	/** 回答详情：赞同，去赞同列表、评论列表 */
	@Test
	public void answerDetailAgreesAndLeadsOn() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000017");
		Activity answer = openAnswer(main, "宝宝湿疹反复怎么办", "李医生");
		// The label reads like "5人赞同"; stripping the suffix leaves 5, so after agreeing the label
		// must read "6人赞同".
		int laud = Integer.parseInt(text(answer, R.id.adetail_laud_tv).replace("人赞同", ""));
		assertEquals("赞同", text(answer, R.id.adetail_agree_tv));
		click(answer, R.id.adetail_agree_tv);
		assertTrue(waitFor(() -> "已赞同".equals(text(answer, R.id.adetail_agree_tv))));
		assertEquals((laud + 1) + "人赞同", text(answer, R.id.adetail_laud_tv));

		// Passing uid makes isendorse describe this user; answer id "1" is the 李医生 answer opened
		// above.
		JsonObject stored = post("m=Question&a=getAnswerDetail", "id", "1", "uid", uid("13800000017"))
				.getAsJsonObject("data");
		assertEquals("1", stored.get("isendorse").getAsString());
		assertEquals(String.valueOf(laud + 1), stored.get("laud").getAsString());
		assertTrue(hasNotice("13800000011", "赞同了你的答案"));

		// opened() only inspects the intent each tap started, so neither list screen is actually
		// run here.
		click(answer, R.id.adetail_laud_tv);
		assertEquals("1", opened(answer, ActivityAgree.class).getStringExtra("id"));
		click(answer, R.id.adetail_comment_tv);
		assertEquals("1", opened(answer, ActivityCommentList.class).getStringExtra("id"));
	}

	/** 赞同列表：赞同过的人，点行看这个人 */
	@Test
	public void agreeListShowsEndorsers() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000016");
		Activity answer = openAnswer(main, "宝宝湿疹反复怎么办", "李医生");
		click(answer, R.id.adetail_laud_tv);
		Activity agree = next(answer);
		ListView list = list(agree);
		// At least two endorsers are needed; the names are checked by prefix because each row
		// joins more text after the nickname.
		assertTrue(waitFor(() -> rows(list).getCount() >= 2));
		List<String> names = texts(list);
		assertTrue(names.toString(), names.stream().anyMatch(s -> s.startsWith("豆芽妈妈")));
		assertTrue(names.stream().anyMatch(s -> s.startsWith("乐宝妈妈")));
		// The last row is expected to be user 13800000013, whose id the user-info intent must
		// carry.
		row(list, names.size() - 1).findViewById(R.id.agree_ll).performClick();
		assertEquals(uid("13800000013"), opened(agree, ActivityUserInfomation.class).getStringExtra("uid"));
	}

	/** 回答的评论：列表、写评论的检查、写评论和回复，列表重新加载 */
	@Test
	public void commentsOnAnAnswer() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000015");
		Activity answer = openAnswer(main, "宝宝湿疹反复怎么办", "李医生");
		click(answer, R.id.adetail_comment_tv);
		Activity comments = next(answer);
		ListView list = list(comments);
		assertTrue(waitFor(() -> rows(list).getCount() == 2));
		// 打开时列表加载两次（initView 和 manualRefresh），第二次回复到了再上拉
		assertTrue(waitFor(AppHarness::requestsDone));
		List<String> rows = texts(list);
		// A reply row shows the replier, "回复", the reply and then the quoted comment with its
		// author, all joined by '|'.
		assertTrue(rows.toString(), rows.get(0).startsWith("朵拉妈妈|回复|我也按这个方法试试看|豆芽妈妈|谢谢医生，很有用的建议"));
		assertTrue(rows.get(1).startsWith("豆芽妈妈|回复|谢谢医生，很有用的建议"));
		// 上拉：没有下一页，不重复
		pullUp(list);
		assertTrue(waitFor(AppHarness::requestsDone));
		passTime(1100);
		assertEquals(2, rows(list).getCount());

		click(comments, R.id.right_btn);
		Activity write = next(comments);
		assertTrue(write instanceof ActivityWriteComments);
		assertFalse(write.findViewById(R.id.right_btn).isEnabled());
		type(write, R.id.writecomment_et, "好");
		// Clearing the text after typing must leave a press of submit doing nothing, so the screen
		// stays open.
		type(write, R.id.writecomment_et, "");
		click(write, R.id.right_btn);
		assertFalse(write.isFinishing());
		type(write, R.id.writecomment_et, "很有用");
		click(write, R.id.right_btn);
		// Three characters is below the five-character minimum.
		assertEquals("请最少输入5个汉字或英文", toastText());
		type(write, R.id.writecomment_et, "湿疹这样护理真的有效果");
		click(write, R.id.right_btn);
		assertTrue(waitFor(() -> "写入评论成功".equals(toastText())));
		assertTrue(write.isFinishing());
		// The new comment is inserted at the top of the reloaded list, and the answer's author is
		// notified.
		assertTrue(waitFor(() -> rows(list).getCount() == 3));
		assertTrue(texts(list).get(0).startsWith("乐宝妈妈|回复|湿疹这样护理真的有效果"));
		assertTrue(hasNotice("13800000011", "评论了你的答案"));

		// 回复豆芽妈妈的评论
		row(list, 2).findViewById(R.id.commentlist_replay_tv).performClick();
		Activity reply = next(comments);
		type(reply, R.id.writecomment_et, "我家也是这样好起来的");
		click(reply, R.id.right_btn);
		assertTrue(waitFor(() -> rows(list).getCount() == 4));
		assertTrue(texts(list).get(0).startsWith("乐宝妈妈|回复|我家也是这样好起来的|豆芽妈妈|谢谢医生，很有用的建议"));

		// 专家的评论带 V 标，别人的没有
		Activity other = openAnswer(main, "六个月宝宝辅食怎么添加", "安心妈妈");
		click(other, R.id.adetail_comment_tv);
		ListView withExpert = list(next(other));
		assertTrue(waitFor(() -> rows(withExpert).getCount() == 2));
		assertTrue(texts(withExpert).get(0).startsWith("李医生|"));
		assertEquals(View.VISIBLE, row(withExpert, 0).findViewById(R.id.commentlist_v_iv).getVisibility());
		assertEquals(View.GONE, row(withExpert, 1).findViewById(R.id.commentlist_v_iv).getVisibility());
	}

	/** 邀请回答：提问者搜人、邀请，满了以后不能再邀请 */
	@Test
	public void inviteFriendsToAnswer() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000014");
		Activity detail = openQuestion(main, wendaList(main), "奶粉怎么选");
		// The invite button shows only for the asker, and it appears once the detail has loaded.
		assertTrue(waitFor(() -> detail.findViewById(R.id.qdetail_invite_tv).isShown()));
		click(detail, R.id.qdetail_invite_tv);
		Activity invite = next(detail);
		assertTrue(invite instanceof InvitationFriendsActivity);
		type(invite, R.id.title_edit, "妈妈");
		// 搜索键不被消费时输入框还会收到一个回车：设备上它先于网络回复处理，这里让替身等它处理完再回复
		synchronized (server) {
			((EditText) invite.findViewById(R.id.title_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		ListView list = list(invite);
		// Four rows are needed so that a fourth invite can be tried after the limit of three is
		// reached.
		assertTrue(waitFor(() -> rows(list).getCount() >= 4));
		assertFalse(String.join(",", texts(list)).contains("朵拉妈妈"));
		// 怀孕的人显示孕龄：280 天减去到预产期的时间
		int p = -1;
		for (int i = 0; i < rows(list).getCount(); i++) {
			if ("1".equals(((InvitationDataPackage.InvitationData) rows(list).getItem(i)).getPregnantstate())) p = i;
		}
		assertTrue(p >= 0);
		String pregnant = ((InvitationDataPackage.InvitationData) rows(list).getItem(p)).getUid();
		long due = Long.parseLong(server.users.get(pregnant).get("preproductionperiod"));
		// For example, with the due date 100 days away, days = 280 − 100 = 180, which is shown as
		// "6月0天".
		long days = (280 * 86400L - (due - System.currentTimeMillis() / 1000)) / 86400;
		assertEquals(days / 30 + "月" + days % 30 + "天", ((TextView) row(list, p).findViewById(R.id.user_age)).getText().toString());
		// Each of the first three invites must flip its button to "已邀请" and show the success
		// toast.
		for (int i = 0; i < 3; i++) {
			final int n = i;
			row(list, i).findViewById(R.id.invitation_btn).performClick();
			assertTrue(waitFor(() -> "已邀请".equals(((TextView) row(list, n).findViewById(R.id.invitation_btn)).getText().toString())));
			assertEquals("邀请成功", toastText());
		}
		// The first invited user's id is kept so the notice sent to them can be found later.
		String invited = ((InvitationDataPackage.InvitationData) rows(list).getItem(0)).getUid();
		row(list, 3).findViewById(R.id.invitation_btn).performClick();
		assertTrue(waitFor(() -> "最多邀请3人".equals(toastText())));
		click(invite, R.id.right_iv);
		// Pressing back returns isInvitation=1 to the detail screen.
		assertEquals(1, shadowOf(invite).getResultIntent().getIntExtra("isInvitation", 0));

		// The stored question is marked as having invitations, and the invited user must get a
		// notice whose extended text names the question.
		JsonObject q = post("m=Question&a=getQuestionDetail", "qid", questionId("奶粉怎么选")).getAsJsonObject("data");
		assertEquals("1", q.get("isInvitation").getAsString());
		boolean noticed = false;
		for (Map<String, String> n : server.notices) {
			if ("邀请你回答问题".equals(n.get("comment")) && invited.equals(n.get("touid"))
					&& n.get("extended").contains("奶粉怎么选")) noticed = true;
		}
		assertTrue(noticed);
	}

	/** 达人排行榜：第 0 行是自己，前三名有奖牌，过千的赞同数显示为 K */
	@Test
	public void rankingListShowsMedalsAndThousands() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000013");
		wendaList(main);
		click(main, R.id.wenda_right_tv);
		Activity ranking = next(main);
		assertTrue(ranking instanceof ActivityRankingList);
		ListView list = list(ranking);
		assertTrue(waitFor(() -> rows(list).getCount() >= 4));
		// Row 0 is the signed-in user, whose rank reads "—" instead of a number.
		assertEquals("—", text(row(list, 0), R.id.rankinglist_rank_tv));
		assertEquals("豆芽妈妈", text(row(list, 0), R.id.rankinglist_nickname_tv));
		// A top-three rank shows no text, only a drawable at the right edge.
		TextView first = (TextView) row(list, 1).findViewById(R.id.rankinglist_rank_tv);
		assertEquals("", first.getText().toString());
		assertNotNull(first.getCompoundDrawables()[2]);
		assertEquals("辣妈晓晓", text(row(list, 1), R.id.rankinglist_nickname_tv));
		// A count of a thousand or more is shown in K units.
		assertEquals("2K", text(row(list, 1), R.id.rankinglist_zannum_tv));
		assertEquals("李医生", text(row(list, 2), R.id.rankinglist_nickname_tv));
		row(list, 1).findViewById(R.id.rankinglist_ll).performClick();
		assertEquals(uid("13800000012"), opened(ranking, ActivityUserInfomation.class).getStringExtra("uid"));
	}

	/** 通知：课堂标签右上角进入，每条通知按它的文字打开对应的界面 */
	@Test
	public void noticesOpenWhatTheyName() throws Exception {
		FragmentActivity main = AppHarness.signIn("13800000016");
		((RadioButton) main.findViewById(R.id.rg_main_ketang)).setChecked(true);
		// The result is not asserted; the fragment call on the next line fails if the classroom
		// tab never became visible.
		waitFor(() -> fragment(main, FragmentKT.class) != null);
		fragment(main, FragmentKT.class).getView().findViewById(R.id.right_btn).performClick();
		Activity notice = next(main);
		assertTrue(notice instanceof ActivityNotice);
		ListView list = list(notice);
		assertTrue(waitFor(() -> rows(list).getCount() >= 5));
		List<String> rows = texts(list);
		assertTrue(rows.toString(), rows.stream().anyMatch(s -> s.startsWith("巧育儿|")));

		View agree = noticeRow(list, "赞同了你的答案");
		// The unread dot is visible on this notice.
		assertEquals(View.VISIBLE, agree.findViewById(R.id.notice_point_iv).getVisibility());
		agree.performClick();
		// Both answer-related notices point at answer id "3".
		assertEquals("3", opened(notice, ActivityAgree.class).getStringExtra("id"));
		noticeRow(list, "评论了你的答案").performClick();
		assertEquals("3", opened(notice, ActivityCommentList.class).getStringExtra("id"));

		View answered = noticeRow(list, "回答了你的问题");
		assertTrue(text(answered, R.id.notice_title_tv).equals("孕晚期胎动减少正常吗"));
		// 回答者是专家，头像上有标记
		assertTrue(waitFor(() -> answered.findViewById(R.id.notice_v_iv).getVisibility() == View.VISIBLE));
		answered.performClick();
		Activity answer = next(notice);
		assertTrue(answer instanceof ActivityAnswerDetail);
		assertTrue(waitFor(() -> text(answer, R.id.adetail_content_tv).startsWith("胎动明显减少")));

		View invited = noticeRow(list, "邀请你回答问题");
		invited.performClick();
		Activity question = next(notice);
		assertTrue(question instanceof ActivityQuesstionAndAnswerDetail);
		assertTrue(waitFor(() -> text(question, R.id.qdetail_title_tv).length() > 0));

		// Tapping the avatar opens the profile of the user who sent the invitation.
		invited.findViewById(R.id.notice_headphoto_iv).performClick();
		assertEquals(uid("13800000014"), opened(notice, ActivityUserInfomation.class).getStringExtra("uid"));
	}

	// ---- 界面上的操作 ----

	/** 主页切到问答标签，返回它的列表 */
	private static ListView wendaList(FragmentActivity main) {
		((RadioButton) main.findViewById(R.id.rg_main_quanzi)).setChecked(true);
		// The fragment is looked up only once it is visible. Its pull-to-refresh widget wraps the
		// ListView that the tests read, and getRefreshableView returns that inner list.
		waitFor(() -> fragment(main, FragmentWenDa1_1.class) != null);
		return ((PullToRefreshListView) fragment(main, FragmentWenDa1_1.class).getView()
				.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
	}

	/** 列表取完后向 url 下拉，不等回复就关掉主页 */
	private static void leaveWhileLoading(FragmentActivity main, String url) {
		ListView list = wendaList(main);
		assertTrue(waitFor(() -> rows(list).getCount() == 10));
		// The URL is swapped only around pullDown, so only requests built during that call go to
		// url, while later code sees the original again.
		String was = BaseVolleyPostHttp.current_URL;
		BaseVolleyPostHttp.current_URL = url;
		pullDown(list);
		BaseVolleyPostHttp.current_URL = was;
		main.finish();
		// finish() alone only marks the activity as finishing; calling onDestroy through
		// instrumentation puts it in the destroyed state before the reply or failure arrives.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		// The test passes if every request settles without a crash while the activity is gone.
		assertTrue(waitFor(AppHarness::requestsDone));
	}

	/**
	 * Returns the first visible fragment of the class, or null if there is none, so it can serve
	 * as a waitFor condition.
	 */
	private static Fragment fragment(FragmentActivity main, Class<?> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f) && f.isVisible()) return f;
		}
		return null;
	}

	/** 在问答列表里找到问题（不在这一页就上拉），点开 */
	private static Activity openQuestion(FragmentActivity main, ListView list, String title) {
		waitFor(() -> rows(list).getCount() >= 10);
		while (!titles(list).contains(title)) {
			int before = rows(list).getCount();
			pullUp(list);
			// Each pull must grow the list; if it does not, the assertion fails with the title as
			// its message instead of looping forever.
			assertTrue(title, waitFor(() -> rows(list).getCount() > before));
		}
		// The click goes to the row's wenda_q_layout, the part that opens the detail.
		row(list, titles(list).indexOf(title)).findViewById(R.id.wenda_q_layout).performClick();
		return next(main);
	}

	/** 问题详情里点开这个人的回答 */
	private static Activity openAnswer(FragmentActivity main, String title, String who) {
		Activity detail = openQuestion(main, wendaList(main), title);
		ListView answers = list(detail);
		assertTrue(waitFor(() -> rows(answers).getCount() > 0));
		List<String> rows = texts(answers);
		for (int i = 0; i < rows.size(); i++) {
			// Answer rows are matched by the nickname followed by '|', so one name cannot match
			// another that only starts with it.
			if (rows.get(i).startsWith(who + "|")) {
				clickItem(answers, i);
				Activity answer = next(detail);
				assertTrue(waitFor(() -> text(answer, R.id.adetail_content_tv).length() > 0));
				return answer;
			}
		}
		// The rows are part of the message so a failure shows which answerers were there.
		throw new AssertionError(who + " in " + rows);
	}

	/** from 打开的下一个界面（只看意图，不启动它） */
	private static Intent opened(Activity from, Class<?> cls) {
		// Robolectric hands out each started intent once, so consecutive calls see successive
		// starts.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertNotNull(it);
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	/**
	 * Types the text, then fires the keyboard's search action on the same field, which is how the
	 * screen starts a search.
	 */
	private static void search(Activity search, String text) {
		type(search, R.id.title_edit, text);
		((EditText) search.findViewById(R.id.title_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Each cell is built fresh from the adapter with no view to reuse, so its click handler is
	 * whatever the adapter set; the test fails if no cell has that name.
	 */
	private static View topic(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (name.equals(text(cell, R.id.tag_tv))) return cell;
		}
		throw new AssertionError(name);
	}

	/**
	 * Returns the row's notice_ll child of the first notice whose introduction contains the text,
	 * because that child carries the click.
	 */
	private static View noticeRow(ListView list, String comment) {
		for (int i = 0; i < rows(list).getCount(); i++) {
			View row = row(list, i);
			if (text(row, R.id.notice_introduce_tv).contains(comment)) return row.findViewById(R.id.notice_ll);
		}
		throw new AssertionError(comment);
	}

	/**
	 * Every list screen here puts its ListView inside a pull_to_refresh_list widget.
	 */
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
	}

	/**
	 * A list with header or footer views wraps its adapter; unwrapping it keeps counts and
	 * positions to data rows only.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * A fresh view is built on every call, so it reflects the adapter's current data rather than
	 * what is laid out on screen.
	 */
	private static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	private static void clickItem(ListView list, int i) {
		// performItemClick counts header views among positions, so the data index is shifted by
		// the header count.
		int at = list.getHeaderViewsCount() + i;
		list.performItemClick(null, at, list.getItemIdAtPosition(at));
		// The condition is already true, so waitFor returns at its first check; the call is kept
		// for any processing waitFor does before that check.
		waitFor(() -> true);
	}

	/** 上拉加载下一页（就像手指在列表底部往上拉） */
	private static void pullUp(ListView list) {
		// The ListView sits two levels below the refresh widget. The test waits up to 3000 ms for
		// any refresh in progress, triggers a refresh from the end (loading the next page), then
		// sets the mode back to BOTH so a later pullDown refreshes from the start.
		PullToRefreshListView ptr = (PullToRefreshListView) list.getParent().getParent();
		waitFor(() -> !ptr.isRefreshing(), 3000);
		ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptr.setRefreshing(false);
		ptr.setMode(PullToRefreshBase.Mode.BOTH);
	}

	/**
	 * In the default mode, a refresh starts from the top and reloads the first page.
	 */
	private static void pullDown(ListView list) {
		PullToRefreshListView ptr = (PullToRefreshListView) list.getParent().getParent();
		waitFor(() -> !ptr.isRefreshing(), 3000);
		ptr.setRefreshing(false);
	}

	/**
	 * Titles come from rendered rows, so they match what a user would see.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < rows(list).getCount(); i++) titles.add(text(row(list, i), R.id.wenda_q_title));
		return titles;
	}

	/** 每一行显示的文字，用 | 连起来 */
	private static List<String> texts(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows(list).getCount(); i++) out.add(join(row(list, i), new StringBuilder()).toString());
		return out;
	}

	/**
	 * Walks the tree depth-first, skipping any view that is not visible along with its children,
	 * and appends the text of each TextView or subclass with '|' between entries. A row with
	 * visible "李医生" and "保持皮肤湿润" TextViews gives "李医生|保持皮肤湿润".
	 */
	private static StringBuilder join(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return sb;
		if (v instanceof TextView) {
			if (sb.length() > 0) sb.append('|');
			return sb.append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) join(((ViewGroup) v).getChildAt(i), sb);
		}
		return sb;
	}

	/**
	 * Throws if the id is missing or does not name a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * With no active network info, the app sees no connection.
	 */
	private static void offline() {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	// ---- 读后端替身存下的 ----

	private String uid(String mobile) {
		return server.userByMobile(mobile).get("uid");
	}

	/**
	 * Matches only notices addressed to that user whose comment is exactly the given text.
	 */
	private boolean hasNotice(String toMobile, String comment) {
		for (Map<String, String> n : server.notices) {
			if (n.get("touid").equals(uid(toMobile)) && comment.equals(n.get("comment"))) return true;
		}
		return false;
	}

	/**
	 * Requires the user, the type and the exact comment text all to match.
	 */
	private boolean hasDynamic(String mobile, String type, String comment) {
		for (Map<String, String> d : server.dynamics) {
			if (d.get("uid").equals(uid(mobile)) && type.equals(d.get("type")) && comment.equals(d.get("comment"))) return true;
		}
		return false;
	}

	/**
	 * A limit of 1000 is used to fetch every seeded and posted question in one call.
	 */
	private static int questionCount() throws Exception {
		return post("m=Question&a=getQuestion", "limit", "1000").getAsJsonArray("data").size();
	}

	/**
	 * Returns the id of the first question with exactly this title, or fails with the title.
	 */
	private static String questionId(String title) throws Exception {
		for (JsonElement e : post("m=Question&a=getQuestion", "limit", "1000").getAsJsonArray("data")) {
			if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject().get("id").getAsString();
		}
		throw new AssertionError(title);
	}

	/** 相册里的一张图（1×1 的 PNG） */
	private static final byte[] PHOTO = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private static java.io.File photo() throws Exception {
		// A new temporary file on each call, deleted when the JVM exits.
		java.io.File f = java.io.File.createTempFile("photo", ".png");
		f.deleteOnExit();
		java.nio.file.Files.write(f.toPath(), PHOTO);
		return f;
	}

	/** 打开着的选图窗口里点相册，选图界面交回一张图 */
	private static void pickPhoto(Activity a) throws Exception {
		// The latest popup is the image chooser opened by the click just before this call.
		android.widget.PopupWindow window = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(R.id.icon_gallery).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The gallery entry must start PickFolderActivity for a result, and that intent is
		// answered below.
		assertEquals(PickFolderActivity.class.getName(), pick.intent.getComponent().getClassName());
		// Builds the list the picker would return, under the extra key seleted_images, holding one
		// image with a local file path.
		ReleaseTableImage image = new ReleaseTableImage();
		image.setImage_local_path(photo().getAbsolutePath());
		ArrayList<ReleaseTableImage> picked = new ArrayList<>();
		picked.add(image);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("seleted_images", picked));
	}

	/** 取回替身存下的上传文件 */
	private static byte[] get(String path) throws Exception {
		try (InputStream in = new URL(BaseVolleyPostHttp.current_URL + path).openStream()) {
			return in.readAllBytes();
		}
	}
}
