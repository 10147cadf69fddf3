/*
 * Drives a pregnancy home screen. It reads the due date from preferences, derives the first day of
 * the 280-day term and today's day within it, and shows a day-by-day ViewPager whose position is
 * that day plus a weekday offset. Page changes, calendar picks and the back-to-today button
 * refresh the week, day and countdown texts and the stage image through initData, and page changes
 * record the selected day in mChangeDay. Below the header, a pull-to-refresh list holds courses
 * fetched for the selected week: a fresh load replaces them, and a load-more appends, keyed by the
 * last cid. A broadcast re-reads the preferences and rebuilds the pager around today.
 */
package com.caldenex.qye.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCourse;
import com.caldenex.qye.activity.extended.ActivityWodeSignIn;
import com.caldenex.qye.adapter.GetCategoryAdapter;
import com.caldenex.qye.adapter.MyFragmentAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.CalendarDay;
import com.caldenex.qye.bean.GetCategory;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.ImagePregnantUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.view.ViewPagerIndicator;
import com.caldenex.qye.window.CalendarWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentYEhy1_0 extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener {
	/** 一天的单位是86400秒 */
	private final int DAY_UNIT = 86400;

	private View headerView;

	// 标题
	private List<String> mTitls = Arrays.asList("日", "一", "二", "三", "四", "五",
			"六");

	// 当前孕期时间，孕周，孕天
	private TextView hY_zhou_tv, hY_tian_tv, cQ_tian_tv;

	private ViewPagerIndicator mIndicator;
	// 评论
	private TextView comment_tv;
	// 日历点击事件
	private View mUserInfoView;
	// 孕期日历弹框
	private CalendarWindow mCalendarWindow;

	// 顶部大自定义View
	private ViewPager mViewPager;

	// 标志图
	private ImageView iv_zhuye_yuer_pregnant_icn;

	// 回到今天
	private ImageView back;

	// 签到
	private ImageView signIv;

	private MyFragmentAdapter mAdapter;
	private BaseAdapter mMustSeeCourseAdapter;
	/**
	 * Backing list of GetCategoryAdapter; it is never reassigned, only cleared and refilled, so
	 * the adapter keeps the same instance. As a field it outlives a recreated view, and initView
	 * skips the first request when it already holds items.
	 */
	private List<GetCategory.GetCategoryData> mMustSeeDatas = new ArrayList<GetCategory.GetCategoryData>();
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * cid of the last list item after each successful load, sent as maxid on load-more; left
	 * unchanged when a load ends with an empty list.
	 */
	private String maxMustId;
	/**
	 * Set by the pull handlers and the calendar before each request; requestData and its success
	 * callback read this field to decide whether to send maxid and whether to append or replace.
	 */
	private boolean isLoadMore;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructed it; used
	 * for the list updates and the delayed label reset.
	 */
	private Handler mHandler = new Handler();
	private final int pageLength = 10;
	/**
	 * One slot per pager position: firstWeekDay leading positions plus days 0..280, handed to
	 * MyFragmentAdapter.
	 */
	private Fragment[] mTabContents;
	private String uid;
	/** 孕期状态 */
	private String state;

	/**
	 * 预产期(单位：秒)
	 */
	private long mPreproductionperiod_sec;
	/**
	 * 孕期第一天(单位：秒)
	 */
	private long mPreproductionFirst_sec;

	private long mFirstDay_sec;

	/** 当前日期时间戳（秒） */
	private long mCurrentDay_sec;

	/** 当前日期是孕期的第几天 */
	private int mCurrentDay;

	/** 孕期第一天是星期几 */
	private int firstWeekDay;

	/** 当前日期在ViewPager中的位置 */
	private int indexCurrentDay;

	int currentWeek;

	/** 选择日历或者左右滑动跳转的日期是孕期的第多少天 */
	private int mChangeDay;

	/**
	 * Fixed value passed as the upid extra to ActivityCourse.
	 */
	private String upid = "4";

	/** 评论点击回调 */
	private OnButtonClick1 onButtonClick;
	/** 接收广播 */
	MyBroadcastReceiver receiver = new MyBroadcastReceiver();

	@Override
	public void initView(View view) {
		// The receiver registered here pairs with the unregister call in onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.com.cn.date");
		// 注册广播
		getActivity().registerReceiver(receiver, filter);
		// The host activity must implement OnButtonClick1, or this cast throws ClassCastException;
		// setOnButtonClick can replace the callback later.
		onButtonClick = (OnButtonClick1) getActivity();
		// Must run before the adapter and indicator are built below, since it sets mTabContents,
		// firstWeekDay and indexCurrentDay, which they use.
		initLoginData();
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.zhuye_yuer_hy_1_0_listview_item, null);

		// 孕周，孕天
		mUserInfoView = headerView.findViewById(R.id.ll_getcalendar_layout);
		mUserInfoView.setOnClickListener(this);
		hY_zhou_tv = (TextView) headerView.findViewById(R.id.zhuye_hy_zhou_tv);
		hY_tian_tv = (TextView) headerView.findViewById(R.id.zhuye_hy_tian_tv);
		cQ_tian_tv = (TextView) headerView.findViewById(R.id.zhuye_cq_tian_tv);
		// 签到按钮
		signIv = (ImageView) headerView.findViewById(R.id.bt_zhuye_yuer_sign);
		// 回到今天
		back = (ImageView) headerView.findViewById(R.id.bt_back_today);
		// 评论
		comment_tv = (TextView) headerView.findViewById(R.id.comment_tv1);
		comment_tv.setOnClickListener(this);
		signIv.setOnClickListener(this);
		iv_zhuye_yuer_pregnant_icn = (ImageView) headerView
				.findViewById(R.id.iv_zhuye_yuer_pregnant_icn);
		mViewPager = (ViewPager) headerView.findViewById(R.id.id_vp);
		mIndicator = (ViewPagerIndicator) headerView
				.findViewById(R.id.id_indicator);
		mIndicator.setTabItemTitles(mTitls);

		// Hidden at first; any page scroll shows it, and the back-to-today click hides it again.
		back.setVisibility(View.GONE);
		mAdapter = new MyFragmentAdapter(getActivity(),
				getChildFragmentManager(), mTabContents, firstWeekDay);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager, indexCurrentDay);

		mIndicator
				.setOnPageChangeListener(new ViewPagerIndicator.PageOnchangeListener() {

					@Override
					public void onPageSelected(int position) {
						mIndicator.highLightTextView(position);
						int week;
						// Converts the pager position to a day of the term, clamped to 0..280;
						// with firstWeekDay 3, position 103 gives day 100, kept in mChangeDay for
						// the next pull request.
						if (position - firstWeekDay < 0) {
							week = 0;
						} else {
							week = position - firstWeekDay;
						}
						if (week > 280) {
							week = 280;
						}
						mChangeDay = week;
						initData(position);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						back.setVisibility(View.VISIBLE);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});

		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_to_refresh_list);
		mMustSeeCourseAdapter = new GetCategoryAdapter(getActivity(),
				mMustSeeDatas);
		// Only the pull-up gesture is enabled, so the list refreshes by loading from its end.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setShowIndicator(false);
		// The header scrolls with the list but is not selectable, so taps on it go to its own
		// click listeners.
		mPullToRefreshListView.getRefreshableView().addHeaderView(headerView, null, false);
		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// 列表前有两个头部View
						String cid = mMustSeeDatas.get(position - 2).getCid();
						Intent intent = new Intent(getActivity(),
								ActivityCourse.class);
						intent.putExtra("cid", cid);
						intent.putExtra("upid", upid);
						// The chosen course's cid and the fixed upid go to ActivityCourse.
						startActivityForResult(intent, 0);
						getActivity().overridePendingTransition(
								R.anim.push_right_in, R.anim.push_left_out);
					}
				});

		/** 上拉下拉刷新设置 */
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull-down reloads the first page for the selected day, without the
						// maxid cursor.
						isLoadMore = false;
						requestData(isLoadMore, mChangeDay);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With nothing loaded there is no last cid to page from, so the pull falls
						// back to a fresh load.
						if (mMustSeeDatas != null && mMustSeeDatas.size() > 0) {
							isLoadMore = true;
						} else {
							isLoadMore = false;
						}
						requestData(isLoadMore, mChangeDay);
					}

				});

		mPullToRefreshListView.setAdapter(mMustSeeCourseAdapter);
		// 请求内容网络数据，判空
		if (null == mMustSeeDatas || mMustSeeDatas.size() <= 0) {
			// mMustSeeDatas is never null, so this request runs only when the list is empty.
			requestData(true, mChangeDay);
		}
		headerView.findViewById(R.id.bt_back_today).setOnClickListener(this);
		mCalendarWindow = new CalendarWindow(getActivity());
		// The calendar starts at the first day of the term, in seconds; the receiver resets it
		// when the due date changes.
		mCalendarWindow.setInitTime(mPreproductionFirst_sec);
		mCalendarWindow
				.setSelectedListener(new CalendarWindow.SelectedTimeListener() {

					@Override
					public void selecte(CalendarDay calendarDay) {
						// 选中日期的位置
						int weekChanged = calendarDay.getDayNum();
						// 滚动到指定Item
						mIndicator.setCurrentItem(weekChanged, true);
						// 课程网络请求传递参数
						weekChanged = weekChanged - firstWeekDay;
						// dayNum is used directly as a pager position, so subtracting firstWeekDay
						// gives the day of the term; picks before the first day clamp to 0, and
						// there is no upper clamp here.
						if (weekChanged <= 0) {
							weekChanged = 0;
						}
						isLoadMore = false;
						requestData(isLoadMore, weekChanged);
					}

				});

		// Fills the header texts and image for today before the user moves the pager.
		initData(indexCurrentDay);
	}

	// 方便下拉刷新时，拼接参数
	public void requestData(boolean isMore, int currentWeek) {
		// The day number becomes a whole week by integer division: day 100 sends gestationalweeks
		// 14, day 6 sends 0. The parameter holds a day of the term and hides the field of the same
		// name.
		int week = currentWeek / 7;
		String rootURL = "m=Category&a=getCategory";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("pregnantstate", state);
		// 条数
		params.put("limit", "10");
		// 当前周
		params.put("gestationalweeks", "" + week);
		// 加载更多时带上最后一条的id
		if (isLoadMore) {
			// Carries the cid of the last item from the previous load.
			params.put("maxid", maxMustId);
		} else {
			params.remove("maxid");
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, params, new IRequestResult() {

					@Override
					public void requestSuccess(String json) {
						GetCategory mGetCategory = GsonUtils.json2Bean(json,
								GetCategory.class);
						if (null != mGetCategory) {
							String code = mGetCategory.getCode();
							// Only code 10000 updates the list; any other code, or JSON that does
							// not parse to a GetCategory, ends in loadNoMore and leaves the list
							// as it was.
							if ("10000".equals(code)) {
								if (isLoadMore) {
									// Load-more appends; a fresh load clears first, so the adapter
									// shows only the new page.
									mMustSeeDatas.addAll(mGetCategory.getData());
								} else {
									mMustSeeDatas.clear();
									mMustSeeDatas.addAll(mGetCategory
											.getData());
								}
								if (mMustSeeDatas.size() > 0)
									maxMustId = mMustSeeDatas
											.get(mMustSeeDatas.size() - 1).getCid();
							} else {
								loadNoMore();
								return;
							}
						} else {
							loadNoMore();
							return;
						}
						// Completion and the adapter refresh are posted to mHandler, so they run
						// on its looper after the list has changed.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mPullToRefreshListView.onRefreshComplete();
								mMustSeeCourseAdapter.notifyDataSetChanged();
							}
						});
					}

					@Override
					public void requestNetExeption() {
						// Network errors and failures end the refresh the same way as a rejected
						// response.
						loadNoMore();

					}

					@Override
					public void requestFail() {
						loadNoMore();
					}
				});
	}

	/* 暂无更多信息 */
	private void loadNoMore() {
		// Shows the no-more-data label at once, then after 1000 ms restores the loading label and
		// ends the refresh, so the message stays up for about a second.
		mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(
				"没有更多数据");
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshListView.getLoadingLayoutProxy()
						.setRefreshingLabel("正在载入...");
				mPullToRefreshListView.onRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 更新孕周， 孕天，层圈孕时间天数的日期和孕期图片
	 * 
	 * @param position
	 */
	private void initData(int position) {

		// Position firstWeekDay + 1 is week 0. With firstWeekDay 3, position 103 gives week 99,
		// shown as 14 weeks 2 days with 180 left. Position firstWeekDay gives -1, shown as 0 weeks
		// 0 days with 280 left.
		int week = (position - firstWeekDay - 1);
		// The clamps keep week within -1..279, so the countdown 280 - week - 1 stays within 0..280.
		if (week > 279) {
			week = 279;
		}
		if (week < -1) {
			week = -1;
		}
		int zhou = (week / 7);
		int tian = (week % 7) + 1;
		// A seventh day rolls into the next week: week 13 gives 1 week 7 days, shown as 2 weeks 0
		// days.
		if (tian == 7) {
			zhou++;
			tian = 0;
		}
		// 层圈孕时间
		int cQ_tian;

		if (week > 280) {
			cQ_tian = 0;
		} else {
			cQ_tian = 280 - (week) - 1;
		}
		// 孕周，孕天
		hY_zhou_tv.setText(zhou + "");
		hY_tian_tv.setText(tian + "");
		cQ_tian_tv.setText(cQ_tian + "");
		// Positions before the first day make week negative; raising it to 1 keeps the image index
		// week / 7 + 1 within 1..40.
		if (week < 1) {
			week = 1;
		}
		// 孕期图片
		iv_zhuye_yuer_pregnant_icn.setImageResource(ImagePregnantUtils
				.returnImageId(week / 7 + 1));
	}

	/**
	 * Same week, day and countdown arithmetic as initData, but on a day number with no
	 * firstWeekDay offset, no -1 shift, no clamping and no image update: position 13 shows 2 weeks
	 * 0 days with 266 left.
	 */
	public void initDate(int position) {
		int zhou = (position / 7);
		int tian = (position % 7) + 1;
		if (tian == 7) {
			zhou++;
			tian = 0;
		}
		// 层圈孕时间
		int cQ_tian;
		if (position > 280) {
			cQ_tian = 0;
		} else {
			cQ_tian = 280 - position - 1;
		}
		// 孕周，孕天
		hY_zhou_tv.setText(zhou + "");
		hY_tian_tv.setText(tian + "");
		cQ_tian_tv.setText(cQ_tian + "");
	}

	/** 从Perf文件中取值 */
	private void initLoginData() {
		// An empty uid and state 1 are the defaults when nothing is stored.
		uid = PrefUtils.getString(getActivity(), "uid", "");
		state = PrefUtils.getString(getActivity(), "state", "1");
		// 单位是秒
		mPreproductionperiod_sec = PrefUtils.getLong(getActivity(),
				"preproductionperiod_ms", 0);
		// The first day is 280 days before the due date; with no stored due date it is 0 minus 280
		// days, so today falls past the end and clamps to day 280.
		mPreproductionFirst_sec = mPreproductionperiod_sec - 280 * DAY_UNIT;
		// 当前时间(秒)
		mCurrentDay_sec = System.currentTimeMillis() / 1000;
		// These are whole days since the first day, clamped to 0..280.
		mCurrentDay = (int) ((mCurrentDay_sec - mPreproductionFirst_sec) / DAY_UNIT);
		mCurrentDay = mCurrentDay > 0 ? mCurrentDay : 0;
		mCurrentDay = mCurrentDay < 280 ? mCurrentDay : 280;
		// This offset shifts every pager position, so day d of the term sits at position d +
		// firstWeekDay; with firstWeekDay 3 and today at day 100, indexCurrentDay is 103.
		firstWeekDay = DataUtils.week(mPreproductionFirst_sec) - 1;
		indexCurrentDay = mCurrentDay + firstWeekDay;
		mChangeDay = mCurrentDay;
		// Holds 281 days (0..280) plus the leading offset positions. It is rebuilt on every call,
		// so the pager adapter must be recreated afterwards, as the receiver does.
		mTabContents = new Fragment[firstWeekDay + 281];
	}

	@Override
	public void updataView() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Consumes every touch event passed to it.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_zhuye_yuer_sign:
			Intent intent = new Intent(getActivity(), ActivityWodeSignIn.class);
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);

			break;
		case R.id.bt_back_today:
			// Rebuilding the adapter and re-attaching the indicator at indexCurrentDay moves the
			// pager back to today; the page listener is then set again with the same body as in
			// initView.
			back.setVisibility(View.GONE);
			initData(indexCurrentDay);
			mAdapter = new MyFragmentAdapter(getActivity(),
					getChildFragmentManager(), mTabContents, firstWeekDay);
			mViewPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mViewPager, indexCurrentDay);
			mIndicator
					.setOnPageChangeListener(new ViewPagerIndicator.PageOnchangeListener() {

						@Override
						public void onPageSelected(int position) {
							mIndicator.highLightTextView(position);
							int week;
							if (position - firstWeekDay < 0) {
								week = 0;
							} else {
								week = position - firstWeekDay;
							}
							if (week > 280) {
								week = 280;
							}
							mChangeDay = week;
							initData(position);

						}

						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
							back.setVisibility(View.VISIBLE);
						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
			break;
		case R.id.ll_getcalendar_layout:
			// Skips showing when the window is already open, so repeated taps do not show it
			// twice.
			if (mCalendarWindow != null && !mCalendarWindow.isShowing()) {
				mCalendarWindow.show(mUserInfoView);
			}
			break;
		case R.id.comment_tv1:
			if (onButtonClick != null) {
				// Forwards the comment view to the host callback; nothing happens if none is set.
				onButtonClick.onClick1(comment_tv);
			}
			break;
		default:

			break;
		}
	}

	/** 评论按钮点击回调接口 */
	public interface OnButtonClick1 {
		void onClick1(View v);
	};

	/** 获取接口对象 */
	public OnButtonClick1 getOnButtonClick() {
		return onButtonClick;
	}

	/** 设置OnButtonClick接口 */
	public void setOnButtonClick(OnButtonClick1 onButtonClick) {
		this.onButtonClick = onButtonClick;
	}

	/** 接收广播后重新回到当前日期 */
	public class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 从PreUtils中取值防止有变动
			initLoginData();
			// initLoginData has just recomputed today, the first day, firstWeekDay and a new
			// mTabContents, so the calendar start, header and adapter are all rebuilt from those
			// values.
			mCalendarWindow.setInitTime(mPreproductionFirst_sec);
			initData(indexCurrentDay);
			back.setVisibility(View.GONE);
			mAdapter = new MyFragmentAdapter(getActivity(),
					getChildFragmentManager(), mTabContents, firstWeekDay);
			mViewPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mViewPager, indexCurrentDay);

			mIndicator
					.setOnPageChangeListener(new ViewPagerIndicator.PageOnchangeListener() {

						@Override
						public void onPageSelected(int position) {
							mIndicator.highLightTextView(position);
							int week;
							if (position - firstWeekDay < 0) {
								week = 0;
							} else {
								week = position - firstWeekDay;
							}
							if (week > 280) {
								week = 280;
							}
							mChangeDay = week;
							initData(position);

						}

						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
							back.setVisibility(View.VISIBLE);
						}

						@Override
						public void onPageScrollStateChanged(int state) {

						}
					});
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registerReceiver call in initView on the same activity.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public int getViewId() {
		// Layout that holds pull_to_refresh_list; the header comes from a separate layout inflated
		// in initView.
		return R.layout.zhuye_yuer_hy_1_0;
	}
}
