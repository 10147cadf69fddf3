/*
 * Shows a horizontal strip of day titles above a ViewPager of article-detail fragments, one page
 * per title, and keeps the strip and the pager in step. onCreate reads the mode preference
 * "state", the "type" extra and an optional day record, then builds the views. initData picks the
 * day count and start timestamp, builds the title units on a worker thread, and posts them back to
 * fill mTitlesDatas and attach the pager adapter. Tapping a title and scrolling the pager both
 * move the single selection flag through mLastUnit and refresh the strip. Fragments are cached per
 * position in mDetailFragments.
 */
package com.caldenex.qye.activity.extended;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.caldenex.qye.R;
import com.caldenex.qye.adapter.TitlesListAdapter;
import com.caldenex.qye.bean.DateUnit;
import com.caldenex.qye.bean.GetEveryday;
import com.caldenex.qye.fragment.home.yuer.FragementArticalDetail;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.utils.UIUtils;
import com.caldenex.qye.view.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityArticleDetails1 extends FragmentActivity implements
		View.OnClickListener {
	private HorizontalListView mTitlesListView;
	private ViewPager mViewPager;
	private ArrayList<DateUnit> mTitlesDatas = new ArrayList<DateUnit>();
	private BaseAdapter mTitlesAdapter;
	private FragmentPagerAdapter mPagerAdapter;
	private DateUnit mLastUnit;
	private String mDateUnit;
	/**
	 * Index of the day to open first; parsed from the intent record's date, and 0 when there is no
	 * record.
	 */
	private int currentDayNum;
	/**
	 * Seconds in a day (60*60*24 = 86400); adding it i times to firstDayCuo steps the label date
	 * one day per title.
	 */
	private int DAY_UNIT = 60 * 60 * 24;
	/**
	 * Allocated in initData with lenght slots, so pager positions must stay below lenght.
	 */
	private FragementArticalDetail[] mDetailFragments;
	/**
	 * Day count: 280 for state "1", 2190 (6 × 365) for state "2", and 0 for any other state.
	 */
	private int lenght;
	private Handler mHandler = new Handler();
	/**
	 * One sixth of the screen width; the strip is scrolled to position * itemWidth.
	 */
	private int itemWidth;
	private GetEveryday.GetEverydayData mCurrentWeekData;
	private long firstDayCuo;
	private String state;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artical_detail1);

		initBundle();
		initView();

	}

	private void initBundle() {
		state = PrefUtils.getString(this, "state", "1");
		type = getIntent().getStringExtra("type");
		Serializable intentData = getIntent().getSerializableExtra("data");
		if (intentData != null && intentData instanceof GetEveryday.GetEverydayData) {
			mCurrentWeekData = (GetEveryday.GetEverydayData)intentData;
		}
		// Without the record, currentDayNum stays 0 and mDateUnit stays null; getDate must hold a
		// decimal integer or parseInt throws.
		if(mCurrentWeekData!=null){
			currentDayNum = Integer.parseInt(mCurrentWeekData.getDate());
			mDateUnit = mCurrentWeekData.getDateunit();
		}
		
	}

	private void initView() {
		mTitlesListView = (HorizontalListView) findViewById(R.id.id_title_list);			// item,橫向滑动的标题

		mTitlesAdapter = new TitlesListAdapter(this, mTitlesDatas);			// item适配器
		mTitlesListView.setAdapter(mTitlesAdapter);
		// While a gesture is on the strip, the pager's ancestors are asked not to intercept it,
		// and this is released on ACTION_UP; returning false lets the strip still handle the
		// touch.
		mTitlesListView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					mViewPager.requestDisallowInterceptTouchEvent(false);
				} else {
					mViewPager.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
		mTitlesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int pos, long id) {
						ToastUtils.showSystemToast(ActivityArticleDetails1.this, "pos"+pos);
						final RadioButton radioBtn = (RadioButton) view
								.findViewById(R.id.tab_title);
						if (mLastUnit != null) {
							int lastChoosePos = mLastUnit.position;
							DateUnit unit = mTitlesDatas.get(lastChoosePos);
							unit.isSelected = false;
							mTitlesDatas.set(lastChoosePos, unit);
						}

						// The page index comes from the tag on the row's RadioButton, not from
						// pos.
						final int position = (Integer) radioBtn.getTag();
						DateUnit unit = mTitlesDatas.get(position);
						unit.isSelected = true;
						mTitlesDatas.set(position, unit);
						mLastUnit = unit;
						mTitlesAdapter.notifyDataSetChanged();

						// Moving the pager also fires onPageScrolled, which repeats the selection
						// and scrolls the strip.
						mViewPager.setCurrentItem(position);
					}
				});

		itemWidth = UIUtils
				.getScreenWidthPixels(ActivityArticleDetails1.this) / 6;
		mViewPager = (ViewPager) findViewById(R.id.arts_pager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(final int position, float positionOffset,
					int positionOffsetPixels) {
				// Selection is updated on every scroll frame, keyed to position, the leftmost
				// visible page, so only one unit carries isSelected.
				if (mLastUnit != null) {
					int lastChoosePos = mLastUnit.position;
					DateUnit unit = mTitlesDatas.get(lastChoosePos);
					unit.isSelected = false;
					mTitlesDatas.set(lastChoosePos, unit);
				}

				DateUnit unit = mTitlesDatas.get(position);
				unit.isSelected = true;
				mTitlesDatas.set(position, unit);
				mLastUnit = unit;
				mTitlesAdapter.notifyDataSetChanged();
				// The strip scroll waits 200 ms; with a 1080 px screen, itemWidth is 180 and page
				// 10 scrolls to 1800.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mTitlesListView.scrollTo(position * itemWidth);
					}
				}, 200);
			
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		initData();
	}

	private boolean isFirstInit = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// isFirstInit limits this to the first focus gain; e.g. currentDayNum 40 with itemWidth
		// 180 scrolls to 7200.
		if (hasFocus && isFirstInit) {
			isFirstInit = false;

			mTitlesListView.scrollTo(currentDayNum * itemWidth);
		}
	}
	
	private void initData() {
		if(state.equals("1")){
			//孕育
			lenght = 280;
			// Day 0 is the first day of pregnancy, 280 days before the stored due date (seconds).
			firstDayCuo = PrefUtils.getLong(this, "preproductionperiod_ms", 0) - 280 * DAY_UNIT;
		}else if(state.equals("2")){
			//育儿
			lenght = 2190;
			firstDayCuo = PrefUtils.getLong(this, "babybirthday_ms", 0);
		}

		mDetailFragments = new FragementArticalDetail[lenght];
		// Units are built off the main thread and handed to mTitlesDatas only inside
		// mHandler.post, where the adapters are touched.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mDateUnit.equals("1")) {
					final ArrayList<DateUnit> units = new ArrayList<DateUnit>();
					// 周为单位 （日期）
					for (int i = 0; i < lenght; i++) {
						// Example: i = 17 gives week 2, day 3, labelled "2周3天" over the date of
						// firstDayCuo + 17 * 86400.
						int day = i % 7;
						int week = i / 7;
						String timeToData1 = DataUtils.timeToData1(firstDayCuo+ DAY_UNIT * i);

						DateUnit unit = new DateUnit();
						unit.position = i;
						unit.dateUnit = "1";
						unit.dateDes = week + "周" + day + "天" + "\n" + timeToData1;
						// The unit at currentDayNum starts selected and becomes mLastUnit; if
						// currentDayNum is not below lenght, none starts selected.
						if (i == currentDayNum) {
							unit.isSelected = true;
							mLastUnit = unit;
						}
						units.add(unit);
					}
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mTitlesDatas.addAll(units);
							mTitlesAdapter.notifyDataSetChanged();
							// The adapter is created once over the same mTitlesDatas list; later
							// runs only notify it.
							if (mPagerAdapter == null) {
								mPagerAdapter = new ArtivaleDetailesViewPagerAdapter(
										getSupportFragmentManager(),
										mTitlesDatas);
								mViewPager.setAdapter(mPagerAdapter);
							} else {
								mPagerAdapter.notifyDataSetChanged();
							}
							mViewPager.setCurrentItem(currentDayNum);

						}
					});

				} else if (mDateUnit.equals("2")) {

				}
			}
		}).start();

	}
	/**
	 * Pages are backed by the activity's title list and fragment cache; mChildCount makes the next
	 * getCount calls to getItemPosition after a notify report POSITION_NONE.
	 */
	class ArtivaleDetailesViewPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<DateUnit> mDatas;
		private int mChildCount = 0;

		public ArtivaleDetailesViewPagerAdapter(FragmentManager fm,
				ArrayList<DateUnit> dates) {
			super(fm);
			mDatas = dates;
		}

		@Override
		public void notifyDataSetChanged() {
			// With 280 titles, the next 280 getItemPosition calls return POSITION_NONE before
			// falling back to the default.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			// A fragment is built once per position from that day's unit and type, then reused
			// from the cache.
			FragementArticalDetail fragement = mDetailFragments[position];
			if (fragement == null) {
				fragement = FragementArticalDetail.newInstance(
						mDatas.get(position), type);
				mDetailFragments[position] = fragement;
			}
			return fragement;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			// No enter animation for the screen below; this screen leaves with push_right_out.
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
}
