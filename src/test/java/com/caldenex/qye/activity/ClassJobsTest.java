package com.caldenex.qye.activity;

import static com.caldenex.qye.AppHarness.click;
import static com.caldenex.qye.AppHarness.next;
import static com.caldenex.qye.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldenex.qye.AppHarness;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCourse;
import com.caldenex.qye.bean.GetCategory.GetCategoryData;
import com.caldenex.qye.fragment.home.FragmentKT;
import com.caldenex.qye.fragment.home.ketang.FragmentKeTang;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** 课堂标签的用户路径：分类、课程页、视频课、视频评论、咨询专家 */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest {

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
		assertTrue(waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
		return list;
	}

	static GetCategoryData row(ListView list, int i) {
		return (GetCategoryData) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 点课程列表的第 i 行，打开课程页并等头部载入 */
	static ActivityCourse openCourse(FragmentKT kt, ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		Activity course = next(kt.getActivity());
		assertTrue(course instanceof ActivityCourse);
		TextView hits = (TextView) course.findViewById(R.id.tv_ketang_details_hits);
		assertTrue(waitFor(() -> hits.getText().toString().endsWith("人在学习")));
		return (ActivityCourse) course;
	}

	/** 课程分类：五个分类页各自载入本分类、本阶段的课程，单选按钮和页面互相跟随 */
	@Test
	public void categoriesListCoursesOfEachPage() throws Exception {
		FragmentKT kt = openClasses("13800000001");
		RadioButton[] radios = new RadioButton[5];
		for (int i = 0; i < 5; i++) radios[i] = (RadioButton) kt.getView().findViewById(RADIOS[i]);
		assertTrue(radios[0].isChecked());
		for (int i = 0; i < 5; i++) {
			radios[i].setChecked(true);
			ListView list = coursePage(kt, i);
			// 宝宝 18 个月：本分类的 0-6 个月和 7-24 个月两门课
			assertEquals(2, rows(list));
			assertEquals(String.valueOf(i + 1), row(list, 0).getUpid());
			assertTrue(row(list, 0).getCname(), row(list, 0).getCname().startsWith("0-6个月"));
			assertTrue(row(list, 1).getCname(), row(list, 1).getCname().startsWith("7-24个月"));
		}
	}

	/** 课程页：分类的一行打开课程页，头部、更多视频组、底部推荐课程来自替身 */
	@Test
	public void courseRowOpensCoursePage() throws Exception {
		FragmentKT kt = openClasses("13800000001");
		ListView list = coursePage(kt, 0);
		ActivityCourse course = openCourse(kt, list, 0);
		assertEquals("0-6个月常见病课", ((TextView) course.findViewById(R.id.title_tv)).getText().toString());
		assertEquals("0-6个月常见病 第1讲", ((TextView) course.findViewById(R.id.tv_ketang_details_videotitle)).getText().toString());
		GridView grid = (GridView) course.findViewById(R.id.gv_ketang_deails_video);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
	}
}
