/*
 * Shows one day's health review for the signed-in user. It reads the day count from the starting
 * intent and the uid and state from preferences, then sends five POST requests. Their callbacks
 * fill the health-index list, the task list, the completion summary, the last weight and
 * fetal-movement or height values, and the photo gallery. The state string picks the weight range
 * and whether the second wheel records fetal movement (state "1") or height (state "2"). Two
 * buttons each toggle between opening a wheel panel and saving its value through
 * editBabyGrowthRecode, and isUpdateWeight tells that method which value to send; the gallery
 * reloads after a successful photo push or a finished-growth-record broadcast.
 */
package com.caldenex.qye.activity.extended;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.adapter.HealthImageThumsAdpater;
import com.caldenex.qye.adapter.HealthImagesViewPagerAdapter;
import com.caldenex.qye.adapter.HealthListAdapter;
import com.caldenex.qye.adapter.HealthTasksAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetAnswer;
import com.caldenex.qye.bean.GetPhoto;
import com.caldenex.qye.bean.GetTask;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.HorizontalListView;
import com.caldenex.qye.view.MyListView;
import com.caldenex.qye.view.TuneWheel;
import com.caldenex.qye.view.TuneWheelFull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康评测界面
 */
public class ActivityHealthReviews extends FragmentActivity implements View.OnClickListener {
	//健康指数、成长记录、今日任务完成度
	private TextView mHealthIndex,mGrowthRecode,mTaskToday;
	
	//健康指标、记录，今日任务
	private MyListView mIndexListView,mTaskListView;
	private BaseAdapter mIndexAdapter = null;
	/**
	 * Filled only by appending in requestHealthIndex, which runs once from initData, so this list
	 * is never cleared.
	 */
	private List<GetAnswer.GetAnswerData> mIndexDatas = new ArrayList<GetAnswer.GetAnswerData>();
	private BaseAdapter mTasksAdapter;
	/**
	 * Appended to by requestHealthTask in the same way as mIndexDatas; its adapter also receives
	 * every onActivityResult call.
	 */
	private List<GetTask.GetTaskData> mTasksDatas = new ArrayList<GetTask.GetTaskData>();
	
	//day：上个界面传递的天数
	private int day = 0;
	private String uid;
	/**
	 * Compared against "1" and "2" throughout; any other value leaves min_weight and max_weight at
	 * 0 and the second wheel without a range.
	 */
	private String state;
	
	//体重及其可选的最小最大值
	private TextView mTVLastWeight;
	private TextView mTVChangeWeight;
	private TuneWheelFull mWeightTuneWheel;
	private TextView mTVUpdateWeight;
	/**
	 * Set in initBundle from state, and must be set before initView hands the range to the weight
	 * wheel.
	 */
	private int min_weight;
	private int max_weight;
	
	//胎动或者身高
	private View mFetalView;
	private TuneWheelFull mFetalTuneWheel;
	private TextView mTVLastFetal;
	private TextView mTVChangeFetal;
	private TextView mTVUpdateFetal;
	/**
	 * Range for the second wheel when it records fetal movement; min_height and max_height are
	 * used instead when it records height.
	 */
	private int min_fetal = 1;
	private int max_fetal = 200;
	private int min_height = 40;
	private int max_height = 135;
	
	//体重，高度相对应的显示view
	private View mRLWeightView;
	private View mRLFetalView;
	private TextView mTVDesFetalOrHeight;
	private TextView mUnitFetalOrHeight;
	//判断是否是更新体重
	private boolean isUpdateWeight;
	
	//大图的viewpager，小图的listView，照片集view，左右箭头的imageView
	private View mPhotosView;
	private ViewPager mBigImageViewPage;
	private HorizontalListView mSmallImageListView;
	/**
	 * URLs of the group currently shown in the pager; changed in place with clear and addAll, each
	 * change followed by notifyDataSetChanged, never reassigned.
	 */
	private List<String> mBigImgsDatas = new ArrayList<String>();
	/**
	 * Holds only photo items whose isimages value is "1", so a thumbnail's position is its index
	 * here.
	 */
	private List<GetPhoto.GetPhotoData> mSmallImgsDatas = new ArrayList<GetPhoto.GetPhotoData>();
	private HealthImagesViewPagerAdapter mBigImgsAdapter;
	private BaseAdapter mSmallImagesAdapter;
	private ImageView mIndexImageLeft;
	private ImageView mIndexImageRight;
	
	/**
	 * Request code for the photo-adding screen; a successful result triggers a gallery reload in
	 * onActivityResult.
	 */
	public static final int ACTION_PUSH_MOOD = 256;
	private final int ACTION_LOOK_TIME_AXIS = 257;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_yuer_health_evaluation);
		// The order matters: initBundle sets state and the weight range that initView passes to
		// the wheel, and initData needs the views that initView looks up.
		initBundle();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initBundle, so the receiver is released when the
		// activity is destroyed.
		unregisterReceiver(boradcastReceiver);
		super.onDestroy();
	}

	private void initBundle() {
		// A missing extra gives day 0.
		day = (getIntent()).getIntExtra("day", 0);
		uid = PrefUtils.getString(this, "uid", "");
		state = PrefUtils.getString(this, "state", "1");
		// Weight range per state: "1" allows 35 to 150, "2" allows 2 to 50.
		if(state.equals("1")){
			min_weight = 35;
			max_weight = 150;
		}else if(state.equals("2")){
			min_weight = 2;
			max_weight = 50;
		}
		// Registered during onCreate and held until onDestroy; the receiver field is already built
		// when the activity object is constructed.
		IntentFilter newFilter = new IntentFilter();
		newFilter.addAction("android.intent.action.FinishGrowRecord");
		registerReceiver(boradcastReceiver, newFilter);
	}
	private void initView() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText("健康评测");
		mHealthIndex = (TextView) findViewById(R.id.tv_health_index);
		mGrowthRecode = (TextView) findViewById(R.id.tv_growth_recode);
		mTaskToday = (TextView) findViewById(R.id.tv_task_today);
		mIndexListView = (MyListView) findViewById(R.id.evaluation_health_index);
		mIndexAdapter = new HealthListAdapter(this, mIndexDatas);
		mIndexListView.setAdapter(mIndexAdapter);
		
		mTaskListView = (MyListView) findViewById(R.id.evaluation_task_today);
		mTasksAdapter = new HealthTasksAdapter(this, mTasksDatas);
		mTaskListView.setAdapter(mTasksAdapter);
		
		mTVLastWeight = (TextView) findViewById(R.id.last_weight_text);
		mTVChangeWeight = (TextView) findViewById(R.id.tv_change_weight);
		mTVUpdateWeight = (TextView) findViewById(R.id.bt_update_weight);
		mTVUpdateWeight.setOnClickListener(this);
		mWeightTuneWheel = (TuneWheelFull) findViewById(R.id.weight_scaleview);
		// Relies on min_weight and max_weight already being set by initBundle.
		mWeightTuneWheel.setValuseDuring(min_weight, max_weight);
		mWeightTuneWheel.setOnValueChangerListener(new TuneWheel.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				// Echoes the wheel value as text, e.g. 52.5 shows as "52.5"; editBabyGrowthRecode
				// later reads this text as the weight to send.
				mTVChangeWeight.setText(value+"");
			}
		});
		
		mRLWeightView = findViewById(R.id.rl_evaluation_weight);
		//胎动或者身高view
		mFetalView = findViewById(R.id.fetal_view);
		mRLFetalView = findViewById(R.id.rl_evaluation_frequency);
		mTVLastFetal = (TextView) findViewById(R.id.last_fetal_text);
		mTVChangeFetal = (TextView) findViewById(R.id.tv_change_frequency);
		mTVUpdateFetal = (TextView) findViewById(R.id.bt_update_fetal);
		mTVUpdateFetal.setOnClickListener(this);
		mFetalTuneWheel = (TuneWheelFull) findViewById(R.id.frequency_scaleview);
		// No range is set here; initData sets it once the state is known.
		mFetalTuneWheel.setOnValueChangerListener(new TuneWheel.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				mTVChangeFetal.setText(value+"");
			}
		});
		mTVDesFetalOrHeight = (TextView) findViewById(R.id.tv_fetal_or_height);
		mUnitFetalOrHeight = (TextView) findViewById(R.id.tv_change_fetal_unite);
		
		mPhotosView = findViewById(R.id.growth_photo_recode_view);
		//图片控件
		mBigImageViewPage = (ViewPager) findViewById(R.id.big_image_vp);
		mBigImgsAdapter = new HealthImagesViewPagerAdapter(this, mBigImgsDatas);
		mBigImageViewPage.setAdapter(mBigImgsAdapter);
		// Arrow visibility follows the selected page: with three images, page 0 hides left and
		// shows right, page 1 shows both, and page 2 shows left and hides right.
		mBigImageViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(position>0){
					mIndexImageLeft.setVisibility(View.VISIBLE);
					if(position<mBigImgsDatas.size()-1){
						mIndexImageRight.setVisibility(View.VISIBLE);
					}else{
						mIndexImageRight.setVisibility(View.GONE);
					}
				}else{
					mIndexImageLeft.setVisibility(View.GONE);
					mIndexImageRight.setVisibility(View.VISIBLE);
				}
			}
			@Override public void onPageScrolled(int position, float pos, int position2) {}
			@Override public void onPageScrollStateChanged(int state) {}
		});
		
		// Both arrows start hidden; requestBigImages shows the right one once the first loaded
		// group has more than one URL.
		mIndexImageLeft = (ImageView) findViewById(R.id.image_index_left);
		mIndexImageLeft.setOnClickListener(this);
		mIndexImageRight = (ImageView) findViewById(R.id.image_index_right);
		mIndexImageRight.setOnClickListener(this);
		mIndexImageLeft.setVisibility(View.GONE);
		mIndexImageRight.setVisibility(View.GONE);
		mSmallImageListView = (HorizontalListView) findViewById(R.id.small_image_hlv);
		
		mSmallImagesAdapter = new HealthImageThumsAdpater(this, mSmallImgsDatas);
		mSmallImageListView.setAdapter(mSmallImagesAdapter);
		mSmallImageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Expects the thumbnail's image view to carry its group's URL list as a tag; that
				// list replaces the pager content, and the clicked item's comment becomes the
				// pager's info text.
				List<String> urls = (List<String>) view.findViewById(R.id.iv_zhuye_yuer_health_evaluation_image_item).getTag();
				if(urls != null){
					mBigImgsDatas.clear();
					mBigImgsDatas.addAll(urls);
					mBigImgsAdapter.setInfo(mSmallImgsDatas.get(position).getComment());
					mBigImgsAdapter.notifyDataSetChanged();
				}else{
					ToastUtils.showToast(ActivityHealthReviews.this, "找不到目标图库");
				}
			}
		});
		
		findViewById(R.id.btn_add_photos).setOnClickListener(this);
		findViewById(R.id.btn_add_time).setOnClickListener(this);
	}

	private void initData() {
		// For state "1", the second wheel appears only from week 17, using integer division: day
		// 118 gives 16 and hides it, day 119 gives 17 and shows it.
		if(state.equals("1")){
			if(day/7<17){
				mFetalView.setVisibility(View.GONE);
			}else{
				mTVDesFetalOrHeight.setText("今日胎动频率");
				mUnitFetalOrHeight.setText("次");
				mTVLastFetal.setText("0次");
				mFetalView.setVisibility(View.VISIBLE);
				mFetalTuneWheel.setValuseDuring(min_fetal, max_fetal);
			}
		}else if(state.equals("2")){
			mFetalView.setVisibility(View.VISIBLE);
			mTVDesFetalOrHeight.setText("今日宝宝身高");
			mUnitFetalOrHeight.setText("cm");
			mTVLastFetal.setText("0cm");
			mFetalTuneWheel.setValuseDuring(min_height, max_height);
		}
		// The edit panel stays closed until its update button is pressed.
		mRLFetalView.setVisibility(View.GONE);
		// The five requests are independent: none of their callbacks starts another request, and
		// each updates its own views.
		getGrowthRecode();
		requestHealthIndex();
		requestHealthTask();
		requestBigImages();
		requestDateFinishPerenct();
	}
	/**
	 * 健康指标
	 */
	private void requestHealthIndex() {
		// Only code "10000" adds rows; null from json2Bean or another code changes nothing and
		// shows no message, while request and network failures show a toast.
		String rootURL = "m=Issue&a=getAnswer";
		Map<String, String> params = new HashMap<String, String>();
		params.put("date",day+"");
		params.put("pregnantstate",state);
		params.put("uid",uid);
		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						GetAnswer getAnswer = GsonUtils.json2Bean(req, GetAnswer.class);
						if(getAnswer!=null){
							String code = getAnswer.getCode();
							if("10000".equals(code)){
								List<GetAnswer.GetAnswerData> list = getAnswer.getData();
								if(list!=null&&list.size()>0){
									mIndexDatas.addAll(list);
								}
								mIndexAdapter.notifyDataSetChanged();
							}
						}
					}
					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(ActivityHealthReviews.this, 
								ActivityHealthReviews.this.getString(R.string.net_error));
					}
					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(ActivityHealthReviews.this,
								ActivityHealthReviews.this.getString(R.string.net_conected_error));
					}
				});
	}
	/**
	 * 获取今日任务
	 */
	private void requestHealthTask() {
		String rootURL = "m=Issue&a=getTask";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid",uid);
		params.put("date",day+"");
		params.put("dateunit","1");
		params.put("pregnantstate",state);
		params.put("type","12");
		// Unlike requestHealthIndex, failures here are silent and leave the task list as it is.
		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						GetTask getTask = GsonUtils.json2Bean(req, GetTask.class);
						if(getTask!=null){
							String code = getTask.getCode();
							if("10000".equals(code)){
								List<GetTask.GetTaskData> list = getTask.getData();
								if(list!=null&&list.size()>0){
									mTasksDatas.addAll(list);
								}
								mTasksAdapter.notifyDataSetChanged();
							}
						}
					}
					@Override public void requestFail() {}
					@Override public void requestNetExeption() {}
				});
	}
	/**
	 * 成长记录照片
	 */
	private void requestBigImages() {
		String rootURL = "m=Every&a=getPhoto";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid",uid);
		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						GetPhoto getPhoto = GsonUtils.json2Bean(req, GetPhoto.class);
						// Nothing changes when the reply cannot be parsed.
						if(getPhoto == null){
							return;
						}
						int code = getPhoto.getCode();
						// On success both lists are emptied and the adapters notified first, so a
						// reload never keeps stale thumbnails or pages.
						if(10000==code){
							mSmallImgsDatas.clear();
							mBigImgsDatas.clear();
							mBigImgsAdapter.notifyDataSetChanged();
							mSmallImagesAdapter.notifyDataSetChanged();
							List<GetPhoto.GetPhotoData> list = getPhoto.getData();
							if(list != null){
								int size = list.size();
								if(size>0){
									for (int i = 0; i < size; i++) {
										GetPhoto.GetPhotoData item = list.get(i);
										String isImage = item.getIsimages();
										// For example, items flagged "1", "0", "1" give two
										// thumbnails, at positions 0 and 1.
										if("1".equals(isImage)){
											mSmallImgsDatas.add(item);
										}
									}
									// With no image items, this returns after the adapters were
									// notified of the cleared lists.
									if(mSmallImgsDatas==null||mSmallImgsDatas.size()<=0){
										return ;
									}
									// The first thumbnail's group is shown in the pager at once,
									// the same content a click on position 0 would load.
									GetPhoto.GetPhotoData item = mSmallImgsDatas.get(0);
									if(item != null){
										List<String> images = item.getImageurl();
										// The right arrow is shown only when the first group has
										// more than one URL.
										if(images.size()>1){
											mIndexImageRight.setVisibility(View.VISIBLE);
										}
										mBigImgsDatas.addAll(images);
										mBigImgsAdapter.setInfo(item.getComment());
										mBigImgsAdapter.notifyDataSetChanged();
										mSmallImagesAdapter.notifyDataSetChanged();
									}
								}
							}
						}else{
							// For other codes, the photo section is hidden only if no thumbnails
							// were loaded earlier, so a failed reload keeps an existing gallery.
							if(mSmallImgsDatas.size()<=0){
								mPhotosView.setVisibility(View.GONE);
							}
						}
					}
					@Override public void requestFail() {}
					@Override public void requestNetExeption() {}
				});
	}
	/**
	 * 某天任务完成度
	 */
	private void requestDateFinishPerenct() {
		String rootURL = "m=Issue&a=review";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid",uid);
		params.put("date",day+"");
		params.put("pregnantstate",state);
		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						try {
							// The code field is not checked here. A missing key throws
							// JSONException, which is caught; all three texts are set only after
							// all three reads succeed. For example, health 80, task 50 and growth
							// 2 show as "80%", "50%" and "2/3".
							JSONObject obj = new JSONObject(req).getJSONObject("data");
							int health  = obj.getInt("health");
							int task  = obj.getInt("task");
							int growth  = obj.getInt("growth");
							mHealthIndex.setText(health+"%");
							mGrowthRecode.setText(growth+"/3");
							mTaskToday.setText(task+"%");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					@Override public void requestFail() {}
					@Override public void requestNetExeption() {}
				});
	}
	
	
	/**
	 * 获取宝宝生长记录
	 */
	private void getGrowthRecode(){
		String rootURL = "m=Every&a=getDiary";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid",uid);
		params.put("date",day+"");
		params.put("pregnantstate",state);
		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						try {
							JSONObject data = new JSONObject(req);
							int code = data.getInt("code");
							// On 10000, the weight is shown with "kg" and the second value as
							// fetal movement or height, chosen by state; both edit panels are then
							// closed.
							if(10000==code){
								JSONObject obj = data.getJSONObject("data") ;
								String weight = obj.getString("weight");
								mTVLastWeight.setText(weight+"kg");
								if(state.equals("1")){
									String fetalmovement = obj.getString("fetalmovement");
									mTVLastFetal.setText(fetalmovement+"次");
								}else if(state.equals("2")){
									String height = obj.getString("height");
									mTVLastFetal.setText(height+"cm");
								}
								mRLFetalView.setVisibility(View.GONE);
								mRLWeightView.setVisibility(View.GONE);
							}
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
	/**
	 * 修改宝宝生长记录
	 */
	private void editBabyGrowthRecode(){
		String rootURL = "m=Every&a=updateDiary";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid",uid);
		params.put("date",day+"");
		params.put("pregnantstate",state);
		
		String fetalOrHeight = mTVChangeFetal.getText().toString().trim();
		// Empty wheel text is sent as "0".
		if(TextUtils.isEmpty(fetalOrHeight)){
			fetalOrHeight = "0";
		}
		// Only one value is sent per call: with isUpdateWeight the weight key is added, otherwise
		// fetalmovement for state "1" or height for state "2".
		if(state.equals("1")){
			if(isUpdateWeight){
				params.remove("fetalmovement");
			}else{
				params.put("fetalmovement", fetalOrHeight);
			}
		}else if(state.equals("2")){
			if(isUpdateWeight){
				params.remove("height");
			}else{
				params.put("height", fetalOrHeight);
			}
		}
		
		String weight = mTVChangeWeight.getText().toString().trim();
		if(TextUtils.isEmpty(weight)){
			weight = "0.0";
		}
		if(isUpdateWeight){
			params.put("weight", weight);
		}else{
			params.remove("weight");
		}
		// isUpdateWeight is set by onClick just before this call. For example, saving weight text
		// "52.5" sends weight=52.5 and, on success, shows "52.5kg" as the last weight.
		final boolean updateWeight = isUpdateWeight;
		final String sentValue = isUpdateWeight ? mTVChangeWeight.getText().toString()
				: mTVChangeFetal.getText().toString();
		
		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {
					@Override
					public void requestSuccess(String req) {
						try {
							JSONObject json = new JSONObject(req);
							int code = json.getInt("code");
							if(10000==code){
								ToastUtils.showToast(ActivityHealthReviews.this, "保存成功");
								// The flag and value are captured when the request was sent,
								// not read when the response arrives.
								if(updateWeight){
									mTVLastWeight.setText(sentValue+"kg");
								}
								if(!updateWeight){
									String s = state.equals("1")?"次":"cm";
									mTVLastFetal.setText(sentValue+s);
								}
							}else{
								// Codes other than 10000 are turned into a message by
								// ErrorCodeToast.
								ErrorCodeToast.showErrorToast(ActivityHealthReviews.this, code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(ActivityHealthReviews.this,
								ActivityHealthReviews.this.getString(R.string.net_error));
					}
					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(ActivityHealthReviews.this,
								ActivityHealthReviews.this.getString(R.string.net_conected_error));
					}
				});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.bt_update_weight:
			// The button label doubles as its state: "更新" opens the weight panel and turns the
			// label to "保存"; the next press saves, restores the label and closes the panel.
			if(mTVUpdateWeight.getText().toString().equals("更新")){
				mRLWeightView.setVisibility(View.VISIBLE);
				mTVUpdateWeight.setText("保存");
			}else{
				// Must be set before editBabyGrowthRecode, which reads it to choose the value to
				// send.
				isUpdateWeight = true;
				editBabyGrowthRecode();
				mTVUpdateWeight.setText("更新");
				mRLWeightView.setVisibility(View.GONE);
			}
			break;
		case R.id.bt_update_fetal:
			if(mTVUpdateFetal.getText().toString().equals("更新")){
				mRLFetalView.setVisibility(View.VISIBLE);
				mTVUpdateFetal.setText("保存");
			}else{
				// Set to false so editBabyGrowthRecode sends fetal movement or height instead of
				// weight.
				isUpdateWeight = false;
				editBabyGrowthRecode();
				mTVUpdateFetal.setText("更新");
				mRLFetalView.setVisibility(View.GONE);
			}
			break;
		case R.id.image_index_left:
			int index = mBigImageViewPage.getCurrentItem();
			// Steps back with animation only when a previous page exists.
			if(index > 0){
				mBigImageViewPage.setCurrentItem(index-1,true);
			}
			break;
		case R.id.image_index_right:
			int index_right = mBigImageViewPage.getCurrentItem();
			int size = mBigImgsDatas.size();
			// Steps forward, without animation, only while a later page exists; for example, index
			// 1 of 3 goes to 2, and index 2 stays.
			if (index_right >= 0 && index_right < size-1) {
				mBigImageViewPage.setCurrentItem(index_right+1,false);
			}
			break;
		case R.id.btn_add_photos:
			Intent intent = new Intent(this,FragmentRecordTime.class);
			// Passes day as the "date" extra; the result comes back under ACTION_PUSH_MOOD.
			intent.putExtra("date", day);
			startActivityForResult(intent,ACTION_PUSH_MOOD);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_add_time:
			Intent intent1 = new Intent(this,ActivityTimeAxis.class);
			intent1.putExtra("date", day);
			// Request code 0 falls to the default branch in onActivityResult, so only the task
			// adapter sees this result.
			startActivityForResult(intent1,0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ACTION_PUSH_MOOD:
			// Reloads only for RESULT_OK with a non-null intent whose isPushSuccess extra is true.
			if(resultCode==RESULT_OK&&data!=null){
				boolean isPushSuccess = data.getBooleanExtra("isPushSuccess", false);
				if(isPushSuccess){
					requestBigImages();
				}
			}
			break;
		default:
			break;
		}
		// Every result, whatever its request code, is forwarded to the task adapter.
		if(mTasksAdapter != null){
			((HealthTasksAdapter)mTasksAdapter).onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * 成长记录完成后更新照片集
	 */
	private BroadcastReceiver boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without this extra, or with it false, is ignored.
			boolean isFinish = intent.getBooleanExtra("isFinishGrowRecorde", false);
			if (isFinish) {
				requestBigImages();
			}
		}
	};
}
