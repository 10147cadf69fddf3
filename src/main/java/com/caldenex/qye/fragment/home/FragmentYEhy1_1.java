/*
 * Shows the pregnancy home screen: a day-by-day pager over the 280-day pregnancy, counters for the
 * selected day, and server-fed panels for daily knowledge, recommendations, the weekly article,
 * the course category strip and the review scores. initView must run init and initLoginData first,
 * because they derive the day offsets, the page array and the list rows that the adapters and
 * pager setup read. Selecting a page, picking a date in the calendar window or pressing the
 * back-to-today button all lead to requestChangeEveryDayDate. That method sends four POST requests
 * for the chosen day, and their success callbacks fill the shared lists and views. The category
 * and weekly-article requests are skipped while the week number equals mCurrentWeek.
 */
package com.caldenex.qye.fragment.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.caldenex.qye.activity.extended.ActivityArticleDetails;
import com.caldenex.qye.activity.extended.ActivityCourse;
import com.caldenex.qye.activity.extended.ActivityHealthReviews;
import com.caldenex.qye.activity.extended.ActivityWodeSignIn;
import com.caldenex.qye.adapter.HYWeekCategoryAdapter;
import com.caldenex.qye.adapter.MyFragmentAdapter;
import com.caldenex.qye.adapter.TodayKnowledageAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.CalendarDay;
import com.caldenex.qye.bean.GetCategory;
import com.caldenex.qye.bean.GetEveryday;
import com.caldenex.qye.bean.GetKnowledgeData;
import com.caldenex.qye.bean.GetKnowledgeDataLayout;
import com.caldenex.qye.bean.GetTodayKnowledge;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.ImagePregnantUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.HorizontalListView;
import com.caldenex.qye.view.ViewPagerIndicator;
import com.caldenex.qye.window.CalendarWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页怀孕页面
 */
public class FragmentYEhy1_1 extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Read from preferences in initLoginData. Every request sends both values; state falls back to
	 * "1" when no value is stored.
	 */
	private String uid;
	private String state;

	// ViewPager
	private ViewPager mViewPager;
	/**
	 * One slot per pager page, with firstWeekDay padding slots before day 0 and 280 day slots
	 * after them. The array is created empty, and MyFragmentAdapter receives it as is.
	 */
	private Fragment[] mTabContents;;
	private MyFragmentAdapter mAdapter;
	private ViewPagerIndicator mIndicator;
	/**
	 * Weekday column titles, Sunday first. The page-scroll listener highlights the title at
	 * position % 7.
	 */
	private List<String> mTitls = Arrays.asList("日", "一", "二", "三", "四", "五",
			"六");

	// 周，天引用
	private TextView hY_zhou_tv;
	private TextView hY_tian_tv;
	private TextView cQ_tian_tv;
	private final int DAY_UNIT = 24 * 60 * 60;// 每天秒数
	/**
	 * The due date, read from the preference key "preproductionperiod_ms". It is treated as
	 * seconds, since it is compared with currentTimeMillis() / 1000.
	 */
	private long mPreproductionperiod_sec;
	private long mPreproductionFirst_sec;
	private long mFirstDay_sec;
	private long mCurrentDay_sec;
	/**
	 * Whole days since the computed first day of pregnancy, clamped at 0 but not capped at 280.
	 */
	private int mCurrentDay;
	/**
	 * Offset of the first pregnancy day within its week, as returned by DataUtils.week. It shifts
	 * each pregnancy day to a page index.
	 */
	private int firstWeekDay;
	/**
	 * Pager index of today: mCurrentDay + firstWeekDay.
	 */
	private int indexCurrentDay;
	private ImageLoader imageLoad;
	private DisplayImageOptions options;

	// 今日知识
	private ListView mTodayKnowledgeListView;
	private TodayKnowledageAdapter mTodayKonwldageAdapter;
	private List<GetCategory.GetCategoryData> mCategoryDatas = new ArrayList<GetCategory.GetCategoryData>();
	private List<GetKnowledgeDataLayout> mTodayKnowleageData = new ArrayList<GetKnowledgeDataLayout>();

	// 今日知识
	private String[] knows = new String[] { "孕育百科", "营养饮食", "专家问答" };
	/**
	 * Parallel to knows and knowsTitleImages, so index i of each array describes the same row.
	 */
	private long[] knowsColor = new long[] { 0xFF51A1D1, 0xFF71C3AD, 0xFFEF878E };
	private long[] knowsTitleImages = new long[] { R.drawable.bbk, R.drawable.yybs,
			R.drawable.jkzj };
	// 今日推荐
	private ListView mTodayRecommendListView;
	private TodayKnowledageAdapter mTodayRecommendAdapter;
	private List<GetKnowledgeDataLayout> mTodayRecommendData = new ArrayList<GetKnowledgeDataLayout>();

	// 今日推荐
	private String[] commens = new String[] { "每日胎教", "轻松一刻" };
	private long[] commensColor = new long[] { 0xFFCBA998, 0xFFB494C0 };
	private long[] commensTitleImages = new long[] { R.drawable.mrjj, R.drawable.qsyk };

	// 本周热点
	private TextView tv_zhuye_yuer_week_text;
	private View mViewWeekArtical;
	private ImageView iv_zhuyu_yuer_week_image;

	// 孕期推广
	private View rl_zhuye_yuer_pregnant_healthy;
	private ImageView iv_zhuye_yuer_pregnant_icn;
	private HorizontalListView hlv_zhuye_yuer_promotion;

	private HYWeekCategoryAdapter mCategoryAdapter;
	private TextView mHealthIndex;
	private TextView mGrowthRecode;
	private TextView mTaskToday;

	/**
	 * Starts at 0, and the computed week is always at least 1, so the first category and article
	 * requests always go out.
	 */
	private int mCurrentWeek; // 保证显示的本周知识是最新孕周的

	// 日历控件
	private CalendarWindow mCalendarWindow;
	private View mBabyInfoView;

	
	/**
	 * Must run before the pager adapter is built, since it sizes mTabContents and sets
	 * firstWeekDay. It also rebuilds the placeholder rows that requesTodayKnowledage later fills
	 * in by index.
	 */
	private void initLoginData() {
		uid = PrefUtils.getString(getActivity(), "uid", "");
		state = PrefUtils.getString(getActivity(), "state", "1");
		mPreproductionperiod_sec = PrefUtils.getLong(getActivity(), "preproductionperiod_ms", 0);
		// The first day lies 280 days before the due date, so 280 * 86400 = 24192000 seconds are
		// subtracted.
		mPreproductionFirst_sec = mPreproductionperiod_sec - 280 * DAY_UNIT;
		mCurrentDay_sec = System.currentTimeMillis() / 1000;
		// Example: if now is 8,640,000 s after the first day, the result is 100. Before the first
		// day the value is negative and is clamped to 0 on the next line.
		mCurrentDay = (int) ((mCurrentDay_sec - mPreproductionFirst_sec)/DAY_UNIT);
		mCurrentDay = mCurrentDay > 0 ? mCurrentDay : 0;
		mFirstDay_sec = mPreproductionFirst_sec;
		// With firstWeekDay = 3, today's page is 103 and there are 283 pages.
		firstWeekDay = DataUtils.week(mPreproductionFirst_sec);
		indexCurrentDay = mCurrentDay + firstWeekDay;
		int size = firstWeekDay + 280; 
		mTabContents = new Fragment[size];

		mTodayKnowleageData.clear();
		for(int i = 0;i<knows.length;i++){
			GetKnowledgeDataLayout layoutBean = new GetKnowledgeDataLayout();
			layoutBean.setItemTitle(knows[i]);
			layoutBean.setItemTitleColor(knowsColor[i]);
			// Only the third row, the expert Q&A one, gets this flag.
			if(i==2){
				layoutBean.setZhuanjiaWenDa(true);
			}
			layoutBean.setItemTitleImage(knowsTitleImages[i]);
			mTodayKnowleageData.add(layoutBean);
		}
		
		mTodayRecommendData.clear();
		for(int i = 0;i<commens.length;i++){
			GetKnowledgeDataLayout layoutBean = new GetKnowledgeDataLayout();
			layoutBean.setItemTitle(commens[i]);
			layoutBean.setItemTitleColor(commensColor[i]);
			layoutBean.setItemTitleImage(commensTitleImages[i]);
			mTodayRecommendData.add(layoutBean);
		}
	}
	
	/**
	 * Sets up the shared ImageLoader with one placeholder image for loading, empty URI and
	 * failure, and caches images in memory and on disk.
	 */
	private void init(){
		// 初始化图片加载引擎
		imageLoad = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.zhanweitu022x)
				.showImageForEmptyUri(R.drawable.zhanweitu022x)
				.showImageOnFail(R.drawable.zhanweitu022x).cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageLoad.init(ImageLoaderConfiguration.createDefault(getActivity()));
	}
	
	@Override
	public void initView(View view) {
		// The order matters: the image loader and the date values must exist before the views and
		// adapters below use them.
		init();
		initLoginData();
		mBabyInfoView = view.findViewById(R.id.ll_getcalendar_layout);
		mBabyInfoView.setOnClickListener(this);
		
		hY_zhou_tv = (TextView) view.findViewById(R.id.zhuye_hy_zhou_tv);
		hY_tian_tv = (TextView) view.findViewById(R.id.zhuye_hy_tian_tv);
		cQ_tian_tv = (TextView) view.findViewById(R.id.zhuye_cq_tian_tv);
		
		// ///////////////////围绕ViewPager展开//////////////////////////////////
		mViewPager = (ViewPager) view.findViewById(R.id.id_vp);
		mIndicator = (ViewPagerIndicator) view.findViewById(R.id.id_indicator);
		mIndicator.setTabItemTitles(mTitls);
		// The adapter receives the padding offset so that it can map each page back to a pregnancy
		// day.
		mAdapter = new MyFragmentAdapter(getActivity(),getChildFragmentManager(), mTabContents, firstWeekDay);
		mViewPager.setAdapter(mAdapter);
		// Opens the pager on today's page rather than on page 0.
		mIndicator.setViewPager(mViewPager, indexCurrentDay);
		mIndicator.setOnPageChangeListener(new ViewPagerIndicator.PageOnchangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// This fires for every scroll callback, so initData, and with it the two requests
				// that have no week check, runs many times during one swipe.
				mIndicator.highLightTextView(position % 7);
				initData(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		view.findViewById(R.id.ll_getcalendar_layout).setOnClickListener(this);
		mTodayKnowledgeListView = (ListView)view.findViewById(R.id.lv_yuer_know);
		mTodayKonwldageAdapter = new TodayKnowledageAdapter(getActivity(), mTodayKnowleageData);
		mTodayKnowledgeListView.setAdapter(mTodayKonwldageAdapter);
		mTodayRecommendListView = (ListView) view.findViewById(R.id.lv_yuer_recommen);
		mTodayRecommendAdapter = new TodayKnowledageAdapter(getActivity(), mTodayRecommendData);
		mTodayRecommendListView.setAdapter(mTodayRecommendAdapter);
		
		tv_zhuye_yuer_week_text = (TextView) view.findViewById(R.id.tv_zhuye_yuer_week_text);
		mViewWeekArtical = view.findViewById(R.id.ll_zhuye_yuer_week_details);
		mViewWeekArtical.setOnClickListener(this);
		iv_zhuyu_yuer_week_image = (ImageView) view.findViewById(R.id.iv_zhuye_yuer_week_image);
		
		rl_zhuye_yuer_pregnant_healthy = view.findViewById(R.id.rl_zhuye_yuer_pregnant_healthy);
		rl_zhuye_yuer_pregnant_healthy.setOnClickListener(this);
		iv_zhuye_yuer_pregnant_icn = (ImageView)view.findViewById(R.id.iv_zhuye_yuer_pregnant_icn);
		hlv_zhuye_yuer_promotion = (HorizontalListView) view.findViewById(R.id.hlv_zhuye_yuer_promotion);
		mCategoryAdapter = new HYWeekCategoryAdapter(getActivity(), mCategoryDatas);
		hlv_zhuye_yuer_promotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					GetCategory.GetCategoryData dataItem = (GetCategory.GetCategoryData) view.findViewById(R.id.iv_zhuye_yuer_promotion_item_image).getTag();
					if(dataItem!=null){
						Intent intent = new Intent(getActivity(), ActivityCourse.class);
						intent.putExtra("cid", dataItem.getCid());
						getActivity().startActivity(intent);
					}else{
						ToastUtils.showToast(getActivity(), "没有找到此课程");
					}
				}
			});

		hlv_zhuye_yuer_promotion.setAdapter(mCategoryAdapter);
		mHealthIndex = (TextView)view.findViewById(R.id.tv_health_index);
		mGrowthRecode = (TextView)view.findViewById(R.id.tv_growth_recode);
		mTaskToday = (TextView) view.findViewById(R.id.tv_task_today);
		view.findViewById(R.id.bt_zhuye_yuer_sign).setOnClickListener(this);
		view.findViewById(R.id.bt_back_today).setOnClickListener(this);
		mCalendarWindow = new CalendarWindow(getActivity());
		mCalendarWindow.setInitTime(mFirstDay_sec);
		mCalendarWindow.setSelectedListener(new CalendarWindow.SelectedTimeListener() {
			@Override
			public void selecte(CalendarDay weekday) {
				// The calendar's day number is used directly as a pager index. The offset is then
				// subtracted, with a floor of 0, to get the pregnancy day for the requests.
				int day = weekday.getDayNum();
				mIndicator.setCurrentItem(day, true);
				day -= firstWeekDay;
				day = day > 0 ? day : 0;
				requestChangeEveryDayDate(day);
			}
		});
		
		// Fills the counters and starts the first round of requests for today's page.
		initData(indexCurrentDay);
	}
	
	/**
	 * Takes a pager index, not a pregnancy day.
	 */
	private void initData(int day) {
		day = day - firstWeekDay;
		// The week is computed before clamping. Java division truncates toward zero, so padding
		// pages (day −1 to −6) show week 0.
		hY_zhou_tv.setText(day / 7 + "");
		day = day > 0 ? day : 0;
		hY_tian_tv.setText(day % 7 + "");
		// Example: page 103 with offset 3 gives day 100. That shows week 14, day 2 and 180 days
		// left. Any day past 280 shows 0 days left.
		int innovate_day = day > 280 ? 0 : 280 - day;
		cQ_tian_tv.setText(innovate_day + "");
		requestChangeEveryDayDate(day > 0 ? day:1);
		iv_zhuye_yuer_pregnant_icn.setImageResource(ImagePregnantUtils.returnImageId(day/7));
	}

	private void requestChangeEveryDayDate(final int day) {
		// requestCategory must run before requestEveryWeekArt. The latter updates mCurrentWeek,
		// and if it ran first, the category check would always see the new week as already loaded.
		requestCategory(day);
		requestEveryWeekArt(day);
		requesTodayKnowledage(day);
		requestDateFinishPerenct(day);
	}
	
	/**
	 * The response has no week check and is sent for every call. Each item's type must be a
	 * numeric string: types 1 to 3 fill rows 0 to 2 of today's knowledge, types 4 and 5 fill rows
	 * 0 and 1 of the recommendations, and other types are dropped.
	 */
	private void requesTodayKnowledage(int day){
		String rootURL = "m=Every&a=getTodayKnowledge";
		Map<String, String> params = new HashMap<String, String>();
		params.put("pregnantstate", state);
		params.put("date", day+"");
		params.put("uid", uid);
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), rootURL,params, new IRequestResult() {
			@Override
			public void requestSuccess(String req) {
				GetTodayKnowledge getTodayKnowledge = GsonUtils.json2Bean(req, GetTodayKnowledge.class);
				// Here the code is compared as a number, while the other handlers compare the
				// string "10000".
				if (10000 == getTodayKnowledge.getCode()) {
					List<GetKnowledgeData> knowLedge = getTodayKnowledge.getData();
					for(int i = 0;i<knowLedge.size();i++){
						GetKnowledgeData kdata = knowLedge.get(i);
						int type = Integer.parseInt(kdata.getType());
						switch (type) {
						case 1: //孕育百科
							GetKnowledgeDataLayout k1 = mTodayKnowleageData.get(0);
							k1.setData(kdata);
							mTodayKnowleageData.set(0, k1);
							break;
						case 2: //营养饮食
							GetKnowledgeDataLayout k2 = mTodayKnowleageData.get(1);
							k2.setData(kdata);
							mTodayKnowleageData.set(1, k2);
							break;
						case 3://专家问答
							GetKnowledgeDataLayout k3 = mTodayKnowleageData.get(2);
							k3.setData(kdata);
							mTodayKnowleageData.set(2, k3);
							break;
						case 4://每日胎教
							GetKnowledgeDataLayout t1 = mTodayRecommendData.get(0);
							t1.setData(kdata);
							mTodayRecommendData.set(0, t1);
							break;
						case 5://轻松一刻
							GetKnowledgeDataLayout t2 = mTodayRecommendData.get(1);
							t2.setData(kdata);
							mTodayRecommendData.set(1, t2);
							break;
						default:
							break;
						}
					}
					// The adapters are refreshed once, after all items are placed. Rows with no
					// matching item keep whatever data they held before.
					mTodayKonwldageAdapter.notifyDataSetChanged();
					mTodayRecommendAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void requestFail() {
			}

			@Override
			public void requestNetExeption() {
			}
		});
	}
	/**
	 * Fetches up to 10 course categories for the 1-based week, so days 0 to 6 fall in week 1. It
	 * does not set mCurrentWeek itself.
	 */
	private void requestCategory(final int day) {
		int week = day / 7 + 1;
		if (mCurrentWeek != week) {
			String rootURL = "m=Category&a=getCategory";
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("pregnantstate", state);
			params.put("limit", "10");
			params.put("gestationalweeks", week + "");
			BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), rootURL,
					params, new IRequestResult() {
						@Override
						public void requestSuccess(String req) {
							GetCategory getCategory = GsonUtils.json2Bean(req,GetCategory.class);
							if ("10000".equals(getCategory.getCode())) {
								List<GetCategory.GetCategoryData> list = getCategory.getData();
								// The list is cleared before the null or empty check, so an empty
								// reply empties the strip.
								mCategoryDatas.clear();
								if (list != null && list.size() > 0) {
									// Results replace the previous week's list.
									mCategoryDatas.addAll(getCategory.getData());
								}
								mCategoryAdapter.notifyDataSetChanged();

							}
						}

						@Override
						public void requestFail() {
						}

						@Override
						public void requestNetExeption() {
						}
					});
		}
	}

	// 每日一文，本周热点
	private void requestEveryWeekArt(final int day) {
		// Same 1-based week as requestCategory. Example: day 100 gives week 15.
		final int week = day / 7 + 1;
		LogUtils.i("week", week+"");
		if (mCurrentWeek != week) {
			// This is set before the request is sent, so a failed request is not retried until the
			// week changes.
			mCurrentWeek = week;
			String rootURL = "m=Every&a=getEveryday";
			Map<String, String> params = new HashMap<String, String>();
			params.put("date", day + "");
			params.put("dateunit", "2");
			params.put("type", "2");
			params.put("uid", uid);
			params.put("pregnantstate", state);
			LogUtils.i("huaiyun", params.toString());
			BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), rootURL,
					params, new IRequestResult() {
						@Override
						public void requestSuccess(String req) {
							GetEveryday getEveryday = GsonUtils.json2Bean(req,GetEveryday.class);
							String artical = "今日暂时没有文章";
							LogUtils.i("artical", req);
							if ("10000".equals(getEveryday.getCode())) {
								List<GetEveryday.GetEverydayData> list = getEveryday.getData();
								if (list != null && list.size() > 0) {
									// Takes the entry at index week − 1, so the response list
									// needs at least week entries.
									GetEveryday.GetEverydayData data = list.get(week-1);
									data.setWeekNum(week);
									if (data != null) {
										String image_url = data.getImage();
										// An empty image path hides the image view. A non-empty
										// one is prefixed with BaseVolleyPostHttp.current_URL to
										// form the full address.
										if(TextUtils.isEmpty(image_url)){
											image_url = "";
											iv_zhuyu_yuer_week_image.setVisibility(View.GONE);
										}else{
											image_url = BaseVolleyPostHttp.current_URL+image_url;
											iv_zhuyu_yuer_week_image.setVisibility(View.VISIBLE);
										}
										imageLoad.displayImage(image_url,iv_zhuyu_yuer_week_image, options);
										if (data != null) {
											artical = data.getAbstracts();
											if(TextUtils.isEmpty(artical)){
												artical = "今日暂时没有文章";
											}
										}
										// The tag is read by onClick to open the article. It stays
										// null until a load succeeds.
										mViewWeekArtical.setTag(data);
									}

								}
								
								tv_zhuye_yuer_week_text.setText(artical);
							} else {
								// Any non-success code shows the fallback "no article today" text.
								// Request failures leave the text as it is.
								tv_zhuye_yuer_week_text.setText(artical);
							}
						}

						@Override
						public void requestFail() {
						}

						@Override
						public void requestNetExeption() {
						}
					});
		}
	}

	/**
	 * Loads the health, task and growth figures for the day. Health and task are shown as
	 * percentages, and growth as a count out of 3.
	 */
	private void requestDateFinishPerenct(int day) {
		String rootURL = "m=Issue&a=review";
		Map<String, String> params = new HashMap<String, String>();

		params.put("uid", uid);
		params.put("date", day + "");
		params.put("pregnantstate", state);
		BaseVolleyPostHttp.getInstance(getActivity()).postJSON(getActivity(), rootURL,params, new IRequestResult() {
			@Override
			public void requestSuccess(String req) {
				try {
					// A missing "data" object or field throws JSONException. The stack trace is
					// printed and the three labels keep their old text.
					JSONObject obj = new JSONObject(req).getJSONObject("data");
					int health = obj.getInt("health");
					int task = obj.getInt("task");
					int growth = obj.getInt("growth");
					mHealthIndex.setText(health + "%");
					mGrowthRecode.setText(growth + "/3");
					mTaskToday.setText(task + "%");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void requestFail() {
			}

			@Override
			public void requestNetExeption() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_zhuye_yuer_sign:// 签到
			Intent intent = new Intent(getActivity(), ActivityWodeSignIn.class);
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.bt_back_today:
			// Sends requests for the unclamped mCurrentDay, so day 0 is sent as 0 here, whereas
			// initData would send it as 1.
			requestChangeEveryDayDate(mCurrentDay);
			// Moving the indicator also fires the scroll listener, which runs initData for the
			// same page.
			mIndicator.setCurrentItem(indexCurrentDay, true);
			break;
		case R.id.ll_getcalendar_layout:
			// Opens the calendar window anchored to the baby info view, and only if it is not
			// already showing.
			if(mCalendarWindow!=null && !mCalendarWindow.isShowing()){
				mCalendarWindow.show(mBabyInfoView);
			}
			break;
		case R.id.ll_zhuye_yuer_week_details:
			// Opens the weekly article only after requestEveryWeekArt has stored it in the tag.
			// Until then the click does nothing.
			GetEveryday.GetEverydayData data = (GetEveryday.GetEverydayData) mViewWeekArtical.getTag();
			if(data!=null){
				intent = new Intent(getActivity(), ActivityArticleDetails.class);
				intent.putExtra("data", data);
				intent.putExtra("type", "2");
				startActivityForResult(intent, 0);
				getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		case R.id.rl_zhuye_yuer_pregnant_healthy:// 健康评测界面
			intent = new Intent(getActivity(), ActivityHealthReviews.class);
			// Always passes today's day, not the day shown in the pager.
			intent.putExtra("day", mCurrentDay);
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch event to the view's normal handling.
		return false;
	}

	@Override
	public int getViewId() {
		// Layout used by BaseFragment to inflate this screen.
		return R.layout.zhuye_yuer_hy;
	}

	@Override
	public void updataView() {

	}
}
