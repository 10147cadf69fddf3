/*
 * Fills each row of a popup calendar list with one week: a date-range label, a week-number label
 * and seven day cells ordered Sunday through Saturday. Each day cell carries its CalendarDay as a
 * tag, so a tap can pass that day to the SelectedTimeListener and then dismiss the PopupWindow
 * given at construction. Which cells look selected depends on the "state" preference, read once
 * when the adapter is created, and on whether a cell's date is today.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.CalendarDay;
import com.caldenex.qye.bean.CalendarWeek;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.window.CalendarWindow;

import java.util.List;

public class CalendarWindowAdapter extends BaseMyAdapter<CalendarWeek>
		implements View.OnClickListener {

	/**
	 * The one day cell last tapped across all rows; it is deselected before the next tap marks a
	 * new cell.
	 */
	private View mLastSelecteView;
	private CalendarWindow.SelectedTimeListener mSelectedListener;

	private PopupWindow mPopupWindow;
	/**
	 * Read once per adapter. "2" highlights birthday days, "1" highlights days flagged
	 * isPegFirstDay or isPegLastDay, and any other value, including the default "0", highlights
	 * only today.
	 */
	private String state = PrefUtils.getString(mContext, "state", "0");

	public CalendarWindowAdapter(Context mContext, List<CalendarWeek> list,
			PopupWindow pop) {
		super(mContext, list);
		this.mPopupWindow = pop;
	}

	public void setSelectedListener(CalendarWindow.SelectedTimeListener listener) {
		mSelectedListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, parent, false);
			holder = new ViewHolder();
			holder.timeDuring = (TextView) convertView
					.findViewById(R.id.time_during);
			holder.ageMonth = (TextView) convertView
					.findViewById(R.id.baby_age_month);
			holder.mon = (TextView) convertView.findViewById(R.id.MON);
			holder.tue = (TextView) convertView.findViewById(R.id.TUE);
			holder.wed = (TextView) convertView.findViewById(R.id.WED);
			holder.thu = (TextView) convertView.findViewById(R.id.THU);
			holder.fri = (TextView) convertView.findViewById(R.id.FRI);
			holder.sat = (TextView) convertView.findViewById(R.id.SAT);
			holder.sun = (TextView) convertView.findViewById(R.id.sunday);

			holder.mon.setOnClickListener(this);
			holder.tue.setOnClickListener(this);
			holder.wed.setOnClickListener(this);
			holder.thu.setOnClickListener(this);
			holder.fri.setOnClickListener(this);
			holder.sat.setOnClickListener(this);
			holder.sun.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 添加数据
		if (list != null && list.size() > 0) {
			int bgcolor;
			// 奇偶行交替背景色
			if (position % 2 == 0) {
				bgcolor = 0xFF17A97D;
			} else {
				bgcolor = 0xFF49BA97;
			}
			convertView.setBackgroundColor(bgcolor);
			CalendarWeek item = list.get(position);
			if (item != null) {
				// 生成当前时间对应的日期
				String currentTimeForm = DataUtils
						.timeToData(System.currentTimeMillis() / 1000);

				String timeDuring = item.getWeekDateDuring();

				if (TextUtils.isEmpty(timeDuring))
					timeDuring = "0";
				holder.timeDuring.setText(timeDuring);

				String babyAgeMonth = "宝宝第" + item.getWeekNum() + "周";
				if (TextUtils.isEmpty(babyAgeMonth))
					babyAgeMonth = "宝宝第0周";
				holder.ageMonth.setText(babyAgeMonth);

				// Index 0 is Sunday and index 6 is Saturday, so the array needs at least seven
				// entries.
				CalendarDay[] days = item.getWeek();

				initWeekDay(holder.sun, "日", currentTimeForm, days[0]);
				initWeekDay(holder.mon, "一", currentTimeForm, days[1]);
				initWeekDay(holder.tue, "二", currentTimeForm, days[2]);
				initWeekDay(holder.wed, "三", currentTimeForm, days[3]);
				initWeekDay(holder.thu, "四", currentTimeForm, days[4]);
				initWeekDay(holder.fri, "五", currentTimeForm, days[5]);
				initWeekDay(holder.sat, "六", currentTimeForm, days[6]);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView timeDuring;
		public TextView ageMonth;
		public TextView mon;
		public TextView tue;
		public TextView wed;
		public TextView thu;
		public TextView fri;
		public TextView sat;
		public TextView sun;
	}

	/**
	 * Labels one cell, falling back to the given weekday character when the day has no label. It
	 * sets the cell's selected state and tags the cell with its CalendarDay so onClick can recover
	 * the day. For example, with state "1", a cell whose day has the first-day flag is selected
	 * even if it is not today.
	 */
	private void initWeekDay(TextView weekText, String dayDes,
							 String currentTimeForm, CalendarDay day) {
		String sunDes = day.getWeek();
		if (TextUtils.isEmpty(sunDes)) {
			sunDes = dayDes;
		}

		// 设置显示内容
		weekText.setText(sunDes);
		boolean selected = false;
		if (state.equals("2")) {
			// state为2时按baby的生日设置选中
			selected = day.isBirthDay();
		} else if (state.equals("1")) {
			selected = day.isPegFirstDay() || day.isPegLastDay();
		}
		// 如果当前时间对应得星期几，设置选中
		weekText.setSelected(selected || currentTimeForm.equals(day.getDateForm()));
		weekText.setTag(day);
	}

	/**
	 * Moves the highlight to the tapped cell and passes its tagged day to the listener if one is
	 * set. It then always closes the popup.
	 */
	@Override
	public void onClick(View v) {
		CalendarDay weekday = (CalendarDay) v.getTag();
		if (mLastSelecteView != null) {
			mLastSelecteView.setSelected(false);
		}
		mLastSelecteView = v;
		v.setSelected(true);
		if (mSelectedListener != null) {
			mSelectedListener.selecte(weekday);
		}
		backFragement();
	}

	private void backFragement() {

		mPopupWindow.dismiss();
	}

}
