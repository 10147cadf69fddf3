/*
 * Shows one course: onCreate reads cid and upid from the intent and uid from preferences, then
 * fires four independent POST requests whose callbacks fill the screen in whatever order they
 * return. The first video group returned becomes the header (title, description, hit count, cover
 * and follow state), and the remaining groups feed the grid of other courses. Related questions
 * (type 1) and related topics (type 2) fill two lists whose adapters share this activity's backing
 * lists. A random category request sets the bottom banner and remembers the cid and upid it points
 * to, so tapping the banner opens another instance of this screen for that course.
 */
package com.caldenex.qye.activity.extended;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.MainActivity;
import com.caldenex.qye.adapter.KeTangVideoGroupAdapter;
import com.caldenex.qye.adapter.RelateQuestionAdapter;
import com.caldenex.qye.adapter.RelateTopicsAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.bean.GetCategory1;
import com.caldenex.qye.bean.GetRelatedthread;
import com.caldenex.qye.bean.GetvideoGroup;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 播放课程页面
 */
public class ActivityCourse extends Activity implements View.OnClickListener {

	/**
	 * Statistics code reported with the visit's start and end times when the back button closes
	 * the screen.
	 */
	public static final int CODE = 4011;
	private String uid;
	private TextView mTvTitle;
	private TextView consultTv;// 添加咨询按钮
	private ImageView mIVAttention;
	private ScrollView mScrollView;
	private TextView tv_ketang_details_hits; // 多少人已学习
	private TextView tv_ketang_details_description; // 描述
	private ImageView iv_ketang_details_videoimgurl; // 图片
	private TextView tv_ketang_details_videotitle; // 视频名称
	private GridView gv_ketang_deails_video; // 更多课程
	private ListView lv_ketang_details_questions; // 相关问题
	private ListView lv_ketang_details_topics; // 相关话题
	private GetvideoGroup getvideoGroup;
	private GetvideoGroup.GetvideoGroupData mFirstVidoGroupData;
	private String cid;
	private String maxId;
	private boolean isLoadMore;
	private BaseAdapter mQuestionAdapter;
	private BaseAdapter mTopicAdapter;

	/**
	 * These three lists are handed to their adapters in initView and afterwards only appended to,
	 * each append followed by notifyDataSetChanged; nothing clears them, so each request is made
	 * once, from onCreate.
	 */
	private List<GetRelatedthread.GetRelatedthread2Data> mQDatas = new ArrayList<GetRelatedthread.GetRelatedthread2Data>();
	private List<GetRelatedthread.GetRelatedthread2Data> mTopicsDatas = new ArrayList<GetRelatedthread.GetRelatedthread2Data>();
	private List<GetvideoGroup.GetvideoGroupData> mOtherVideoGropDatas = new ArrayList<GetvideoGroup.GetvideoGroupData>();
	private KeTangVideoGroupAdapter mOtherVideoGroupAdapter = null;
	private Handler mHandler;

	public long startTimeStamp;
	public long endTimeStamp;

	private ImageLoader imageLoad;
	private DisplayImageOptions options;

	private ImageView playerIv;
	private TextView commentTv;
	private final int pageLength = 10;

	/**
	 * Target of the bottom banner, filled by requestRandomVideo; both stay null until that
	 * response arrives, and onClick ignores banner taps until then.
	 */
	private String cidBottom;
	private String upidBottom;
	private String upid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_ketang_content_item_content);
		startTimeStamp = System.currentTimeMillis();
		initBundle();
		// Created before the requests start because their callbacks post UI work through it; built
		// on the main thread in onCreate, it runs that work on the UI thread.
		mHandler = new Handler();
		init();
		initView();
		requestVideoGroup(); // 获得视频组信息
		requestRelativeQuestion(); // 获得相关问题
		requestReleateTopics(); // 获得相关话题
		requestRandomVideo();
	}

	private void initBundle() {
		// An empty string when no uid has been stored, and it is still sent as the uid parameter.
		uid = PrefUtils.getString(this, "uid", "");
		cid = getIntent().getStringExtra("cid");
		upid = getIntent().getStringExtra("upid");
	}

	private void init() {
		imageLoad = ImageLoader.getInstance();
		// The same placeholder is used while loading, for an empty URI and on failure, and images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x) // 占位图
				.showImageForEmptyUri(R.drawable.zhanweitu022x)
				.showImageOnFail(R.drawable.zhanweitu022x).cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageLoad.init(ImageLoaderConfiguration.createDefault(this));
	}

	private Random r = new Random();

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_tv);

		consultTv = (TextView) findViewById(R.id.consultation_tv);
		consultTv.setOnClickListener(this);

		ImageView llBtn = (ImageView) findViewById(R.id.left_btn);
		llBtn.setImageResource(R.drawable.view_photo_back_selector);
		llBtn.setOnClickListener(this);

		mIVAttention = (ImageView) findViewById(R.id.right_btn);
		mIVAttention.setOnClickListener(this);
		mIVAttention.setVisibility(View.GONE);

		mScrollView = (ScrollView) findViewById(R.id.sv_ketang_details);
		mScrollView.smoothScrollTo(0, 20);

		tv_ketang_details_hits = (TextView) findViewById(R.id.tv_ketang_details_hits);
		tv_ketang_details_description = (TextView) findViewById(R.id.tv_ketang_details_description);
		iv_ketang_details_videoimgurl = (ImageView) findViewById(R.id.iv_ketang_details_videoimgurl);
		tv_ketang_details_videotitle = (TextView) findViewById(R.id.tv_ketang_details_videotitle);
		gv_ketang_deails_video = (GridView) findViewById(R.id.gv_ketang_deails_video);

		// 相关问题
		lv_ketang_details_questions = (ListView) findViewById(R.id.lv_ketang_details_questions);
		mQuestionAdapter = new RelateQuestionAdapter(this, mQDatas);
		lv_ketang_details_questions.setAdapter(mQuestionAdapter);
		lv_ketang_details_questions.setFocusable(false); // 设置listview不得到焦点

		// 相关话题
		lv_ketang_details_topics = (ListView) findViewById(R.id.lv_ketang_details_topics);
		mTopicAdapter = new RelateTopicsAdapter(this, mTopicsDatas);
		lv_ketang_details_topics.setAdapter(mTopicAdapter);

		iv_ketang_details_videoimgurl.setOnClickListener(this);
		findViewById(R.id.rl_ketang_deails_video).setOnClickListener(this);
		lv_ketang_details_topics.setFocusable(false);

		// 更多课程视频adapter
		mOtherVideoGroupAdapter = new KeTangVideoGroupAdapter(this,
				mOtherVideoGropDatas);
		gv_ketang_deails_video.setAdapter(mOtherVideoGroupAdapter);
		// The clicked position indexes mOtherVideoGropDatas directly, which holds the groups after
		// the first one; the tapped group and the current cid go to ActivityVideo with request
		// code 0.
		gv_ketang_deails_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(ActivityCourse.this,
						ActivityVideo.class);
				intent.putExtra("video",
						mOtherVideoGropDatas.get(position));
				intent.putExtra("cid", cid);
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		gv_ketang_deails_video.setFocusable(false);

		playerIv = (ImageView) findViewById(R.id.ketang_content_tv);
		playerIv.setOnClickListener(this);
		commentTv = (TextView) findViewById(R.id.comment_tv);
		commentTv.setOnClickListener(this);
	}
	/**
	 * 获得底部推荐视频数据
	 */
	public void requestRandomVideo() {
		final String rootURL = "m=Category&a=getCategory";
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("upid", upid);
		params.put("limit", "10");
		// nextInt(9) yields 0 to 8, so the rand value is one of "0" through "8".
		params.put("rand", r.nextInt(9)+"");
		if (isLoadMore) {
			params.put("maxid", maxId);
		} else {
			params.remove("maxid");
		}
		BaseVolleyPostHttp.getInstance(this).postJSON(this, rootURL, params,
				new IRequestResult() {

					@Override
					public void requestNetExeption() {
					}

					@Override
					public void requestFail() {
					}

					@Override
					public void requestSuccess(String req) {
						GetCategory1 getCategory = GsonUtils.json2Bean(
								req, GetCategory1.class);
						if(getCategory==null){
							return;
						}
						// Only code 10000, compared as an int here, updates the banner; a null
						// parse result or any other code leaves it unchanged.
						if (getCategory.getCode() == 10000) {
							List<GetCategory1.GetCategoryData1> categoryList = getCategory
									.getData();
							// Every item overwrites cidBottom and upidBottom and redraws the same
							// playerIv, so with three items the banner leads to the third course
							// and shows the last non-null image.
							int size = categoryList.size();
							for (int i = 0; i < size; i++) {
								final GetCategory1.GetCategoryData1 data = categoryList
										.get(i);
								cidBottom = data.getCid();
								
								upidBottom = data.getUpid();
								String url = data.getListimages();
								if (url != null) {
									imageLoad
									.displayImage(
											BaseVolleyPostHttp.current_URL
											+ url,
											playerIv, options);
								}
							}
						}
					}
				});
	}

	/***
	 * 获得该当前课程的所有视频组信息（第一条显示在上面，其他的都显示在底下）
	 */
	private void requestVideoGroup() {
		String path = "m=Video&a=getvideoGroup";
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("cid", cid);
		BaseVolleyPostHttp.getInstance(this).postJSON(this, path, map,
				new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						getvideoGroup = GsonUtils.json2Bean(req,
								GetvideoGroup.class);
						LogUtils.i("cause", req);
						// The video group code is compared as a string, unlike the int check in
						// requestRandomVideo.
						String code = getvideoGroup.getCode();

						if ("10000".equals(code)) {

							List<GetvideoGroup.GetvideoGroupData> list = getvideoGroup
									.getData();
							if (list != null) {

								int len = list.size();
								// With len 3, item 0 becomes the header and the grid gains the two
								// remaining groups; with len 1 the grid gets nothing.
								if (len > 0) {
									mFirstVidoGroupData = list.get(0);
									list.remove(0);
									if (len > 1) { // 有其他视频组，开始显示
										mOtherVideoGropDatas.addAll(list);
									}

									// Returning here skips the "not found" path below, which is
									// reached only for a null or empty list.
									refreshVideoGroupView();
									return;
								}
							}

							// A null or empty list shows a toast and closes the screen, posted to
							// the UI thread; a code other than "10000" closes at once without a
							// message.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.showToast(
											ActivityCourse.this,
											"\u627e\u4e0d\u5230\u7f51\u7edc\u89c6\u9891");
									finish();
									overridePendingTransition(0,
											R.anim.push_right_out);
								}
							});

						} else {
							finish();
							overridePendingTransition(0,
									R.anim.push_right_out);
						}

					}

					@Override
					public void requestFail() {
						ToastUtils.showErrorToast(ActivityCourse.this,
								"\u7f51\u7edc\u5f02\u5e38");
					}

					@Override
					public void requestNetExeption() {
						ToastUtils.showErrorToast(ActivityCourse.this,
								getString(R.string.net_conected_error));
					}

				});

	}

	/**
	 * 刷新视频组显示
	 */
	private void refreshVideoGroupView() {
		// Runs on the UI thread via mHandler because this is called from the request callback.
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				if (mFirstVidoGroupData != null) {
					String cname = mFirstVidoGroupData.getCname();

					// Each empty field gets a fixed fallback string so no header view is left
					// blank.
					if (TextUtils.isEmpty(cname)) {
						cname = "\u672a\u77e5\u6807\u9898";
					}
					mTvTitle.setText(cname);

					String descrption = mFirstVidoGroupData.getDescription();
					if (TextUtils.isEmpty(descrption)) {
						descrption = "\u627e\u4e0d\u5230\u89c6\u9891\u63cf\u8ff0";
					}
					tv_ketang_details_description.setText(descrption);
					String isattention = mFirstVidoGroupData.getIsattention();
					if (TextUtils.isEmpty(isattention)) {
						isattention = "0";
					}
					// 设置是否已关注
					if ("1".equals(isattention)) {
						mIVAttention
								.setImageResource(R.drawable.selector_ketang_yiguangzhu);
					} else {
						mIVAttention
								.setImageResource(R.drawable.selector_ketang_guangzhu);
					}

					String hits = mFirstVidoGroupData.getHits();
					if (TextUtils.isEmpty(hits)) {
						hits = "0";
					}
					// The count is shown with a fixed suffix, for example "25" followed by that
					// text; an empty count shows as "0".
					tv_ketang_details_hits.setText(hits
							+ "\u4eba\u5728\u5b66\u4e60");

					String image = mFirstVidoGroupData.getImage();
					// A relative path is prefixed with the server base; an empty one stays "" so
					// the loader shows the empty-URI placeholder from options.
					if (TextUtils.isEmpty(image)) {
						image = "";
					} else {
						image = BaseVolleyPostHttp.current_URL + image;
					}

					imageLoad.displayImage(image,
							iv_ketang_details_videoimgurl, options);

					String videoTitle = mFirstVidoGroupData.getTitle();
					if (TextUtils.isEmpty(videoTitle)) {
						videoTitle = "\u627e\u4e0d\u5230\u6807\u9898...";
					}

					tv_ketang_details_videotitle.setText(videoTitle);

					// 添加是否已经关注
					String attention = mFirstVidoGroupData.getIsattention();
					if ("1".equals(attention)) {
						mIVAttention
								.setImageResource(R.drawable.selector_ketang_yiguangzhu);
					} else {
						mIVAttention
								.setImageResource(R.drawable.selector_ketang_guangzhu);
					}

				}
				// The grid adapter is notified only when at least one other group was added.
				if (mOtherVideoGropDatas != null
						&& mOtherVideoGropDatas.size() > 0) { // 其他视频提示
					mOtherVideoGroupAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * 获得相关问题
	 */
	private void requestRelativeQuestion() {

		String path = "m=Category&a=getRelatedthread";
		Map<String, String> params = new HashMap<String, String>();
		// Type "1" asks for related questions; requestReleateTopics sends type "2" to the same
		// endpoint.
		params.put("type", "1");
		params.put("cid", cid);

		BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params,
				new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						GetRelatedthread getRelatedthread = GsonUtils
								.json2Bean(req, GetRelatedthread.class);
						String code = getRelatedthread.getCode();

						if ("10000".equals(code)) {
							List<GetRelatedthread.GetRelatedthread2Data> list = getRelatedthread
									.getData();
							if (list != null && list.size() > 0) {
								mQDatas.addAll(list);
							}

							// The question list is notified even when the response brought no
							// items, unlike the topics list, which is notified only after adding
							// some.
							mQuestionAdapter.notifyDataSetChanged();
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
	 * 请求相关话题数据
	 */
	private void requestReleateTopics() {
		String path = "m=Category&a=getRelatedthread";

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		params.put("cid", cid);
		BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params,
				new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						GetRelatedthread getRelatedthread = GsonUtils
								.json2Bean(req, GetRelatedthread.class);
						String code = getRelatedthread.getCode();

						if ("10000".equals(code)) {
							List<GetRelatedthread.GetRelatedthread2Data> list = getRelatedthread
									.getData();
							if (list != null && list.size() > 0) {
								mTopicsDatas.addAll(list);
								mTopicAdapter.notifyDataSetChanged();
							}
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
		case R.id.left_btn:
			// 关闭Activity.
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.right_btn:
			attentionCount(); // 点击关注
			break;
		case R.id.iv_ketang_details_videoimgurl:
			// The header data is null until requestVideoGroup succeeds, so an early tap only shows
			// the network error toast.
			if (mFirstVidoGroupData != null) {
				// 进入视频详情
				Intent intent = new Intent(this, ActivityVideo.class);
				intent.putExtra("video", mFirstVidoGroupData);
				intent.putExtra("cid", cid);
				startActivityForResult(intent, 0);
				// The "wIndex" preference is cleared before the video screen opens, only on this
				// header path and not from grid taps.
				PrefUtils.remove(ActivityCourse.this, "wIndex");
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				ToastUtils.showToast(this,
						getString(R.string.net_conected_error));
			}

			break;
		case R.id.comment_tv:
			// Opens MainActivity with this course's upid; this screen stays open beneath it.
			Intent moreIntent = new Intent(ActivityCourse.this,
					MainActivity.class);
			moreIntent.putExtra("upid", upid);
			startActivity(moreIntent);
			break;
		case R.id.ketang_content_tv:
			// If no recommended course has loaded yet, or it is the one already shown, the tap
			// does nothing.
			if (cidBottom == null || upidBottom == null
					|| (cid.equals(cidBottom) && upid.equals(upidBottom))) {
				break;
			}
			// Launches a new instance of this activity for the recommended course, leaving the
			// current one on the back stack.
			Intent itCourse = new Intent(ActivityCourse.this, ActivityCourse.class);
			itCourse.putExtra("cid", cidBottom);
			itCourse.putExtra("upid", upidBottom);
			startActivity(itCourse);
			break;
		case R.id.consultation_tv:
			Intent it = new Intent(this, ActivityConsultation.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击关注
	 */
	private void attentionCount() {
		// The uid is read from preferences again here rather than taken from the field set in
		// initBundle.
		String path = "m=Users&a=addAttention";
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", cid);
		params.put("uid", PrefUtils.getString(this, "uid", ""));
		BaseVolleyPostHttp.getInstance(this).postJSON(this, path, params,
				new IRequestResult() {

					@Override
					public void requestSuccess(String req) {
						GetRelatedthread getRelatedthread = GsonUtils
								.json2Bean(req, GetRelatedthread.class);
						String code = getRelatedthread.getCode();

						// Only code "10000" shows the followed icon; "50011" and every other code
						// show the follow icon, and a failed or unreachable request leaves the
						// icon unchanged.
						if ("10000".equals(code)) {
							mIVAttention
									.setImageResource(R.drawable.selector_ketang_yiguangzhu);
						} else if ("50011".equals(code)) {
							mIVAttention
									.setImageResource(R.drawable.selector_ketang_guangzhu);
						} else {
							mIVAttention
									.setImageResource(R.drawable.selector_ketang_guangzhu);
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
