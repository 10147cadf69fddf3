/*
 * Drives a home screen built around a baby's age. A header holds a day-by-day ViewPager of
 * fragments, plus age, weight and height texts, above a pull-up list of courses fetched for the
 * baby's month. initLoginData reads uid, state, birthday and sex from PrefUtils and derives
 * today's day, month and pager position, so it must run before any pager adapter is built. Paging,
 * the calendar window, the back-to-today button and a broadcast all change the shown day; when its
 * 30-day month changes, the course list is cleared and requested again through requestData.
 * Tapping the avatar picks a photo, previews it, and uploads it on a worker thread, whose results
 * are posted back to the main thread through mHandler.
 */
package com.caldenex.qye.fragment.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCourse;
import com.caldenex.qye.activity.extended.ActivityWodeSignIn;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.adapter.GetCategoryAdapter;
import com.caldenex.qye.adapter.MyFragmentAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.BodyChange;
import com.caldenex.qye.bean.CalendarDay;
import com.caldenex.qye.bean.GetCategory;
import com.caldenex.qye.upload.UploadImageTask;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.NetworkUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.StringUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.RoundImageView;
import com.caldenex.qye.view.ViewPagerIndicator;
import com.caldenex.qye.view.ViewPagerIndicator.PageOnchangeListener;
import com.caldenex.qye.window.CalendarWindow;
import com.caldenex.qye.window.PhotoGettingWindow;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentYEmm1_0 extends BaseFragment implements
		OnClickListener, OnTouchListener ,UploadImageTask.ContextUploadCallBack,PhotoGettingWindow.PhotoWindowCallBack {
	private ImageView mSignInBtn;
	private View mUserInfoView;
	private ViewPager mViewPager;
	private ViewPagerIndicator mIndicator;
	private View headerView;
	/**
	 * Weekday titles for the indicator tabs, starting with Sunday.
	 */
	private List<String> mTitls = Arrays.asList("日", "一", "二", "三", "四", "五",
			"六");
	private MyFragmentAdapter mAdapter;
	private CalendarWindow mCalendarWindow;
	private Fragment[] mContentFragments;
	private TextView mBabyAge;
	private TextView mBabyWeight;
	private TextView mBabyHeigth;
	private ImageView back;
	/**
	 * Birthday in seconds, since it is subtracted from currentTimeMillis() / 1000.
	 */
	private long babyBorthDay;
	/**
	 * Number of pager pages ahead of day 0; page p shows day p - firstWeekDay.
	 */
	private int firstWeekDay;
	private int mCurrentDay;
	private int mCurrentMonth;
	/**
	 * Pager position of today, equal to mCurrentDay + firstWeekDay.
	 */
	private int indexCurrentDay;
	int babysex;

	private View mNullDataView;
	private PullToRefreshListView mPullToRefreshListView;
	private BaseAdapter mMustSeeCourseAdapter;
	private List<GetCategory.GetCategoryData> mMustSeeDatas = new ArrayList<GetCategory.GetCategoryData>();
	private Handler mHandler = new Handler();
	/**
	 * cid of the last loaded course, sent as maxid to fetch the next page.
	 */
	private String maxMustId;
	private final int pageLength = 10;
	/**
	 * Only while true does requestData add the state, limit, month and maxid parameters.
	 */
	private boolean isMustSee;
	/**
	 * True means the next response is appended to mMustSeeDatas instead of replacing it.
	 */
	private boolean isLoadMore;
	private RoundImageView riv_zhuye_yuer_mm_icn;

	private OnButtonClick onButtonClick;
	private TextView tvCourse;
	private String uid;
	private String state;
	private Dialog mLoadingDialog;
	private PhotoGettingWindow mPhotoGettingWindow;
     private final int DAY_UNIT = 86400;
     /**
      * mChangeMonth starts at 0 and months start at 1, so the first page selection always triggers
      * a course request.
      */
     private int mChangeDay;
     private int mChangeMonth;
     public ImageLoader imageLoad; 
 	 public DisplayImageOptions options;
 	 /**
 	  * Form fields for the avatar upload; holds only uid, which initLoginData refreshes.
 	  */
 	 private Map<String, Object> nullParams = new HashMap<String, Object>(); 
 	 private String upid="1";
	/**
	 * initView casts the host activity to this interface, so the host must implement it; it
	 * receives clicks on the course text.
	 */
	public interface OnButtonClick {
		public void onClick(View v);
	}

	@Override
	public int getViewId() {
		return R.layout.zhuye_yuer_mm_1_0;
	}

	@Override
	public void updataView() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so touch events are not consumed and reach the view's other handlers.
		return false;
	}

	/**
	 * Reloads profile values and recomputes every derived day index; called on start, on
	 * back-to-today and on each broadcast, always before the pager adapter is rebuilt.
	 */
	private void initLoginData() {
		uid = PrefUtils.getString(getActivity(), "uid", "");
		state = PrefUtils.getString(getActivity(), "state", "2");
		babyBorthDay = PrefUtils.getLong(getActivity(), "babybirthday_ms", 0);
		babysex = PrefUtils.getInt(getActivity(), "babysex1", 0);
		firstWeekDay = DataUtils.week(babyBorthDay) - 1;
		 // The cast applies before the division, so elapsed seconds become whole days: 3,888,000
		 // seconds gives 45, and mCurrentMonth becomes 45 / 30 + 1 = 2.
		 mCurrentDay = (int)(System.currentTimeMillis()/1000 - babyBorthDay) / DAY_UNIT;
		 mCurrentMonth = mCurrentDay / 30 + 1;
		 // Resetting mChangeDay here means a later requestData call after a reload asks for
		 // today's month.
		 mChangeDay = mCurrentDay;
		indexCurrentDay = mCurrentDay + firstWeekDay;

		// A new empty array on each call, one slot per page, handed to MyFragmentAdapter.
		mContentFragments = new Fragment[firstWeekDay
				+ 2203];
		nullParams.put("uid", uid);
	}
	 /**
	  * Sets up the shared ImageLoader and avatar display options: the placeholder shows while
	  * loading, for an empty URI and on failure, with memory and disc caching.
	  */
	 private void init(){
 		 imageLoad = ImageLoader.getInstance(); 
 		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.zhanweitu022x)
		.showImageForEmptyUri(R.drawable.zhanweitu022x)
		.showImageOnFail(R.drawable.zhanweitu022x)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		imageLoad.init(ImageLoaderConfiguration.createDefault(getActivity()));   
	 }
	 
	 private List<BodyChange>lists;
	 /**
	  * Reads a JSON array asset line by line, joins the lines, and appends one BodyChange (month,
	  * height, weight) per element to lists. On an I/O or JSON error it prints the trace and
	  * returns the rows added so far. getDate1 replaces lists before each call, so rows start at
	  * index 0.
	  */
	 private List<BodyChange> getJson(String fileName) {

	        StringBuilder stringBuilder = new StringBuilder();
	        try {
	            BufferedReader bf = new BufferedReader(new InputStreamReader(
	                    getActivity().getAssets().open(fileName)));
	            String line;
	            while ((line = bf.readLine()) != null) {
	                stringBuilder.append(line);
	            }
	            bf.close();

	            JSONArray jA = new JSONArray(stringBuilder.toString());
	            for (int i = 0; i < jA.length(); i++) {
	                JSONObject jO = jA.getJSONObject(i);
	                BodyChange bb=new BodyChange();
	                bb.setMonth((int) (jO.getInt("month")));
	                bb.setHeight(jO.getString("height"));
	                bb.setWeight(jO.getString("weight"));
		            lists.add(bb);
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }

	        return lists;
	    }
	 
	@Override
	public void initView(View view) {
		// The receiver is registered here and unregistered in onDestroy; each broadcast of this
		// action resets the pager to today.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.com.cn.dates");
		getActivity().registerReceiver(receiver, filter);
		onButtonClick = (FragmentYEmm1_0.OnButtonClick) getActivity();
		init();
		// Order matters: initLoginData must run before the adapter below, which takes
		// mContentFragments and firstWeekDay.
		initLoginData();
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.zhuye_yuer_mm_1_0_listview_item, null);
		mSignInBtn = (ImageView) headerView.findViewById(R.id.bt_zhuye_yuer_sign_m);
		mSignInBtn.setOnClickListener(this);
		mUserInfoView = headerView.findViewById(R.id.ll_baby_info);
		mUserInfoView.setOnClickListener(this);
		mBabyAge = (TextView) headerView.findViewById(R.id.baby_days_tv);
		mBabyWeight = (TextView) headerView.findViewById(R.id.baby_weight_tv);
		mBabyHeigth = (TextView) headerView.findViewById(R.id.baby_height_tv);
		back = (ImageView) headerView.findViewById(R.id.bt_back_today);
		tvCourse = (TextView) headerView.findViewById(R.id.comment_tv);
		tvCourse.setOnClickListener(this);
		riv_zhuye_yuer_mm_icn = (RoundImageView) headerView.findViewById(R.id.riv_zhuye_yuer_mm_icn);
		riv_zhuye_yuer_mm_icn.setOnClickListener(this);
		mViewPager = (ViewPager) headerView.findViewById(R.id.id_vp);
		mIndicator = (ViewPagerIndicator) headerView.findViewById(R.id.id_indicator);
		mIndicator.setTabItemTitles(mTitls);
		mAdapter = new MyFragmentAdapter(getActivity(),
				getChildFragmentManager(), mContentFragments, firstWeekDay);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager, indexCurrentDay);
		// getAgeDes also sets the weight and height texts, so it must run after those views are
		// found.
		mBabyAge.setText(getAgeDes(mCurrentDay));
		back.setVisibility(View.GONE);
		mIndicator.setOnPageChangeListener(new PageOnchangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pages before firstWeekDay map to day 0 with age -1, and day offsets above 2190
				// are clamped to 2203. With firstWeekDay 3, position 50 gives day and age 47 and
				// month 47 / 30 + 1 = 2.
				int day = position - firstWeekDay < 0 ? 0 : ((position
						- firstWeekDay > 2190) ? 2203
						: position - firstWeekDay);
				int age = position - firstWeekDay < 0 ? -1 : position
						- firstWeekDay;
				mBabyAge.setText(getAgeDes(age));
				int month = day / 30 + 1;
				mChangeDay = day;
				// Only a month change reloads courses: the list is emptied on screen, paging is
				// reset, and the first page for the new day is requested.
				if (month != mChangeMonth) {
					mChangeMonth = month;
					 isMustSee = true;
					 mMustSeeDatas.clear();
					 mMustSeeCourseAdapter.notifyDataSetChanged();
					 isLoadMore = false;
					 requestData(true, mChangeDay);
				}
				mIndicator.highLightTextView(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Any scroll reveals the back-to-today button; rebuilding the pager hides it
				// again.
				back.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		headerView.findViewById(R.id.bt_back_today).setOnClickListener(this);
		mCalendarWindow = new CalendarWindow(getActivity());
		mCalendarWindow.setInitTime(babyBorthDay);
		mCalendarWindow
				.setSelectedListener(new CalendarWindow.SelectedTimeListener() {

					@Override
					public void selecte(CalendarDay weekday) {
						int day = weekday.getDayNum();
						ToastUtils.showToast(getActivity(), day + "");
						// Moving the pager fires onPageSelected, which handles the label and any
						// month change.
						mIndicator.setCurrentItem(day, true);
						isLoadMore = false;
					}
				});

		mNullDataView = view.findViewById(R.id.content_null);
		((TextView) mNullDataView.findViewById(R.id.tv_null_text))
				.setText("课程空空如也 ~~~快去加载课程");
		mNullDataView.setVisibility(View.GONE);

		mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_list);
		mMustSeeCourseAdapter = new GetCategoryAdapter(getActivity(), mMustSeeDatas);
		// Only pulling from the bottom refreshes, so loading always goes through
		// onPullUpToRefresh.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullToRefreshListView.setShowIndicator(false);
		// The header is added as a non-selectable row above the course rows.
		mPullToRefreshListView.getRefreshableView().addHeaderView(headerView, null, false);
		mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position also counts the rows before the courses, so 2 is subtracted to index
				// mMustSeeDatas.
				String cid = mMustSeeDatas.get(position - 2).getCid();
				
				Intent intent = new Intent(getActivity(), ActivityCourse.class);
				intent.putExtra("cid", cid);
				intent.putExtra("upid", upid);
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				isLoadMore = false;
				
				requestData(isLoadMore, mChangeDay);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pages only when something is already loaded; an empty list asks for the first
				// page.
				if (mMustSeeDatas != null && mMustSeeDatas.size() > 0) {
					isLoadMore = true;
				} else {
					isLoadMore = false;
				}
				requestData(isLoadMore, mChangeDay);
			}
		});

		isMustSee = true;
		mPullToRefreshListView.setAdapter(mMustSeeCourseAdapter);
		// Initial fetch of the first page for today's day.
		if (mMustSeeDatas == null || mMustSeeDatas.size() <= 0) {
			requestData(true, mChangeDay);
		}
		 
		initData();
 
	}
     int dateFormyear;
     int m;
	/**
	 * Turns a zero-based day offset into an age label, one year at a time. The part within each
	 * year comes from getDate1, with n advancing 12 per year as the row offset into the growth
	 * table. The day is made one-based first, so getAgeDes(0) describes the birth day.
	 */
	public String getAgeDes(int day) {

		// birthday (seconds) shifted by 243 days to pick the year used for the leap-year check
		String dates = DataUtils.timeToData5(babyBorthDay + 20995200L);
		dateFormyear = Integer.parseInt(dates.substring(0,4));
		String date = "";
		int day_ = day + 1;
		
		if (day_ < 365 + 1) {
			// This holds whenever the year is not divisible by 4, since such a year is never
			// divisible by 100. Only then does the first year use m = 1; otherwise m = 0.
			if (dateFormyear % 4 != 0
				&& (dateFormyear % 100 != 0 || dateFormyear % 400 != 0)) {
				
			date = getDate1(day_, 1,0);
			if (day_ == 365) {
				date = "1周岁";
			}
		} else {
			m=0;
			date = getDate1(day_,m,0);
		}
		}
		// Each later block subtracts the years already passed. Example: day_ 400 gives day1 35 and
		// "1岁" plus getDate1(35, 1, 12), which is "1个月4天" with growth row 13.
		if (day_ >= 365 + 1  && day_ < 365 * 2 + 1) {
			int day1 = day_ - 365;
			date = "1岁"+ getDate1(day1,1,12);
			// These checks override getDate1's labels for the first day and the last day of the
			// year.
			if (day1 == 1) {
				date = "1岁1天 ";
			}
			if (day1 == 365) {
				date = "2周岁";
			}
		}
		if (day_ >= 365 * 2 + 1  && day_ < 365 * 3 + 1) {
			int day1 = day_ - 365 * 2;
			date = "2岁"+ getDate1(day1,1,24);
			if (day1 == 1) {
				date = "2岁1天 ";
			}
			if (day1 == 365) {
				date = "3周岁";
			}

		}
		// The fourth year spans 366 days with m = 0, so the blocks after it subtract one extra
		// day.
		if (day_ >= 365 * 3 + 1  && day_ < 365 * 4 + 2) {
			int day1 = day_ - 365 * 3 ;
			date = "3岁"+ getDate1(day1,0,36);
			if (day1 == 1) {
				date = "3岁1天 ";
			}
			if (day1 == 366) {
				date = "4周岁";
			}

		}
		if (day_ >= 365 * 4 + 2 && day_ < 365 * 5 + 2) {
			int day1 = day_ - 365 * 4 -1;
			date = "4岁" + getDate1(day1,1,48);
			if (day1 == 1) {
				date = "4岁1天 ";
			}
			if (day1 == 365) {
				date = "5周岁";
			}

		}
		// At day_ 365 * 6 + 2 both this block and the next match, and the next block's label is
		// kept.
		if (day_ >= 365 * 5 + 2 && day_ <= 365 * 6 + 2) {
			int day1 = day_ - 365 * 5 -1;
			date = "5岁" + getDate1(day1,1,60);
			if (day1 == 1) {
				date = "5岁1天 ";
			}
			if (day1 == 365) {
				date = "6周岁 ";
			}

		}
		if (day_ >= 365 * 6 + 2 && day_ <= 365 * 6 + 33) {
			int day1 = day_ - 365 * 6-1;
			date = "6岁"+ getDate1(day1,1,72);
			if (day1 == 1) {
				date = "6岁1天";
			}
		}
		// Offsets above 365 * 6 + 33 match no block and return an empty label.
		return date;
	}
	/**
	 * Labels a one-based day within a year as months and days, and sets the weight and height
	 * texts from growth row n plus the month index. Bounds are cumulative month ends 31, 60-m,
	 * 91-m … 366-m, with m shortening every bound after the first. Example with m = 1: day 40 lies
	 * in (31, 59], giving "1个月9天" and row n + 1.
	 */
	public String getDate1(int day, int m,int n) {
		String date = "";
		// lists is replaced and refilled from the asset on every call; babysex 2 selects the girl
		// table and any other value the boy table.
		lists = new ArrayList<BodyChange>();
		if(babysex==2){
			getJson("grilBody.txt");
		}else{
			getJson("boyBody.txt");
		}
		String weight="",height="";
		// Day 1 is labelled as the birth day and day 31 as exactly one month; day 0 also lands
		// here, giving "0天".
		if (day <= 31) {
			if (day == 1) {
				date = "宝宝出生" ;
			} else {
				if (day == 31) {
					date = "1个月" ;
				} else {
					int day_ = day  ;
					date = day_ + "天";
				}
			}
	         weight=lists.get(0+n).getWeight();
	         height=lists.get(0+n).getHeight();
		}
		if (day > 31 && day <= 60-m) {
			int day_ = (day - 31) % (29-m);
			date = "1个月" + day_ + "天" ;
			if (day == 60-m) {
				date = "2个月" ;
			}
	         weight=lists.get(1+n).getWeight();
	         height=lists.get(1+n).getHeight();
		}
		if (day > 60-m && day <= 91-m) {
			int day_ = (day - (60-m)) % 31;
			date = "2个月"  + day_ + "天";
			if (day == 91-m) {
				date = "3个月" ;
			}
	         weight=lists.get(2+n).getWeight();
	         height=lists.get(2+n).getHeight();
		}
		if (day > 91-m && day <= 121-m) {
			int day_ = (day - (91-m)) % 30;
			date ="3个月"+ day_ + "天" ;
			if (day == 121-m) {
				date = "4个月" ;
			}
	         weight=lists.get(3+n).getWeight();
	         height=lists.get(3+n).getHeight();
		}
		if (day > 121-m && day <= 152-m) {
			int day_ = (day - (121-m)) % 31;
			date ="4个月" + day_ + "天";
			if (day == 152-m) {
				date = "5个月";
			}
	         weight=lists.get(4+n).getWeight();
	         height=lists.get(4+n).getHeight();
		}
		if (day > 152-m && day <= 182-m) {
			int day_ = (day - (152-m)) % 30;
			date ="5个月"+ day_ + "天";
			if (day == 182-m) {
				date = "6个月" ;
			}
	         weight=lists.get(5+n).getWeight();
	         height=lists.get(5+n).getHeight();
		}
		if (day > 182-m && day <= 213-m) {
			int day_ = (day - (182-m)) % 31;
			date = "6个月" + day_ + "天" ;
			if (day == 213-m) {
				date = "7个月" ;
			}
	         weight=lists.get(6+n).getWeight();
	         height=lists.get(6+n).getHeight();
		}
		if (day > 213-m && day <= 244-m) {
			int day_ = (day - (213-m)) % 31;
			date = "7个月" + day_ + "天" ;
			if (day == 244-m) {
				date = "8个月" ;
			}
	         weight=lists.get(7+n).getWeight();
	         height=lists.get(7+n).getHeight();
		}
		if (day > 244-m && day <= 274-m) {
			int day_ = (day - (244-m)) % 30;
			date = "8个月" + day_ + "天" ;
			if (day == 274-m) {
				date = "9个月" ;
			}
	         weight=lists.get(8+n).getWeight();
	         height=lists.get(8+n).getHeight();
		}
		if (day > 274-m && day <= 305-m) {
			int day_ = (day - (274-m)) % 31;
			date = "9个月" + day_ + "天" ;
			if (day == 305-m) {
				date = "10个月" ;
			}
	         weight=lists.get(9+n).getWeight();
	         height=lists.get(9+n).getHeight();
		}
		if (day > 305-m && day <= 335-m) {
			int day_ = (day - (305-m)) % 30;
			date = "10个月" + day_ + "天" ;
			if (day == 335-m) {
				date = "11个月" ;
			}
	         weight=lists.get(10+n).getWeight();
	         height=lists.get(10+n).getHeight();
		}
		// At the top bound the remainder is 0, giving "11个月0天"; getAgeDes swaps in a whole-year
		// label where it checks for that day.
		if (day > 335-m && day <= 366-m) {
			int day_ = (day - (335-m)) % 31;
			date = "11个月" + day_ + "天" ;
			  weight=lists.get(11+n).getWeight();
	            height=lists.get(11+n).getHeight();
		}
		// A day outside every range leaves both values empty, so only the prefixes show.
		mBabyWeight.setText("体重"+weight);
		mBabyHeigth.setText("身高"+height);

		return date;

	}

	/**
	 * Posts getCategory with uid and, while isMustSee, the state, a page size of 10 and month day
	 * / 30 + 1. Example: day 45 without paging sends babymonths 2 and no maxid. Appending versus
	 * replacing follows the isLoadMore field.
	 */
	public void requestData(boolean isMore, int day) {

		
		int month = day / 30 + 1;
		String rootURL = "m=Category&a=getCategory";
		Map<String, String> myparams = new HashMap<String, String>();
		myparams.put("uid", uid);
		
		if (isMustSee) {
			myparams.put("pregnantstate", state);
			myparams.put("limit", "10");
			myparams.put("babymonths", month + "");
			if (isLoadMore) {
				myparams.put("maxid", maxMustId);
			} else {
				myparams.remove("maxid");
			}
		}
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, myparams, new IRequestResult() {

					@Override
					public void requestSuccess(String req) {

					
						GetCategory getCategory = GsonUtils.json2Bean(req,GetCategory.class);
						if (getCategory != null) {
							String code = getCategory.getCode();
							// Only code 10000 counts as success; any other code, an unparsable
							// body, a failure or a network exception goes to loadNoMore.
							if ("10000".equals(code)) {
								// isLoadMore is read when the response arrives, so a reset made
								// while the request is in flight makes this response replace the
								// list.
								if (isLoadMore) {
									mMustSeeDatas.addAll(getCategory.getData());
								} else {
									mMustSeeDatas.clear();
									mMustSeeDatas.addAll(getCategory.getData());
								}
								// The next page starts after the last cid; an empty result keeps
								// the previous maxMustId.
								if (mMustSeeDatas.size() > 0) {
									maxMustId = mMustSeeDatas
											.get(mMustSeeDatas.size() - 1).getCid();
								}
								// Ending the refresh and redrawing are posted to the main thread;
								// the empty view shows when nothing is loaded.
								mHandler.post(new Runnable() {

									@Override
									public void run() {

										mPullToRefreshListView.onRefreshComplete();
										mMustSeeCourseAdapter.notifyDataSetChanged();
										if (mMustSeeDatas.size() <= 0) {
											mNullDataView
													.setVisibility(View.VISIBLE);
										} else {
											mNullDataView
													.setVisibility(View.GONE);
										}
									}
								});
							} else {
								loadNoMore();
							}
						} else {
							loadNoMore();
						}
					}

					@Override
					public void requestFail() {

						loadNoMore();
					}

					@Override
					public void requestNetExeption() {

						loadNoMore();
					}
				});
	}
	/**
	 * Shows "没有更多数据" in place of the refreshing label for one second, then restores it and ends
	 * the refresh.
	 */
	private void loadNoMore() {
		mPullToRefreshListView.getLoadingLayoutProxy()
				.setRefreshingLabel("没有更多数据");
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
	 * Shows the saved avatar when a photourl is stored, joined onto the server base URL.
	 */
	private void initData(){
		 if (!StringUtils.isEmpty(PrefUtils.getString(getActivity(), "photourl", ""))) {
			 imageLoad.displayImage(BaseVolleyPostHttp.current_URL
						+ PrefUtils.getString(getActivity(), "photourl", ""), riv_zhuye_yuer_mm_icn, options);
		 }
	}
	
	public OnButtonClick getOnButtonClick() {
		return onButtonClick;
	}

	public void setOnButtonClick(OnButtonClick onButtonClick) {
		this.onButtonClick = onButtonClick;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_tv:
			if (onButtonClick != null) {
				onButtonClick.onClick(tvCourse);
			}
			break;
		case R.id.bt_back_today:
			
			// Same reset as the broadcast receiver: reload preferences, rebuild the adapter over
			// the new mContentFragments, jump to today, and install a fresh page listener.
			initLoginData();
			back.setVisibility(View.GONE);
			mBabyAge.setText(getAgeDes(mCurrentDay));
			mAdapter = new MyFragmentAdapter(getActivity(),
					getChildFragmentManager(), mContentFragments, firstWeekDay);
			mViewPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mViewPager, indexCurrentDay);
			mBabyAge.setText(getAgeDes(mCurrentDay));
			// mChangeDay was set back to today by initLoginData, so this request is for today's
			// month.
			if (mCurrentMonth != mChangeMonth) {
				mChangeMonth = mCurrentMonth;
				isLoadMore = false;
				requestData(true, mChangeDay);
			}
			mIndicator.setOnPageChangeListener(new PageOnchangeListener() {

				@Override
				public void onPageSelected(int position) {
					int day = position - firstWeekDay < 0 ? 0 : ((position
							- firstWeekDay > 2190) ? 2203
							: position - firstWeekDay);
					int age = position - firstWeekDay < 0 ? -1 : position
							- firstWeekDay;
					mBabyAge.setText(getAgeDes(age));
					mIndicator.highLightTextView(position);
					mChangeDay = day;
					if (day / 30 + 1 != mChangeMonth) {
						mChangeMonth = day / 30 + 1;
						isLoadMore = false;
						requestData(true, mChangeDay);
					}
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
		case R.id.bt_zhuye_yuer_sign_m:
			Intent intent = new Intent(getActivity(), ActivityWodeSignIn.class);
			this.startActivityForResult(intent, 0);
			break;
		case R.id.ll_baby_info:
			// Opens the calendar under the info row unless it is already showing.
			if (mCalendarWindow != null && !mCalendarWindow.isShowing()) {
				mCalendarWindow.show(mUserInfoView);
			}
			break;
			case R.id.riv_zhuye_yuer_mm_icn:
			// The photo window is built once, on first tap, for one cropped head picture; tapping
			// again while it shows dismisses it.
			if (mPhotoGettingWindow == null) {
				mPhotoGettingWindow = new PhotoGettingWindow(getActivity());
				mPhotoGettingWindow.setCallBack(this);
				mPhotoGettingWindow.setmMaxCount(1);
				mPhotoGettingWindow.IsCut(true);
				mPhotoGettingWindow.setIsSelectedHead(true);
			}
			if (mPhotoGettingWindow.isShowing()) {
				mPhotoGettingWindow.dismiss();
			} else {
				mPhotoGettingWindow.show(v);
			}
				break;
		

		default:
			break;
		}
	}

	/**
	 * Called from the upload thread, so the work is posted to the main thread. On code 10000 the
	 * returned data path is saved as photourl; on another code or bad JSON the saved avatar
	 * replaces the local preview.
	 */
	public void uploadSuccess(final String info,String url){
		mHandler.post(new Runnable() { public void run() {
		dismissLoadingDialog();
		try {
			JSONObject rootJSON = new JSONObject(info);
			int code = rootJSON.getInt("code");
			if (10000 == code) {
				String headUrl = rootJSON.getString("data");
				PrefUtils.putString(getActivity(), "photourl", headUrl);
			}else{
				imageLoad.displayImage(BaseVolleyPostHttp.current_URL
						+ PrefUtils.getString(getActivity(), "photourl", ""), riv_zhuye_yuer_mm_icn, options);
	 		}
		} catch (JSONException e) {

			e.printStackTrace();
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL
					+ PrefUtils.getString(getActivity(), "photourl", ""), riv_zhuye_yuer_mm_icn, options);
			ToastUtils.showErrorToast(getActivity(),getString(R.string.net_error));
		}
		}});
	}
	/**
	 * Closes the dialog, puts back the saved avatar over the local preview, and shows a network
	 * error toast, all on the main thread.
	 */
	public void uploadFail(String msg, int code) {
		mHandler.post(new Runnable() { public void run() {
		dismissLoadingDialog();
		imageLoad.displayImage(BaseVolleyPostHttp.current_URL
				+ PrefUtils.getString(getActivity(), "photourl", ""), riv_zhuye_yuer_mm_icn, options);
		ToastUtils.showErrorToast(getActivity(),getString(R.string.net_error));
		}});
	}
	/**
	 * Photo-window callback with the chosen File: previews it at once, then uploads it with
	 * nullParams on a new thread when a network is connected. Without a network the preview stays
	 * and only a toast is shown.
	 */
	public void get(Object data){
		File mHeadFile = (File) data;
		String mHeadPath = mHeadFile.getAbsolutePath();
		riv_zhuye_yuer_mm_icn.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeFile(mHeadPath)));
		ReleaseTableImage  image = new ReleaseTableImage();
		image.setImage_local_path(mHeadPath);
		ArrayList<ReleaseTableImage> list = new ArrayList<ReleaseTableImage>();
		list.add(image);
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			ToastUtils.showErrorToast(getActivity(),getString(R.string.net_conected_error));
		}else{
			String kind = "m=Users&a=updateUserExtended";
	         UploadImageTask uploadHeadImage = new UploadImageTask(getActivity(),
					BaseVolleyPostHttp.current_URL+"index.php?"+kind,nullParams,list);
			uploadHeadImage
			.setContextUploadCallBack(this);
			Thread thread=new Thread(uploadHeadImage);
			thread.start();
			// The dialog opens after the thread starts; uploadSuccess or uploadFail closes it.
			showLoadingDialog();
		}

	}

	private void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = DialogUtils.getWaitDialog(getActivity(), "请稍后...");
				}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}
		/**
		 * Clears the reference after dismissing, so showLoadingDialog builds a new dialog next
		 * time.
		 */
		private void dismissLoadingDialog(){
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
				mLoadingDialog = null;
			}
		}
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("FragmentYEmm1_1","FragmentYEmm1_1");
		// Forwards the result so the photo window can finish picking or cropping, which later
		// calls get.
		if (mPhotoGettingWindow != null) {
			mPhotoGettingWindow.onActivityResult(getActivity(), requestCode,
					resultCode, data);
		}
	}
	/**
	 * Created together with the fragment, so it already exists when initView registers it.
	 */
	MyBroadcastReceiver1 receiver = new MyBroadcastReceiver1();

	public class MyBroadcastReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("时间为："+mCurrentDay);
			System.out.println("性别为："+babysex);
			initLoginData();
			back.setVisibility(View.GONE);
			mAdapter = new MyFragmentAdapter(getActivity(),
					getChildFragmentManager(), mContentFragments, firstWeekDay);
			mViewPager.setAdapter(mAdapter);
			mIndicator.setViewPager(mViewPager, indexCurrentDay);
			mBabyAge.setText(getAgeDes(mCurrentDay));
			if (mCurrentMonth != mChangeMonth) {
				mChangeMonth = mCurrentMonth;
				isLoadMore = false;
				requestData(true, mChangeDay);
			}
			mIndicator.setOnPageChangeListener(new PageOnchangeListener() {

				@Override
				public void onPageSelected(int position) {
					int day = position - firstWeekDay < 0 ? 0 : ((position
							- firstWeekDay > 2190) ? 2203
							: position - firstWeekDay);
					int age = position - firstWeekDay < 0 ? -1 : position
							- firstWeekDay;
					mBabyAge.setText(getAgeDes(age));
					mIndicator.highLightTextView(position);
					mChangeDay = day;
					if (day / 30 + 1 != mChangeMonth) {
						mChangeMonth = day / 30 + 1;
						isLoadMore = false;
						requestData(true, mChangeDay);
					}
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
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}	
	
}
