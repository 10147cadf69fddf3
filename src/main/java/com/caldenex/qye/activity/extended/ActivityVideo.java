/*
 * Plays a group of on-demand videos passed in through the intent, with play/pause, seek and
 * enlarge controls above three tabbed fragments. initBundle picks the first item's URL, title and
 * duration. initComponent builds the VODPlayCenter player and starts it through openVideo, and
 * initView links the radio group and the pager. Player callbacks update the control icons, the
 * loading indicator and the seek bar; when a video completes, the next item is found from the
 * "wIndex" preference and played through select(), which the knowledge fragment also calls. A
 * learning record is posted for each finished video and for the whole group, and onDestroy writes
 * the current item and position to the "video" table.
 */
package com.caldenex.qye.activity.extended;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;
import com.lecloud.skin.PlayerProgressCallback;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.vod.VODPlayCenter;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.FragmentAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.GetvideoGroup;
import com.caldenex.qye.fragment.home.ketang.video.FragmentComment;
import com.caldenex.qye.fragment.home.ketang.video.FragmentDetails;
import com.caldenex.qye.fragment.home.ketang.video.FragmentKnowledge;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.DbHelper;
import com.caldenex.qye.utils.DbManager;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.NetworkUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.utils.UIUtils;
import com.caldenex.qye.view.MyRadioGroup;
import com.caldenex.qye.view.NoViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情页
 *
 */
public class ActivityVideo extends FragmentActivity implements View.OnClickListener, FragmentKnowledge.CourseSelector, SeekBar.OnSeekBarChangeListener, PlayerStateCallback, PlayerProgressCallback {
	private MyRadioGroup mrg_ketang_item_video;
	private NoViewPager nvp_ketang_item_video;
	/**
	 * Pager pages in order: knowledge, comment, details. Their indexes 0 to 2 match the three
	 * radio buttons through the two listeners in initView.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private FragmentDetails  detailFrag;
	private FragmentKnowledge knowFrag;
	private FragmentComment commentFrag;
	private LinearLayout video_layout;
	private ImageView left_btn;

	/**
	 * Items of the group from the intent; it stays null when the intent has no "video" extra. The
	 * isshow flag of each item is changed here as videos start playing.
	 */
	private ArrayList<GetvideoGroup.GetvideoGroupDataitem> mAllVideoGroup;
	private String cid;

	private FragmentAdapter mPagerAdapter;
	private VODPlayCenter mVedioPlayer;
	private ImageView mStartImage, mBiggerImage;
	private RelativeLayout mVedioLayout;
	private SeekBar mSeekBar;
	private int position;
	/**
	 * Index of the current item in mAllVideoGroup. It is kept in step with the "wIndex"
	 * preference, which is the value read back on completion and in onDestroy.
	 */
	private int currentPlayIndex;
	private TextView logeInfo;
	private Dialog mQuiteDialog;
	private ImageView mCenterParse;
	private String totalTime; //视频总时长
	/**
	 * 1 is the normal size and 2 is the enlarged one. The value is passed to changeOrientation,
	 * and the back button checks it.
	 */
	private int mCurrentOrientation = 1;
	private boolean isBackgroud = false;
	private ProgressBar progressImage;
	private GetvideoGroup.GetvideoGroupData videoDatas;//视频列表数据
	private String userId = "YOUR_LECLOUD_UU";
	/**
	 * Replaced by each item's values in initBundle and in select(). These initial values are what
	 * openVideo plays when the intent carries no items.
	 */
	private String videoUrl = "81e7427473";
	private String videoTitle = "6宣传片";
	private String videoGroupId;//视频组ID
	private String userKey = "YOUR_LECLOUD_USER_KEY";
	private String uid; //用户id
	private TextView progressTv;
	/**
	 * Last progress reported while playing; it is written to the database in onDestroy.
	 */
	private int currentPosition;//视频当前的位置
	/**
	 * Opened writable in onCreate and closed in onDestroy.
	 */
	DbHelper helper;//数据库操作对象
	SQLiteDatabase db;
	private String progressTime;

	public long startTimeStamp; //开始播放的时间

	public long endTimeStamp; //结束播放的时间

	/**
	 * Passed to UserAccessStatistics together with the start and end timestamps when the back
	 * button is pressed.
	 */
	public static final int CODE = 4021;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zhuye_ketang_content_item_video);

		// The database is opened before anything else so that onDestroy always has a connection to
		// close.
		helper =  new DbHelper(this);
		db=helper.getWritableDatabase();
		startTimeStamp=System.currentTimeMillis();


		// Order matters here. initComponent calls openVideo, which reads videoUrl, videoTitle and
		// totalTime set by initBundle. initView reads videoDatas, which is also set by initBundle.
		initBundle();

		initComponent();

		initView();
	}

	/**
	 * 取出数据
	 */
	private void initBundle() {
		// An empty uid is used when none is stored; it is sent with each learning record.
		uid = PrefUtils.getString(this, "uid", "");

		cid = getIntent().getStringExtra("cid");
		// May be null. In that case mAllVideoGroup stays null and the field defaults are used for
		// playback.
		videoDatas = (GetvideoGroup.GetvideoGroupData) getIntent().getSerializableExtra("video");
		if (videoDatas != null) {
			// This cast requires the list returned by getVideos to be an ArrayList.
			mAllVideoGroup = (ArrayList<GetvideoGroup.GetvideoGroupDataitem>) videoDatas.getVideos();
			videoGroupId = videoDatas.getVgid();
			//初始化第一个视频的播放数据
			if (mAllVideoGroup != null) {
				if (mAllVideoGroup.size() > 0) {
					currentPlayIndex = 0;
					// Resetting the stored index to 0 makes completion handling count from the
					// first item, whatever an earlier session left in the preference.
					PrefUtils.putInt(this, "wIndex", 0);
					GetvideoGroup.GetvideoGroupDataitem data = mAllVideoGroup.get(0);
					// The first item is marked as shown so that the group-complete check in
					// onStateChange counts it as played.
					mAllVideoGroup.get(0).setIsshow("1");
					if (data != null) {
						// Fallback values are used when the item fields are null. totalTime is in
						// seconds and falls back to "0", as in select().
						videoUrl = data.getVideourl() == null ? "81e7427473" : data.getVideourl();
						videoTitle = data.getVideotitle() == null ? "6宣传片" : data.getVideotitle();
						totalTime = data.getVideotime() == null ? "0" : data.getVideotime();
					}
				}
			}
		}

	}



	/**
	 * 初始化组件
	 */
	private void initComponent() {
		
		video_layout = (LinearLayout)findViewById(R.id.video_layout);
		video_layout.setOnClickListener(this);
		
		left_btn = (ImageView) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(this);

		mrg_ketang_item_video = (MyRadioGroup)findViewById(R.id.mrg_ketang_item_video);
		nvp_ketang_item_video = (NoViewPager)findViewById(R.id.nvp_ketang_item_video);

		progressTv = (TextView)findViewById(R.id.video_time);
		mStartImage = (ImageView)findViewById(R.id.open_and_pause);
		mStartImage.setOnClickListener(this);
		mCenterParse = (ImageView)findViewById(R.id.center_parse);
		mCenterParse.setOnClickListener(this);
		mSeekBar = (SeekBar)findViewById(R.id.seek_bar);
		mSeekBar.setOnSeekBarChangeListener(this);
		mBiggerImage = (ImageView)findViewById(R.id.bigger_and_smaller);
		mBiggerImage.setOnClickListener(this);

		mVedioLayout = (RelativeLayout)findViewById(R.id.video_player_layout);
		progressImage = (ProgressBar)findViewById(R.id.loading_image);
		progressImage.setVisibility(View.GONE);
		// The player view is 300dp high, converted to pixels, and is placed inside
		// video_player_layout.
		mVedioPlayer = new VODPlayCenter(ActivityVideo.this, false, -1, UIUtils.dipToPx(this, 300), -1);
		mVedioLayout.addView(mVedioPlayer.getPlayerView());
		// Callbacks are registered before openVideo so that the first state and progress events
		// reach this activity.
		mVedioPlayer.setPlayerStateCallback(this);
		mVedioPlayer.setProgressCallbock(this);

		logeInfo = (TextView) findViewById(R.id.log_info);
		findViewById(R.id.btn_log).setOnClickListener(this);
		// Starts playback at once. What openVideo does depends on the state the player reports.
		openVideo();
	}

	/**
	 * 初始化切换界面
	 */
	private void initView(){
		Bundle bundle = new Bundle();
		if(knowFrag ==null){
			if (videoDatas != null) {//传递视频数据
				// The knowledge fragment gets the raw item list under "videos" and this activity
				// as its CourseSelector, so a selection there calls select().
				bundle.putSerializable("videos", (Serializable) videoDatas.getVideos());
			}
			knowFrag = new FragmentKnowledge();
			knowFrag.setCourseSelector(this);
			knowFrag.setArguments(bundle);
			fragmentList.add(knowFrag);
		}
		if (commentFrag ==null) {
			Bundle bundle1 = new Bundle();
			FragmentComment commentFrag = new FragmentComment();
			if (videoDatas != null) {
				// The comment fragment receives the group's cid as "relationid", or "0" when there
				// is no group data.
				bundle1.putString("relationid", videoDatas.getCid());
			} else {
				bundle1.putString("relationid","0");
			}

			commentFrag.setArguments(bundle1);
			fragmentList.add(commentFrag);
		}

		if(detailFrag ==null){
			Bundle bundle1 = new Bundle();
			if (videoDatas != null) {
				// The details fragment receives the whole group object under the same "videos"
				// key.
				bundle1.putSerializable("videos",videoDatas);
			}
			FragmentDetails diseaseFrag = new FragmentDetails();
			diseaseFrag.setArguments(bundle1);
			fragmentList.add(diseaseFrag);
		}
		
		// The adapter keeps the order of fragmentList: 0 is knowledge, 1 is comment and 2 is
		// details.
		mPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
		nvp_ketang_item_video.setAdapter(mPagerAdapter);

		mrg_ketang_item_video.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_ketang_item_video_1:
					nvp_ketang_item_video.setCurrentItem(0);
					break;
				case R.id.rb_ketang_item_video_2:
					nvp_ketang_item_video.setCurrentItem(1);
					break;
				case R.id.rb_ketang_item_video_3:
					nvp_ketang_item_video.setCurrentItem(2);
					break;

				default:
					break;
				}
			}
		});
		// Checking the first button fires the listener above, which selects page 0.
		mrg_ketang_item_video.check(R.id.rb_ketang_item_video_1);
		// Mirrors page changes back to the radio group. Checking a button here fires
		// onCheckedChanged, which sets the same page again.
		nvp_ketang_item_video.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				fragmentList.get(position);
				switch (position) {
				case 0:
					mrg_ketang_item_video.check(R.id.rb_ketang_item_video_1);
					break;
				case 1:
					mrg_ketang_item_video.check(R.id.rb_ketang_item_video_2);
					break;
				case 2:
					mrg_ketang_item_video.check(R.id.rb_ketang_item_video_3);
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The access time is recorded on every back press, including one that only leaves the
			// enlarged view.
			endTimeStamp=System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp,endTimeStamp,CODE);

			// These are two separate ifs. In size 1 the activity finishes; in size 2 the player
			// returns to size 1 and the activity stays open.
			if (mCurrentOrientation == 1) {
				finish();
				overridePendingTransition(0, R.anim.push_right_out);
			}
			if (mCurrentOrientation == 2) {
				mVedioPlayer.changeOrientation(1);
				mBiggerImage.setImageResource(R.drawable.shipin_fangda_normal2x);
				mCurrentOrientation = 1;
			}
			break;
		case R.id.btn_log:
			if (logeInfo != null) {
				logeInfo.setText(LogUtils.getLog(this));
			}
			break;
		case R.id.center_parse:
		case R.id.open_and_pause:
			// The play/pause button and the center icon share this path; openVideo decides whether
			// to start, pause or resume.
			if (NetworkUtils.isNetworkConnected(this)) {
				openVideo();
			} else {
				ToastUtils.showErrorToast(this, getString(R.string.net_conected_error));
			}
			break;
		case R.id.video_layout:
			// Tapping the overlay hides it and the back button; onTouchEvent shows them again.
			if (video_layout.getVisibility() == View.VISIBLE) {
				video_layout.setVisibility(View.GONE);
				left_btn.setVisibility(View.GONE);
			}
			break;
		case R.id.bigger_and_smaller:
			// Toggles between sizes 1 and 2 and swaps the enlarge/shrink icon to match.
			if (mCurrentOrientation == 1) {
				mVedioPlayer.changeOrientation(2);
				mBiggerImage.setImageResource(R.drawable.shipin_suoxiao_normal2x);
				mCurrentOrientation = 2;
			} else {
				mVedioPlayer.changeOrientation(1);
				mBiggerImage.setImageResource(R.drawable.shipin_fangda_normal2x);
				mCurrentOrientation = 1;
			}
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach this method, and such a touch restores
		// the hidden overlay.
		if (video_layout.getVisibility() == View.GONE) {
			video_layout.setVisibility(View.VISIBLE);
			left_btn.setVisibility(View.VISIBLE);
		}
		return super.onTouchEvent(event);
	}

	private void openVideo() {
		// Nothing plays when either value is empty, for example after an item whose URL was an
		// empty string.
		if (TextUtils.isEmpty(videoUrl) || TextUtils.isEmpty(videoTitle)) {
			ToastUtils.showToast(this, "目前没有找到播放的视频");
			return;
		}
		// State 0 starts the current item with full arguments and shows its duration. State 2
		// pauses and state 3 resumes. States 4 and 5 replay with the no-argument playVideo, and
		// state 6 replays without changing the icons. Any other state does nothing.
		int mCurrentVideoState = mVedioPlayer.getCurrentPlayState();
		switch (mCurrentVideoState) {
		case 0:
			progressImage.setVisibility(View.VISIBLE);
			mCenterParse.setVisibility(View.GONE);
			mStartImage.setImageResource(R.drawable.shipin_bofang_normal2x);
			mVedioPlayer.playVideo(userId, videoUrl, userKey, "", videoTitle, true);
			progressTv.setText(DataUtils.getTimeDes(totalTime));
			break;
		case 2:
			mStartImage.setImageResource(R.drawable.shipin_zanting_normal2x);
			mVedioPlayer.pauseVideo();
			break;
		case 3:
			mStartImage.setImageResource(R.drawable.shipin_bofang_normal2x);
			mVedioPlayer.resumeVideo();
			break;
		case 4:
		case 5:
			progressImage.setVisibility(View.VISIBLE);
			mStartImage.setImageResource(R.drawable.shipin_bofang_normal2x);
			mVedioPlayer.playVideo();
			break;
		case 6:
			mVedioPlayer.playVideo();
			break;
		}
	}

	private void showQuiteActivityDialog() {
		// The dialog is built once and reused. show() is skipped while it is already visible.
		if (mQuiteDialog == null) {
			mQuiteDialog = DialogUtils.confirmDialog(this, "当前视频正在播放，您确定要退出当前课程吗？", "确定", "再看一会", new DialogUtils.ConfirmDialog() {

				@Override
				public void onOKClick(Dialog dialog) {
					ActivityVideo.this.finish();
					ActivityVideo.this.overridePendingTransition(0, R.anim.push_right_out);
				}

				@Override
				public void onCancleClick(Dialog dialog) {

				}
			});
		}
		if (!mQuiteDialog.isShowing()) {
			mQuiteDialog.show();
		}
	}

	@Override
	public void callback(boolean isPlaying, int progress, long totalime) {
		// Updates happen only while playing. progress is in the same units as the seek bar
		// maximum, which state 2 sets from getTotalDuration.
		if (isPlaying) {
			mSeekBar.setProgress(progress);
			currentPosition=progress;
			progressTv.setText(DataUtils.progressTime(progress)+"/"+DataUtils.getTimeDes(totalTime));
		}
	}

	@Override
	public void onStateChange(int what, Object... extra) {
		switch (what) {
		case 2:
			// The maximum is reset from the player's total duration, cast to int, each time state
			// 2 arrives.
			mSeekBar.setMax((int)mVedioPlayer.getTotalDuration());
			mSeekBar.setProgress(mVedioPlayer.getCurrentPosition());
			progressImage.setVisibility(View.GONE);
			mCenterParse.setVisibility(View.GONE);
			mStartImage.setImageResource(R.drawable.shipin_bofang_normal2x);
			break;
		case 3:
			Logger.e("onStateChange", "PLAYER_VIDEO_PAUSE" + mVedioPlayer.getCurrentPosition());
			progressImage.setVisibility(View.GONE);
			mCenterParse.setVisibility(View.VISIBLE);
			mStartImage.setImageResource(R.drawable.shipin_zanting_normal2x);
			break;
		case 5:
			mCenterParse.setVisibility(View.VISIBLE);
			mSeekBar.setProgress(mVedioPlayer.getCurrentPosition());
			Logger.e("onStateChange", "PLAYER_VIDEO_COMPLETE" + mVedioPlayer.getCurrentPosition());
			// With no items there is nothing to advance to, so no learning record is sent.
			if (mAllVideoGroup == null || mAllVideoGroup.isEmpty()) {
				break;
			}
			// Clamps the index to the last item. For example, with 3 items and an index of 5 the
			// index becomes 2.
			currentPlayIndex = Math.min(currentPlayIndex, mAllVideoGroup.size() - 1);

			// Sends a type "2" (single video) record with the finished item's vid.
			requestLearnRecode("2" ,mAllVideoGroup.get(currentPlayIndex).getVid());//回传视频
			// The next index is read back from the stored "wIndex" value (reset to 0 on open and set
			// by select()), then incremented and written back. onDestroy reads the same key.
			currentPlayIndex = PrefUtils.getInt(this, "wIndex", 0);
			currentPlayIndex ++;
			PrefUtils.putInt(this, "wIndex", currentPlayIndex);
			// Example with 3 items: a stored index of 1 becomes 2, so item 2 is played. When item
			// 2 completes, the index becomes 3, which is not less than 3, so the group check below
			// runs instead.
			if (currentPlayIndex < mAllVideoGroup.size()) {//播放下一个视频
				mAllVideoGroup.get(currentPlayIndex).setIsshow("1");
				select(currentPlayIndex, mAllVideoGroup.get(currentPlayIndex));
				// The knowledge fragment is given the list again so it sees the updated isshow
				// flag. The return skips the group record while items remain.
				knowFrag.setVideoGroup(mAllVideoGroup);
				mAllVideoGroup.get(currentPlayIndex).setClickFlag(1);
				return;
			}
			// The group record (type "1") is sent after the last item completes, and only when no
			// item still has isshow "0". Items are marked "1" only in initBundle and above, as they
			// start playing.
			for (int i = 0; i < mAllVideoGroup.size(); i++) {//判断视频是否有没播放
				if ("0".equals(mAllVideoGroup.get(i).getIsshow())) {
					return;
				}
			}
			requestLearnRecode("1" ,videoGroupId);//回传视频组
			break;
		case 6:
			Logger.e("onStateChange", "PLAYER_STOP" + mVedioPlayer.getCurrentPosition());
			progressImage.setVisibility(View.GONE);
			mCenterParse.setVisibility(View.VISIBLE);
			mStartImage.setImageResource(R.drawable.shipin_zanting_normal2x);
			break;
		// On error the loading indicator stays visible and the pause icon is shown.
		case -1:
			Logger.e("onStateChange", "PLAYER_ERROR" + mVedioPlayer.getCurrentPosition());
			mSeekBar.setProgress(mVedioPlayer.getCurrentPosition());
			mStartImage.setImageResource(R.drawable.shipin_zanting_normal2x);
			progressImage.setVisibility(View.VISIBLE);
			break;
		// Hides the loading indicator that onStopTrackingTouch showed before seeking.
		case 4:
			Logger.e("onStateChange", "PLAYER_SEEK_FINISH" + mVedioPlayer.getCurrentPosition());
			progressImage.setVisibility(View.GONE);
			mCenterParse.setVisibility(View.GONE);
			mStartImage.setImageResource(R.drawable.shipin_bofang_normal2x);
			break;
		case 9:
			progressImage.setVisibility(View.GONE);
			mCenterParse.setVisibility(View.GONE);
			break;
		case 8:
			progressImage.setVisibility(View.VISIBLE);
			mCenterParse.setVisibility(View.GONE);
			mStartImage.setImageResource(R.drawable.shipin_bofang_normal2x);
			break;
		case 7:
			progressImage.setVisibility(View.GONE);
			mCenterParse.setVisibility(View.GONE);
			mSeekBar.setProgress(mVedioPlayer.getCurrentPosition());
			mStartImage.setImageResource(R.drawable.shipin_bofang_normal2x);
			break;
		}

	}


	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags by the user update the text here; progress during playback arrives through
		// callback.
		if (fromUser) {
			com.caldenex.qye.utils.LogUtils.i("progress", progress + "");
			progressTv.setText(DataUtils.progressTime(progress)+"/"+DataUtils.getTimeDes(totalTime));
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (mVedioPlayer != null) {
			progressImage.setVisibility(View.VISIBLE);
			mCenterParse.setVisibility(View.GONE);
			// Seeks to where the drag ended. The loading indicator stays visible until a later
			// state hides it.
			mVedioPlayer.seekTo(seekBar.getProgress());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mVedioPlayer != null) {
			// When the player reports state 3 it is resumed; in any other state the current item
			// is requested again from the start.
			if (isBackgroud) {
				if (mVedioPlayer.getCurrentPlayState()==3) {
					mVedioPlayer.resumeVideo();
				} else {
					Logger.e("VODActivity", "已回收，重新请求播放");
					mVedioPlayer.playVideo(userId, videoUrl, userKey, "", videoTitle, true);
				}
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
			int orientation = newConfig.orientation;
		}
	}
	
	@Override
	protected void onDestroy() {
		
		// The stored index is capped at the last item (it passes the end after the last video
		// completes). The record is skipped when mAllVideoGroup is null or empty. Expects the vid
		// to be a decimal integer, because Integer.parseInt throws NumberFormatException for
		// anything else.
		if (mAllVideoGroup != null && !mAllVideoGroup.isEmpty()) {
			// The stored index may differ from currentPlayIndex, for example after completion has
			// advanced it past the last item.
			currentPlayIndex=Math.min(PrefUtils.getInt(this,"wIndex",0), mAllVideoGroup.size() - 1);
			GetvideoGroup.GetvideoGroupDataitem data = mAllVideoGroup.get(currentPlayIndex);
			String vid = data.getVid();//当前的数据的vid
			int vids = Integer.parseInt(vid);
			//视频播放的详细信息
			System.out.println("视频的信息为："+data.toString());
			System.out.println("当前的进度为："+currentPosition+"    当前的位置为："+currentPlayIndex);
			
			List<Map<String,Object>> datas =DbManager.queryData(db, "video", null, null, null, null, null, null);
			for (int i = 0; i < datas.size(); i++) {
				datas.get(i).entrySet();
			}
			//构造数据
			ContentValues values = new ContentValues();
			// The row is keyed by the item's vid and stores the last progress and the item index.
			values.put("_id",vids);
			values.put("currentPosition",currentPosition);
			values.put("currentPlayIndex",currentPlayIndex);
			DbManager.insertData(db, "video", null, values);
			
			List<Map<String,Object>> datas2 =DbManager.queryData(db, "video", null, null, null, null, null, null);
			
			for (int i = 0; i < datas2.size(); i++) {
			}
		}
		// The database is closed before the player is torn down.
		db.close();
		
		
		// The player is destroyed and its view removed before the field is cleared, so nothing
		// below this point may use mVedioPlayer.
		mVedioPlayer.destroyVideo();
		mVedioLayout.removeAllViews();
		mVedioPlayer = null;
		Logger.e("VODActivity", "onDestroy");
		super.onDestroy();
		isBackgroud = false;
		LogUtils.clearLog();
	}

	@Override
	public void select(int pos,GetvideoGroup.GetvideoGroupDataitem data) {
		// Without a network only a toast is shown, and the current item and stored index stay
		// unchanged.
		if (NetworkUtils.isNetworkConnected(this)) {
			if (data != null) {
				progressImage.setVisibility(View.VISIBLE);
				mCenterParse.setVisibility(View.GONE);
				videoUrl = data.getVideourl() == null ? "81e7427473" : data.getVideourl();
				videoTitle = data.getVideotitle() == null ? "6宣传片" : data.getVideotitle();
				currentPlayIndex = pos;
				// Storing pos here means the next completion advances from the item the user
				// picked, not from the last automatic one.
				PrefUtils.putInt(this, "wIndex", pos);
				totalTime = data.getVideotime() == null ? "0" : data.getVideotime();
				// Shows the new item's duration before playback starts, in the same way as state 0
				// in openVideo.
				progressTv.setText(DataUtils.getTimeDes(totalTime));
				mVedioPlayer.playVideo(userId, videoUrl, userKey, "", videoTitle, true);
			}
		} else {
			ToastUtils.showErrorToast(this, getString(R.string.net_conected_error));
		}
	}

	/**
	 * 请求回传视频
	 * @param type  1视频组回传，2视频回传
	 */
	private void requestLearnRecode(String type,String id) {

		// Request path passed to postJSON. The parameters are uid, the record type, the video or
		// group id, and the cid from the intent.
		String rootURL = "m=Users&a=setUserLearnRecird";
		Map<String,String> params=new HashMap<String, String>();
		params.put("uid", uid);
		params.put("type",type);
		params.put("id", id);
		params.put("cid", cid);
	
		com.caldenex.qye.utils.LogUtils.i("cause", "params:" + params.toString());
		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params, new IRequestResult() {

			@Override
			public void requestSuccess(String serverResult) {
				// The response is only parsed; a JSON error is printed and no other action is
				// taken.
				try {
					JSONObject object=new JSONObject(serverResult);
					object.getInt("code");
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
	protected void onStop() {
		super.onStop();
		// Pauses when the activity is no longer visible. onRestart runs only after onStop, so it
		// resumes the video paused here.
		mVedioPlayer.pauseVideo();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		mVedioPlayer.resumeVideo();
	}


}
