/*
 * Shows one activity record passed in through the intent and lets the user open its map location,
 * its full content page or its registration form. onCreate builds the image loader, reads the
 * extras, binds the views and then fills them, so initData depends on both the loader and the view
 * fields being set first. The enrollment counts and the start and end times decide the status line
 * and whether the registration button can be clicked. A successful registration comes back through
 * onActivityResult, which marks the record as signed and hands it back to the caller before the
 * page closes.
 */
package com.caldenex.qye.activity.extended;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.MainActivity;
import com.caldenex.qye.activity.map.GeoCoderMapActivity;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.GetActivity;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.ToastUtils;

/**
 * 活动详情
 */
public class ActivityDetail extends FragmentActivity implements View.OnClickListener{
	
	private ImageView mIVTopImage;
	private TextView  mTVActivityContent;
	private TextView  mTVPopCount;
	private TextView  mTVTime;
	private TextView  mTVTimeDuring;
	private TextView  mTVMoney;
	private TextView  mTVAddress;
	
	private TextView  mTVDetail;
	private TextView  mTVActionDetail;
	private TextView  mTVTakeWay;
	private TextView mRegistration;
	
	private ImageLoader imageLoad;
	private DisplayImageOptions options;
	
	/**
	 * Page code passed, with the start and end timestamps, to UserAccessStatistics when the back
	 * button closes the page.
	 */
	public static final int CODE = 5011;
	
	/**
	 * Both timestamps are in milliseconds, set in onCreate and in onClick; the gap between them is
	 * the time spent on the page.
	 */
	public long startTimeStamp;
	public long endTimeStamp;
	
	private GetActivity.GetActivityData mActivityData;
	/**
	 * Request code for the registration screen, so onActivityResult can tell its result apart from
	 * the map and content pages, which both use 0.
	 */
	private final int ACTION_REGISTER = 256;
	private Handler mHandler = new Handler();
	
	/**
	 * When true, the registration button shows the signed-up text, and this check wins over every
	 * other one in initData.
	 */
	private boolean isMySelf;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_huodong_content_item_content);
		startTimeStamp = System.currentTimeMillis();
		
		init();
		initBundle();
		initView();
		initData();
	}
	
	
	// 获取传过来的参数
	private void initBundle(){
		// Null when the caller sent no record; initData then shows a toast and closes the page
		// after two seconds.
		this.mActivityData = (GetActivity.GetActivityData) getIntent().getSerializableExtra("activity");
		this.isMySelf = getIntent().getBooleanExtra("isMySelf", false);
	}
	
	private void init(){
		this.imageLoad = ImageLoader.getInstance();
		this.options =  new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.zhanweitu022x)
        .showImageForEmptyUri(R.drawable.zhanweitu022x)
        .showImageOnFail(R.drawable.zhanweitu022x)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
		
		// Sets up the ImageLoader singleton with default settings before initData calls
		// displayImage.
		this.imageLoad.init(ImageLoaderConfiguration.createDefault(this));
	}
	
	private void initView(){
		
		findViewById(R.id.left_btn).setOnClickListener(this);
		
		((TextView) findViewById(R.id.title_tv)).setText("活动详情");
		
		this.mIVTopImage = (ImageView) findViewById(R.id.iv_zhuye_huodong_item_extended_image);
		this.mTVActivityContent = (TextView) findViewById(R.id.tv_zhuye_huodong_item_extended_title);
		this.mTVPopCount = (TextView) findViewById(R.id.tv_zhuye_huodong_item_extended_people);
		this.mTVTime = (TextView) findViewById(R.id.tv_zhuye_huodong_item_extended_pace);
		this.mTVTimeDuring = (TextView) findViewById(R.id.tv_zhuye_huodong_item_extended_time);
		this.mTVMoney = (TextView) findViewById(R.id.tv_zhuye_huodong_item_extended_cost);
		this.mTVAddress = (TextView) findViewById(R.id.tv_zhuye_huodong_item_extended_address);
		this.mTVAddress.setOnClickListener(this);
		this.mTVDetail = (TextView) findViewById(R.id.tv_zhuye_huodong_item_extended_introduction);
		this.mTVActionDetail = (TextView) findViewById(R.id.bt_more_huodong_content_item);
		this.mTVActionDetail.setOnClickListener(this);
		findViewById(R.id.bt_more_huodong_content_item).setOnClickListener(this);
		this.mTVTakeWay = (TextView) findViewById(R.id.tv_zhuye_huodong_item_extended_route);
		
		
		this.mRegistration = (TextView) findViewById(R.id.iv_tj_huodong_content_item_registration);
		// Setting a click listener makes the view clickable, and initData may turn that off
		// afterwards, so initData must run after this method.
		this.mRegistration.setOnClickListener(this);
		
	}
	
	private void initData(){
		
		if(mActivityData != null){
			String imageUrl = this.mActivityData.getImages();
			if(TextUtils.isEmpty(imageUrl)){
				imageUrl = "";
			}else{
				// The server gives a relative path, so the base URL is put in front. An empty path
				// stays empty, and the loader then shows the placeholder image set in init.
				imageUrl = BaseVolleyPostHttp.current_URL + imageUrl;
			}
			
			
			this.imageLoad.displayImage(imageUrl, this.mIVTopImage,this.options);
			
			String abstracts = this.mActivityData.getAbstracts();
			if(TextUtils.isEmpty(abstracts)){
				abstracts = "本次活动无摘要";
			}
			this.mTVActivityContent.setText(abstracts);
			
			String address = this.mActivityData.getAddress();
			if(TextUtils.isEmpty(address)){
				address = "外星";
			}
			
			this.mTVAddress.setText(address);
			
			String busroutes = this.mActivityData.getBusroutes();
			if(TextUtils.isEmpty(busroutes)){
				busroutes = "找不到乘车路线";
			}
			
			this.mTVTakeWay.setText(busroutes);
			
			String money = this.mActivityData.getDeductiongold();
			// Only whether the deduction is non-zero decides the label: "0" or an empty value
			// gives the free label and "20" gives the paid one. The amount itself is not shown.
			if(TextUtils.isEmpty(money) || money.equals("0")){
				money = "免费票";
			}else{
				money = "收费票";
			}
			
			this.mTVMoney.setText(money);
			
			String enrollCount = this.mActivityData.getEnrollcount();
			if(TextUtils.isEmpty(enrollCount)){
				enrollCount = "0";
			}
			
			String allCount = this.mActivityData.getEnrolllimt();
			if(TextUtils.isEmpty(allCount)){
				allCount = "0";
			}
			
			this.mTVPopCount.setText(enrollCount + "/" + allCount);
			
			// Missing counts become "0" above, but any other non-numeric text throws
			// NumberFormatException here.
			int countNum = Integer.parseInt(enrollCount);
			int allCountNum = Integer.parseInt(allCount);
			
			boolean isCanReg = false;
			
			// Registration is open only while fewer people are enrolled than the limit: 3/5 allows
			// it and 5/5 does not. A missing limit becomes 0, so 0/0 counts as full.
			if(countNum < allCountNum){
				isCanReg = true;
			}
			
			
			String startString = mActivityData.getStarttime();
			
			long startTime = TextUtils.isEmpty(startString) ? 0 : Long.parseLong(startString);
			
			String endString = mActivityData.getEndtime();
			
			long endTime = TextUtils.isEmpty(endString) ? 0 : Long.parseLong(endString);
			
			// The start and end times are in seconds, so the clock is divided by 1000 to match
			// them. A missing time becomes 0, which reads as already started and already ended.
			long current = System.currentTimeMillis()/1000;
			
			int insign = this.mActivityData.getIssign();
			
			String state = "活动正在进行";
			
			if(!isCanReg){
				// 已达到人数上限
				state = "活动火热进行中...";
			}else{
				// When the activity is not full, a future start gives the preparing text, and a
				// past end then replaces it with the closed text because the end check runs
				// second.
				if(startTime > current){
					state = "活动正在火热筹备中...";
				}
				
				if(endTime < current){
					state = "活动已经截止";
				}
			}
			
			this.mTVTime.setText(state);
			
			// 根据情况来处理报名
			String sign = "我要报名";
			// The branches below are checked in order: own record, already signed, full, then
			// ended. For example, a full activity the user already joined shows the signed text,
			// not the full one.
			boolean isClick = true;
			
			// 优先度
			if(isMySelf){
				// 已经报名
				isClick = false;
				sign = "已经报名";
			}else if(insign == 1){
				// 已经报名
				isClick = false;
				sign = "已经报名";
			}else if(!isCanReg){
				// 已达到上限人数
				isClick = false;
				sign = "人数达到上限，报名已经截止";
			}else if(endTime < current){
				isClick = false;
				sign = "活动已经结束";
				
			}else if(endTime >= current){
				isClick = true;
				sign = "我要报名";
			}
			
			
			
			this.mRegistration.setText(sign);
			// With clickable set to false, onClick is not called for this view, so the blocked
			// cases above cannot open the registration screen.
			this.mRegistration.setClickable(isClick);
			
			
			DataUtils.MyTimeToData(this.mTVTimeDuring, startTime, endTime);
			
			String introduce = this.mActivityData.getIntroduce();
			if(TextUtils.isEmpty(introduce)){
				introduce = "未知详情";
			}
			
			this.mTVDetail.setText(introduce);
			
			
			String points = this.mActivityData.getMapcoordinates();
			if(TextUtils.isEmpty(points)){
				// This value is used when the record has no coordinates. The tag always holds
				// longitude and latitude separated by a slash, and onClick parses it back in that
				// order.
				points = "116.53627396/39.91697792";
			}
			
			// The map target is carried on the view's tag, so the address click handler reads it
			// from the clicked view.
			this.mTVAddress.setTag(points);
			
			
		}else{
			ToastUtils.showToast(this, "活动详情找不到");
			
			// Keeps the toast visible for two seconds before the page closes.
			this.mHandler.postDelayed(new Runnable() {
				public void run() {
					ActivityDetail.this.finish();
					ActivityDetail.this
							.overridePendingTransition(0, R.anim.push_right_out);
				}
			}, 2000);
			
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
			finish();
			this.overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.tv_zhuye_huodong_item_extended_address:
			// The tag is set only in initData, and only when a record exists.
			String point = (String) v.getTag();
			
			String[] poi = point.split("/");
			
			double longitude = Double.parseDouble(poi[0]); // 经度
			double latitude = Double.parseDouble(poi[1]);// 纬度
			
			// LatLonPoint takes latitude first, so the two parsed values are passed in the reverse
			// of their stored order.
			LatLonPoint p = new LatLonPoint(latitude, longitude);
			
			if(p != null){
				Intent intent = new Intent(this,GeoCoderMapActivity.class);
				intent.putExtra("point", p);
				startActivityForResult(intent,0);
			}
			break;
			
		case R.id.bt_more_huodong_content_item:
			// The content page needs the activity id; without one, only a toast is shown.
			if(mActivityData != null && !TextUtils.isEmpty(mActivityData.getActivityid())){
				Intent intent = new Intent(ActivityDetail.this,ActivityContentDetail.class);
				intent.putExtra("act_id", mActivityData.getActivityid());
				
				startActivityForResult(intent,0);
				this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else{
				ToastUtils.showToast(ActivityDetail.this, "缺少信息不能报名");
			}
			break;
			
		case R.id.iv_tj_huodong_content_item_registration:
			if(mActivityData != null && !TextUtils.isEmpty(mActivityData.getActivityid())){
				Intent intent = new Intent(ActivityDetail.this,ActivityRegistration.class);
				intent.putExtra("act_id", mActivityData.getActivityid());
				
				startActivityForResult(intent,ACTION_REGISTER);
				this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else{
				ToastUtils.showToast(ActivityDetail.this, "缺少信息不能报名");
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 注册
		switch (requestCode) {
		case ACTION_REGISTER:
			if(resultCode == FragmentActivity.RESULT_OK){
				// After a successful registration, the record is marked as signed (issign 1) and
				// returned to the caller with RESULT_OK in the "activity" extra.
				Intent itent = new Intent(ActivityDetail.this,MainActivity.class);
				
				this.mActivityData.setIssign(1);
				
				itent.putExtra("activity", this.mActivityData);
				
				setResult(FragmentActivity.RESULT_OK, itent);
				
				ActivityDetail.this.finish();
				ActivityDetail.this.overridePendingTransition(0, R.anim.push_right_out);
			}
			break;

		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
}
