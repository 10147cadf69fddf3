/*
 * Drives a home screen built around a baby's day-by-day timeline: a pager of day pages, a calendar
 * popup, panels for growth, completion, knowledge and courses, and an avatar picker that uploads
 * the chosen image. initView reads the uid, state and birth time from preferences, builds the
 * pager and list adapters over lists this class owns, then loads data for today. Every page swipe,
 * calendar pick or back-to-today tap ends in requestChangeEveryDayDate, which fires four POST
 * requests whose callbacks fill their own views. Pager positions and day numbers differ by
 * babyBirthWeek, so every conversion between them adds or subtracts that offset. Picking an avatar
 * shows the local file at once, uploads it on a new thread, and reloads the stored avatar URL if
 * the upload is rejected or fails.
 */
package com.caldenex.qye.fragment.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCourse;
import com.caldenex.qye.activity.extended.ActivityHealthReviews;
import com.caldenex.qye.activity.extended.ActivityWodeSignIn;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.adapter.HYWeekCategoryAdapter;
import com.caldenex.qye.adapter.MyFragmentAdapter;
import com.caldenex.qye.adapter.TodayKnowledageAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.CalendarDay;
import com.caldenex.qye.bean.GetCategory;
import com.caldenex.qye.bean.GetKnowledgeData;
import com.caldenex.qye.bean.GetKnowledgeDataLayout;
import com.caldenex.qye.bean.GetTodayKnowledge;
import com.caldenex.qye.upload.UploadImageTask;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.NetworkUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.StringUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.HorizontalListView;
import com.caldenex.qye.view.RoundImageView;
import com.caldenex.qye.view.ViewPagerIndicator;
import com.caldenex.qye.window.CalendarWindow;
import com.caldenex.qye.window.PhotoGettingWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the photo-window and upload callbacks itself, so this fragment is handed as the
 * callback object to both PhotoGettingWindow and UploadImageTask.
 */
public class FragmentYEmm1_1 extends BaseFragment implements View.OnClickListener,
		View.OnTouchListener, UploadImageTask.ContextUploadCallBack, PhotoGettingWindow.PhotoWindowCallBack {
	/**
	 * Read from preferences in initLoginData and sent as the uid parameter of every request.
	 */
	private String uid;
	/**
	 * Defaults to "2" when the preference is absent, and is sent as pregnantstate on every
	 * request.
	 */
	private String state;
	/**
	 * Holds only the uid, put in by initLoginData, and serves as the form-parameter map of each
	 * avatar UploadImageTask.
	 */
	private Map<String, Object> nullParams = new HashMap<String, Object>();
	/**
	 * 宝宝出生时间
	 */
	private long babyBorthDay;

	private ImageView mSignInBtn;
	private TextView mBabyAge;
	private ViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	private View mBabyInfoView;
	private View mHealthView;

	private TextView mHealthIndex;
	private TextView mGrowthRecode;
	private TextView mTaskToday;
	private ListView mTodayKnowledgeListView;
	private ListView mTodayRecommendListView;
	public ImageLoader imageLoad;
	public DisplayImageOptions options;
	private RoundImageView riv_zhuye_yuer_mm_icn;
	private CalendarWindow mCalendarWindow;

	private PhotoGettingWindow mPhotoGettingWindow;
	private Dialog mLoadingDialog;

	// 页下标相对出生天数的偏移
	private int babyBirthWeek;
	// 今天对应的页下标
	private int indexCurrentDay;

	private TextView mBabyWeight;

	private TextView mBabyHeigth;
	/**
	 * Whole days from the stored birth time to now, computed once in initLoginData; the initial
	 * load and the back-to-today button both request this day.
	 */
	private int mCurrentDay;
	/**
	 * Month number of the last course request; it starts at 0, so the first requestCategory call
	 * always goes out because its month is at least 1 for any day from 0 upward.
	 */
	private int mCurrentMonth;

	private MyFragmentAdapter mAdapter;

	/**
	 * Created in initLoginData and handed to the pager adapter here, so initLoginData must run
	 * before the adapter is built.
	 */
	private Fragment[] mContentFragments;

	@Override
	public int getViewId() {
		return R.layout.zhuye_yuer_mm1;
	}

	@Override
	public void updataView() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch unconsumed, so the views still receive their normal
		// events.
		return false;
	}

	private HorizontalListView hlv_zhuye_yuer_promotion;

	@Override
	public void initView(View view) {
		// init and initLoginData run before any view setup because the adapters below need the
		// image loader, mContentFragments, babyBirthWeek and the prefilled knowledge lists.
		init();
		initLoginData();
		mSignInBtn = (ImageView) view.findViewById(R.id.bt_zhuye_yuer_sign_m);
		mSignInBtn.setOnClickListener(this);

		mBabyInfoView = view.findViewById(R.id.ll_baby_info);
		mBabyInfoView.setOnClickListener(this);
		mBabyAge = (TextView) view.findViewById(R.id.baby_days_tv);
		mBabyWeight = (TextView) view.findViewById(R.id.baby_weight_tv);
		mBabyHeigth = (TextView) view.findViewById(R.id.baby_height_tv);
		riv_zhuye_yuer_mm_icn = (RoundImageView) view
				.findViewById(R.id.riv_zhuye_yuer_mm_icn);
		riv_zhuye_yuer_mm_icn.setOnClickListener(this);
		mViewPager = (ViewPager) view.findViewById(R.id.id_vp);
		mIndicator = (ViewPagerIndicator) view.findViewById(R.id.id_indicator);
		mIndicator.setTabItemTitles(mTitls);
		mAdapter = new MyFragmentAdapter(getActivity(),
				getChildFragmentManager(), mContentFragments, babyBirthWeek);
		mViewPager.setAdapter(mAdapter);
		// Opens the pager on today's page, whose position is mCurrentDay plus the birth offset.
		mIndicator.setViewPager(mViewPager, indexCurrentDay);
		// set today
		mBabyAge.setText(getAgeDes(indexCurrentDay - babyBirthWeek));
		mIndicator.setOnPageChangeListener(new ViewPagerIndicator.PageOnchangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Converts a page position back to a day number; with babyBirthWeek 3, position 10
				// shows and requests day 7, while position 2 passes -1 to getAgeDes and requests
				// day 1, because requests never go below 1.
				int day = position - babyBirthWeek < 0 ? -1 : position
						- babyBirthWeek;
				mBabyAge.setText(getAgeDes(day));
				// 刷新视图
				requestChangeEveryDayDate(position - babyBirthWeek > 0 ? position
						- babyBirthWeek
						: 1);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mHealthIndex = (TextView) view.findViewById(R.id.tv_health_index);
		mGrowthRecode = (TextView) view.findViewById(R.id.tv_growth_recode);
		mTaskToday = (TextView) view.findViewById(R.id.tv_task_today);

		hlv_zhuye_yuer_promotion = (HorizontalListView) view
				.findViewById(R.id.hlv_zhuye_yuer_promotion_m);
		mCategoryAdapter = new HYWeekCategoryAdapter(getActivity(),
				mCategoryDatas);
		hlv_zhuye_yuer_promotion.setAdapter(mCategoryAdapter);
		hlv_zhuye_yuer_promotion
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The course data is read from the tag of the item's image view, so the
						// adapter must set that tag; items without one show a not-found toast
						// instead of opening ActivityCourse.
						GetCategory.GetCategoryData tag = (GetCategory.GetCategoryData) view.findViewById(
								R.id.iv_zhuye_yuer_promotion_item_image)
								.getTag();
						if (tag != null) {
							Intent intent = new Intent(getActivity(),
									ActivityCourse.class);
							intent.putExtra("cid", tag.getCid());
							getActivity().startActivity(intent);
						} else {
							ToastUtils.showToast(getActivity(), "没有找到此课程");
						}
					}
				});
		mHealthView = view.findViewById(R.id.rl_zhuye_yuer_mother_healthy);
		mHealthView.setOnClickListener(this);

		mHealthIndex = (TextView) view.findViewById(R.id.tv_health_index);
		mGrowthRecode = (TextView) view.findViewById(R.id.tv_growth_recode);
		mTaskToday = (TextView) view.findViewById(R.id.tv_task_today);

		mTodayKnowledgeListView = (ListView) view
				.findViewById(R.id.lv_yuer_know);
		mTodayKonwldageAdapter = new TodayKnowledageAdapter(getActivity(),
				mTodayKnowleageData);
		mTodayKnowledgeListView.setAdapter(mTodayKonwldageAdapter);
		mTodayRecommendListView = (ListView) view
				.findViewById(R.id.lv_yuer_recommen);
		mTodayRecommendAdapter = new TodayKnowledageAdapter(getActivity(),
				mTodayRecommendData);
		mTodayRecommendListView.setAdapter(mTodayRecommendAdapter);
		view.findViewById(R.id.bt_back_today).setOnClickListener(this);
		// initData runs only after every view and adapter above exists, because its request
		// callbacks write straight into them.
		initData();
		mCalendarWindow = new CalendarWindow(getActivity());
		// The calendar is anchored at the birth time, and each pick both moves the pager and
		// reloads that day's data.
		mCalendarWindow.setInitTime(babyBorthDay);
		mCalendarWindow.setSelectedListener(new CalendarWindow.SelectedTimeListener() {
			@Override
			public void selecte(CalendarDay weekday) {
				// The pager index is the picked day plus babyBirthWeek. The requested day is the
				// picked day.
				int day = weekday.getDayNum();
				mIndicator.setCurrentItem(day + babyBirthWeek, true);
				ToastUtils.showToast(getActivity(), day + "");
				// 根据日期刷新数据
				requestChangeEveryDayDate(day);
			}
		});
	}

	/**
	 * The seven day-of-week tab labels for the indicator; being a field initializer, it is set
	 * before initView reads it.
	 */
	private List<String> mTitls = Arrays.asList("日", "一", "二", "三", "四", "五",
			"六");

	private void initLoginData() {
		uid = PrefUtils.getString(getActivity(), "uid", "");
		state = PrefUtils.getString(getActivity(), "state", "2");
		babyBorthDay = PrefUtils.getLong(getActivity(), "babybirthday_ms", 0);
		// babyBirthWeek is the page offset of the birth day, so page position = day number +
		// babyBirthWeek throughout this class.
		babyBirthWeek = DataUtils.week(babyBorthDay);
		// Integer division by 86400 drops partial days, for example a difference of 200000 gives
		// day 2.
		mCurrentDay = (int) ((System.currentTimeMillis() / 1000 - babyBorthDay) / (60 * 60 * 24));
		indexCurrentDay = mCurrentDay + babyBirthWeek;
		nullParams.put("uid", uid);
		// The slots start as null and the length grows with the birth offset, so adding the offset
		// to any day keeps the matching position inside the array.
		mContentFragments = new Fragment[2190 + babyBirthWeek];
		mTodayKnowleageData.clear();
		// Three fixed knowledge slots are built up front because requesTodayKnowledage later
		// writes server items into them by index 0 to 2, and a response that arrived with fewer
		// entries would fail on get.
		for (int i = 0; i < 3; i++) {
			GetKnowledgeDataLayout item = new GetKnowledgeDataLayout();
			item.setItemTitle(knows[i]);
			item.setItemTitleColor(knowsColor[i]);
			if (i == 2) {
				// 如果当前是专家问答
				item.setZhuanjiaWenDa(true);
			}
			item.setItemTitleImage(knowsTitleImages[i]);
			mTodayKnowleageData.add(item);
		}
		mTodayRecommendData.clear();
		// Same three-slot layout for the recommendation list, filled later by types 7, 8 and 9.
		for (int i = 0; i < 3; i++) {
			GetKnowledgeDataLayout item = new GetKnowledgeDataLayout();
			item.setItemTitle(commens[i]);
			item.setItemTitleColor(commensColor[i]);
			item.setItemTitleImage(commensTitleImages[i]);
			mTodayRecommendData.add(item);
		}
	}

	private void init() {
		imageLoad = ImageLoader.getInstance();
		// One placeholder drawable covers loading, empty URI and failure, and images are cached
		// both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x)
				.showImageForEmptyUri(R.drawable.zhanweitu022x)
				.showImageOnFail(R.drawable.zhanweitu022x).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// Initializes the shared ImageLoader singleton with the default configuration each time
		// the view is built.
		imageLoad
				.init(ImageLoaderConfiguration.createDefault(getActivity()));

	}

	/**
	 * 获取年龄描述
	 * 
	 * @param day
	 *            - 出生时候为0
	 * @return
	 */
	private String getAgeDes(int day) {
		// Days of 0 or below count as 1; for example day 400 gives year 1, month 35 / 30 = 1 and
		// day 35 % 30 + 1 = 6, and day 0 gives 0 years, 0 months, 2 days.
		int total = day > 0 ? day : 1;
		int year = total / 365;
		int month = total % 365 / 30;
		int d = total % 365 % 30 + 1;
		return "宝宝" + year + "岁" + month + "个月" + d + "天";
	}

	/**
	 * 根据数据刷新界面
	 */
	private void initData() {
		// The avatar is loaded only when a photourl has been stored, and it is resolved against
		// the server base URL.
		if (!StringUtils.isEmpty(PrefUtils.getString(getActivity(),
				"photourl", ""))) {
			imageLoad
					.displayImage(
							BaseVolleyPostHttp.current_URL
									+ PrefUtils.getString(getActivity(),
											"photourl", ""),
							riv_zhuye_yuer_mm_icn, options);
		}
		requestChangeEveryDayDate(mCurrentDay);
	}

	/**
	 * 根据日期刷新数据
	 * 
	 * @param day
	 */
	private void requestChangeEveryDayDate(int day) {
		// The four requests are independent and their responses may arrive in any order; each
		// callback updates only its own views.
		getGrowthRecode(day);
		requesTodayKnowledage(day);
		requestCategory(day);
		requestDateFinishPerenct(day);
	}

	/**
	 * 获取今天的体重身高
	 * 
	 * @param day
	 */
	private void getGrowthRecode(int day) {
		String rootURL = "m=Every&a=getDiary";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		// The date parameter is the day number since birth, not a calendar date.
		params.put("date", day + "");
		params.put("pregnantstate", state);
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, params, new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						try {
							JSONObject data = new JSONObject(req);
							int code = data.getInt("code");
							// Any code other than 10000 shows zero weight and height; a missing
							// key throws JSONException, which is caught and leaves both views
							// unchanged.
							if (10000 == code) {
								JSONObject obj = data.getJSONObject("data");
								String weight = obj.getString("weight");
								mBabyWeight.setText("今日体重" + weight + "kg");
								String height = obj.getString("height");
								mBabyHeigth.setText("今日身高" + height + "cm");
							} else {
								mBabyHeigth.setText("今日身高" + 0 + "cm");
								mBabyWeight.setText("今日体重" + 0 + "kg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestNetExeption() {
					}

					@Override
					public void requestFail() {
					}
				});
	}

	private TodayKnowledageAdapter mTodayKonwldageAdapter;
	private TodayKnowledageAdapter mTodayRecommendAdapter;
	private String[] knows = { "孕育百科", "喂养指南", "专家问答" };
	private List<GetKnowledgeDataLayout> mTodayKnowleageData = new ArrayList<GetKnowledgeDataLayout>();
	private long[] knowsColor = { 0xff51a1d1, 0xffdc81b5, 0xffef878e };
	private long[] knowsTitleImages = { 2130837748L, 2130837753L, 2130837750L };

	// 今日推荐
	private List<GetKnowledgeDataLayout> mTodayRecommendData = new ArrayList<GetKnowledgeDataLayout>();
	private String[] commens = { "睡觉故事", "宝宝辅食", "宝宝早教" };
	private long[] commensColor = { 0xfff5bb51, 0xff93bd7d, 0xfff29663 };
	private long[] commensTitleImages = { 2130837754L, 2130837755L, 2130837756L };

	/**
	 * 获取今日知识
	 * 
	 * @param day
	 */
	private void requesTodayKnowledage(int day) {
		String rootURL = "m=Every&a=getTodayKnowledge";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pregnantstate", state);
		params.put("date", day + "");
		params.put("uid", uid);
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, params, new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						GetTodayKnowledge getTodayKnowledge = GsonUtils
								.json2Bean(req, GetTodayKnowledge.class);
						if (10000 == getTodayKnowledge.getCode()) {
							List<GetKnowledgeData> knowLedge = getTodayKnowledge
									.getData();
							for (int i = 0; i < knowLedge.size(); i++) {
								GetKnowledgeData item = knowLedge.get(i);
								int t = Integer.parseInt(item.getType());
								// Maps server types to fixed slots: 1, 6 and 3 fill knowledge
								// slots 0, 1 and 2, while 7, 8 and 9 fill recommendation slots 0,
								// 1 and 2; other types are ignored and a slot without a match
								// keeps its earlier data.
								switch (t) {
								case 1:
									GetKnowledgeDataLayout item1 = mTodayKnowleageData
											.get(0);
									item1.setData(item);
									mTodayKnowleageData.set(0, item1);
									break;
								case 3:
									GetKnowledgeDataLayout item2 = mTodayKnowleageData
											.get(2);
									item2.setData(item);
									mTodayKnowleageData.set(2, item2);
									break;
								case 6:
									GetKnowledgeDataLayout item3 = mTodayKnowleageData
											.get(1);
									item3.setData(item);
									mTodayKnowleageData.set(1, item3);
									break;
								case 7:
									GetKnowledgeDataLayout item4 = mTodayRecommendData
											.get(0);
									item4.setData(item);
									mTodayRecommendData.set(0, item4);
									break;
								case 8:
									GetKnowledgeDataLayout item5 = mTodayRecommendData
											.get(1);
									item5.setData(item);
									mTodayRecommendData.set(1, item5);
									break;
								case 9:
									GetKnowledgeDataLayout item6 = mTodayRecommendData
											.get(2);
									item6.setData(item);
									mTodayRecommendData.set(2, item6);
									break;
								}
							}
							// Both adapters are notified once after every item is placed, not per
							// item.
							mTodayKonwldageAdapter.notifyDataSetChanged();
							mTodayRecommendAdapter.notifyDataSetChanged();

						}
					}

					@Override
					public void requestNetExeption() {
					}

					@Override
					public void requestFail() {
					}
				});
	}

	private HYWeekCategoryAdapter mCategoryAdapter;
	private List<GetCategory.GetCategoryData> mCategoryDatas = new ArrayList<GetCategory.GetCategoryData>();

	/**
	 * 获取精品课程
	 * 
	 * @param day
	 */
	private void requestCategory(int day) {
		// Courses are fetched by month, so for example day 45 gives month 2 and day 29 gives month
		// 1.
		int month =  day / 30 + 1;
		if (mCurrentMonth == month) {
			return;
		}
		// The month is recorded before the request is sent, so moving between days of the same
		// month sends no further request even if this one fails.
		mCurrentMonth = month;
		String rootURL = "m=Category&a=getCategory";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("pregnantstate", state+"");
		params.put("limit", 10+"");
		params.put("babymonths", month+"");
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, params, new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						GetCategory getCategory = GsonUtils.json2Bean(req,
								GetCategory.class);
						if ("10000".equals(getCategory.getCode())) {
							List<GetCategory.GetCategoryData> list = getCategory.getData();
							// An empty or null list keeps the courses already shown instead of
							// clearing them.
							if (list != null && list.size() > 0) {
								mCategoryDatas.clear();
								mCategoryDatas.addAll(getCategory.getData());
								mCategoryAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void requestNetExeption() {
					}

					@Override
					public void requestFail() {
					}
				});
	}

	/**
	 * 获取当日完成度
	 * 
	 * @param day
	 */
	private void requestDateFinishPerenct(int day) {
		String rootURL = "m=Issue&a=review";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("date", day + "");
		params.put("pregnantstate", state);
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(),
				rootURL, params, new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						try {
							JSONObject data = new JSONObject(req);
							// No code check is made here; a response without a data object or any
							// of the three fields throws JSONException, which is caught and leaves
							// the views as they were.
							JSONObject obj = data.getJSONObject("data");
							int health = obj.getInt("health");
							int task = obj.getInt("task");
							int growth = obj.getInt("growth");
							mHealthIndex.setText(health + "%");
							// Growth is shown as a count out of 3, while health and task are shown
							// as percentages.
							mGrowthRecode.setText(growth + "/3");
							mTaskToday.setText(task + "%");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void requestNetExeption() {
					}

					@Override
					public void requestFail() {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back_today:
			// Jumps the pager back to today's position and reloads today's data directly.
			mIndicator.setCurrentItem(indexCurrentDay, true);
			requestChangeEveryDayDate(mCurrentDay);
			break;
		case R.id.bt_zhuye_yuer_sign_m: // 签到
			Intent intent = new Intent(getActivity(), ActivityWodeSignIn.class);
			// Both activities are started with request code 0, and their results pass through
			// onActivityResult below.
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.riv_zhuye_yuer_mm_icn:
			// The photo window is built once, set to a single cropped head image, and each later
			// tap toggles it.
			if (mPhotoGettingWindow == null) {
				mPhotoGettingWindow = new PhotoGettingWindow(getActivity());
				mPhotoGettingWindow.setCallBack(this);
				mPhotoGettingWindow.setmMaxCount(1);
				mPhotoGettingWindow.setIsSelectedHead(true);
				mPhotoGettingWindow.IsCut(true);
			}

			if (mPhotoGettingWindow.isShowing()) {
				mPhotoGettingWindow.dismiss();
			} else {
				mPhotoGettingWindow.show(v);
			}
			break;
		case R.id.ll_baby_info:
			// The calendar opens anchored to the baby info view, and only when it is not already
			// showing.
			if (mCalendarWindow != null && !mCalendarWindow.isShowing()) {
				mCalendarWindow.show(mBabyInfoView);
			}
			break;
		case R.id.rl_zhuye_yuer_mother_healthy:
			Intent intent1 = new Intent(getActivity(),
					ActivityHealthReviews.class);
			// Passes days since birth minus babyBirthWeek.
			intent1.putExtra("day", mCurrentDay - babyBirthWeek);
			startActivityForResult(intent1, 0);
			getActivity().overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}

	}

	/**
	 * 头像上传成功回调
	 */
	@Override
	public void uploadSuccess(String info, String url) {
		// The dialog is closed first so that it goes away whether or not the response parses.
		dismissLoadingDialog();
		try {
			JSONObject rootJSON = new JSONObject(info);
			int code = rootJSON.getInt("code");
			// On success only the returned path is stored; the avatar already shows the local file
			// set in get.
			if (10000 == code) {
				String headUrl = rootJSON.getString("data");
				PrefUtils.putString(getActivity(), "photourl", headUrl);
			} else {
				// A rejected upload reloads the previously stored avatar URL, replacing the local
				// preview.
				imageLoad
						.displayImage(
								BaseVolleyPostHttp.current_URL
										+ PrefUtils.getString(getActivity(),
												"photourl", ""),
								riv_zhuye_yuer_mm_icn, options);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void uploadFail(String info, int code) {
		dismissLoadingDialog();
		// After a failure the stored avatar is reloaded over the local preview and a network error
		// toast is shown.
		imageLoad.displayImage(
				BaseVolleyPostHttp.current_URL
						+ PrefUtils.getString(getActivity(), "photourl", ""),
				riv_zhuye_yuer_mm_icn, options);
		ToastUtils.showErrorToast(getActivity(), getString(R.string.net_error));
	}

	@Override
	public void get(Object data) {
		// PhotoGettingWindow delivers the picked image as a File, so data is cast directly.
		File file = (File) data;
		String path = file.getAbsolutePath();
		// The decoded local file is shown right away, before any upload.
		riv_zhuye_yuer_mm_icn.setImageDrawable(new BitmapDrawable(BitmapFactory
				.decodeFile(path)));
		ReleaseTableImage image = new ReleaseTableImage();
		image.setImage_local_path(path);
		ArrayList<ReleaseTableImage> selectedImages = new ArrayList<ReleaseTableImage>();
		selectedImages.add(image);
		// Without a network the preview stays, no upload starts and photourl is unchanged.
		if (!NetworkUtils.isNetworkConnected(getActivity())) {
			ToastUtils.showErrorToast(getActivity(),
					getString(R.string.net_conected_error));
		} else {
			String rootURL = "m=Users&a=updateUserExtended";
			UploadImageTask uploadHeadImage = new UploadImageTask(getActivity(),
					BaseVolleyPostHttp.current_URL + "index.php?" + rootURL,
					nullParams, selectedImages);
			uploadHeadImage.setContextUploadCallBack(FragmentYEmm1_1.this);
			// The upload runs on its own thread; its outcome comes back through uploadSuccess or
			// uploadFail.
			Thread thread = new Thread(uploadHeadImage);
			thread.start();
			// The wait dialog opens after the thread has started and is closed by either upload
			// callback.
			showLoadingDialog();
		}
	}

	private void showLoadingDialog() {
		if (mLoadingDialog == null) {
			// The dialog is created lazily, and again after dismissLoadingDialog clears it.
			mLoadingDialog = DialogUtils.getWaitDialog(getActivity(), "请稍后...");
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	private void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			// Clearing the reference means the next showLoadingDialog builds a fresh dialog.
			mLoadingDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("FragmentYEmm1_1", "FragmentYEmm1_1");
		// Every result, whatever its request code, is forwarded to the photo window once it
		// exists, since the window handles the image picking and cropping results itself.
		if (mPhotoGettingWindow != null) {
			mPhotoGettingWindow.onActivityResult(getActivity(), requestCode,
					resultCode, data);
		}
	}
}
