/*
 * A centered popup that lists weeks as rows of seven days, starting from the Sunday on or before a
 * chosen time. setInitTime must be called before setSelectedListener, because that call binds the
 * list and starts initData. initData builds the weeks on a background thread and posts them into
 * the list shared with the adapter. The week count and the per-day flags depend on the stored
 * state: "1" gives 41 weeks with first and last day flags, and "2" gives 314 weeks with birthday
 * flags.
 */
package com.caldenex.qye.window;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.caldenex.qye.R;
import com.caldenex.qye.adapter.CalendarWindowAdapter;
import com.caldenex.qye.bean.CalendarDay;
import com.caldenex.qye.bean.CalendarWeek;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class CalendarWindow extends BaseWindow {
	// 一天的秒数
	private final int DAY_UNIT = 24 * 60 * 60;

	private List<CalendarWeek> mWeekDatas = new ArrayList<CalendarWeek>();
	private Handler mHandler = new Handler();
	// 总共显示周数
	private int calendarLength;
	private CalendarWindowAdapter mDataAdapter;

	private long inittime;// 时间戳

	private String state;
	private int initweekDay;
	private long initFirstWeekOne;
	private ListView lv_clendar;
	private SelectedTimeListener mListener;

	public void setInitTime(long inittime) {
			this.inittime = inittime;
	}

	@Override
	protected void initData() {
		state = PrefUtils.getString(mContext, "state", "");
		if ("1".equals(state)) {
			// If the state is neither "1" nor "2", calendarLength stays 0 and no weeks are built.
			calendarLength = 41;
		} else if ("2".equals(state)) {
			calendarLength = 314;
		}
		// Weeks are built off the main thread, then added to the adapter's list and notified
		// through mHandler on the thread that created the window.
		new Thread(new Runnable() {
			public void run() {
				initweekDay = DataUtils.week(inittime);// 求这天星期 1代表星期天，2代表星期一
				// Steps back to the Sunday of the start week. For example, a start on a Wednesday
				// gives weekday 4, so 3 days of seconds are subtracted.
				initFirstWeekOne = inittime - (initweekDay - 1) * DAY_UNIT;
				String firstDay = DataUtils.timeToData1(inittime);
				final List<CalendarWeek> weeks = new ArrayList<CalendarWeek>();

				for (int w = 0; w < calendarLength; w++) {

					final CalendarWeek calendarWeek = new CalendarWeek();
					// Weeks are grouped four to a month, so week 9 gets month 2.
					calendarWeek.setMonthNum(w / 4);
					calendarWeek.setWeekNum(w);

					// Week w runs from day w*7 to day w*7+6 after the first Sunday; for example,
					// week 1 covers days 7 to 13.
					String weekDateDuring = DataUtils.timeToData(initFirstWeekOne + w * 7 * DAY_UNIT) + "~" + DataUtils.timeToData(initFirstWeekOne + (w * 7 + 6) * DAY_UNIT);
					calendarWeek.setWeekDateDuring(weekDateDuring);

					final int row = 7;
					CalendarDay[] weekdays = new CalendarDay[row];

					for (int j = 0; j < row; j++) {
						CalendarDay cd = new CalendarDay();
						// Days are counted from the first Sunday, not from the start time, so the
						// days before the start in week 0 also get numbers.
						final int daynum = j + (w * 7);

						long dayTimeCuo = initFirstWeekOne + DAY_UNIT * (daynum);

						cd.setDayNum(daynum);
						cd.setWeekNum(w);
						cd.setWeek(getWeek(j));
						cd.setMonthNum(w / 4);
						cd.setDateForm(DataUtils.timeToData(dayTimeCuo));

						// Days in the first week that fall before the start time are marked as
						// outside the range.
						cd.setInDateDuring((dayTimeCuo >= inittime ? true : false));

						cd.setPegFirstDay(state.equals("1") && dayTimeCuo == inittime);
						// 24192000 seconds is 280 days. The equality holds because every day stamp
						// is the first Sunday plus a whole number of days.
						cd.setPegLastDay(state.equals("1") && dayTimeCuo == inittime + 24192000L);

						// Compares the timeToData1 text of each day with that of the start day.
						cd.setBirthDay(state.equals("2") && DataUtils.timeToData1(dayTimeCuo).equals(firstDay));

						weekdays[j] = cd;
					}

					calendarWeek.setWeek(weekdays);
					weeks.add(calendarWeek);

				}
				// 更新视图
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Runs on the thread that created the window, so the list the adapter
						// reads is only changed there.
						mWeekDatas.addAll(weeks);
						mDataAdapter.notifyDataSetChanged();
					}
				});

			}
		}).start();

	}

	@Override
	public void show(View view) {
		setAnimationStyle(R.style.calendar_anim);
		showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public CalendarWindow(Context context) {
		this(context, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public CalendarWindow(Context context, int width, int height) {
		// The size comes from BaseWindow's one-argument constructor; views and data are bound
		// later, in setSelectedListener.
		super(context);

		mRootView = LayoutInflater.from(mContext).inflate(R.layout.clander_main, null);
		setContentView(mRootView);

	}

	public void setSelectedListener(SelectedTimeListener mListener) {
		this.mListener = mListener;
		// Binding is done here so the adapter receives the listener when it is created.
		initView(mRootView);
		initData();
	}

	@Override
	protected void initView(View view) {
		lv_clendar = (ListView) view.findViewById(R.id.lv_clander_main_clander);
		mDataAdapter = new CalendarWindowAdapter(mContext, mWeekDatas, this);
		mDataAdapter.setSelectedListener(mListener);
		lv_clendar.setAdapter(mDataAdapter);

	}

	/**
	 * Index 0 is Sunday through 6 for Saturday, matching rows that start on Sunday; any other
	 * value gives an empty string.
	 */
	private String getWeek(int x) {
		String s = "";
		switch (x) {
			case 0:
				s = "日";
			break;
			case 1:
				s = "一";
			break;
			case 2:
				s = "二";
			break;
			case 3:
				s = "三";
			break;
			case 4:
				s = "四";
			break;
			case 5:
				s = "五";
			break;
			case 6:
				s = "六";
			break;
		}
		return s;
	}
	
	public interface SelectedTimeListener {
		void selecte(CalendarDay day);
	}
}
