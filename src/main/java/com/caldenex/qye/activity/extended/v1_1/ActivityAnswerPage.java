/*
 * Lets the user write an answer to a question, optionally with one image, and posts it to the
 * server. onCreate reads the uid from preferences and the question id and title from the intent,
 * then wires the views; the publish button starts disabled and is enabled by any text change or
 * image choice. Publishing checks the network, validates text length only when no image is chosen,
 * then runs an UploadImageTask on its own thread with a wait dialog showing. The upload callbacks
 * post their work through mHandler; on code 10000 a broadcast on answerFinish tells listeners an
 * answer was added and the page closes.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.photos.PickFolderActivity;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.adapter.v_1_1.UploadImageGridAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.upload.UploadImageTask;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.ImageUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.NetworkUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.StringUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.window.PhotoGettingWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答
 */
public class ActivityAnswerPage extends Activity implements
		View.OnClickListener, UploadImageTask.ContextUploadCallBack, TextWatcher,
		PhotoGettingWindow.PhotoWindowCallBack {

	private ImageView backIv;
	private TextView titleTv;
	private ImageView publishIv;
	private EditText et;
	private GridView gv;
	private ImageLoader imageLoad;
	private DisplayImageOptions options;
	private ImageView uploadIv;
	private ImageView picIv;
	private TextView upphotot_tv;
	/** 用户id */
	private String uid;
	private String qid;
	/** 用于显示提交对话框 */
	private Dialog mLoadingDialog;
	/** 当前发布任务 */
	private UploadImageTask mPublishTask;
	/** 标识任务线程 */
	private Thread mCurrentThread;
	/** 答案内容 */
	private String content;
	/** 标题 */
	private String askTitle;
	/** 当前选中的图片 */
	private ArrayList<ReleaseTableImage> mHasSelectedImages = new ArrayList<ReleaseTableImage>();
	/** 适配器 */
	private UploadImageGridAdapter mAdapter = null;
	/**
	 * Created with the activity, so runnables posted here run on the thread that built the
	 * activity; both upload callbacks use it for dialog and toast work.
	 */
	private Handler mHandler = new Handler();
	/**
	 * 当前发布图片的最大张数
	 */
	private String mMaxCount = "1";
	/**
	 * Action of the broadcast sent after a successful answer; receivers that filter on this string
	 * are notified.
	 */
	private String answerFinish = "com.intent.action.answer";
	private PhotoGettingWindow mPhotoGettingWindow;
	/**
	 * Start and end of the page visit, passed with CODE to UserAccessStatistics when the user
	 * leaves through back or publish.
	 */
	public long startTimeStamp;
	public long endTimeStamp;
	public static final int CODE = 3106;
	/** 选图请求码，不能与拍照裁剪的请求码(1)相同 */
	private static final int REQUEST_PICK = 0x101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_wenda_answerpage);
		startTimeStamp = System.currentTimeMillis();
		initImageLoad();
		// initBundle and initView must both run before initData, which puts askTitle into the
		// title view and attaches listeners to the views.
		initBundle();
		initView();
		initData();

	}

	/**
	 * 初始化数据
	 */
	public void initBundle() {
		// Falls back to an empty uid when none is stored; qid and askTitle stay null when their
		// extras are missing or empty.
		uid = PrefUtils.getString(this, "uid", "");
		String questionId = getIntent().getStringExtra("id");
		if (!TextUtils.isEmpty(questionId)) {
			qid = questionId;
		}
		String ask_title = getIntent().getStringExtra("title");
		// 问答标题
		if (!TextUtils.isEmpty(ask_title)) {
			askTitle = ask_title;
		}
	}

	private void initImageLoad() {
		imageLoad = ImageLoader.getInstance();
		// The same placeholder is used while loading, for an empty URI and on failure; loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x)
				.showImageForEmptyUri(R.drawable.zhanweitu022x)
				.showImageOnFail(R.drawable.zhanweitu022x).cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageLoad.init(ImageLoaderConfiguration.createDefault(this));

	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		backIv = (ImageView) findViewById(R.id.left_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		publishIv = (ImageView) findViewById(R.id.right_btn);
		et = (EditText) findViewById(R.id.answerpage_et);
		gv = (GridView) findViewById(R.id.answerpage_gv);
		uploadIv = (ImageView) findViewById(R.id.upphotot_iv);
		picIv = (ImageView) findViewById(R.id.pic_iv);
		upphotot_tv = (TextView) findViewById(R.id.upphotot_tv);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		titleTv.setText(askTitle);
		backIv.setOnClickListener(this);
		backIv
				.setImageResource(R.drawable.view_photo_back_selector);
		publishIv.setOnClickListener(this);
		publishIv
				.setImageResource(R.drawable.fabu_gray);
		// Publish stays disabled until onTextChanged or an image selection turns it green and
		// enabled.
		publishIv.setEnabled(false);
		et.addTextChangedListener(this);
		// The adapter is given mHasSelectedImages itself, so clearing or adding to that list and
		// calling notifyDataSetChanged is how the grid is updated.
		mAdapter = new UploadImageGridAdapter(this, mHasSelectedImages, this);
		gv.setAdapter(mAdapter);
		uploadIv.setOnClickListener(this);
		upphotot_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tapped grid item with no tag, or no local path, opens the folder picker with the
		// current selection. REQUEST_PICK is handled in onActivityResult.
		case R.id.item_image:
			ReleaseTableImage mReleaseTableImage =(ReleaseTableImage) v.getTag();
			if (mReleaseTableImage == null
					|| mReleaseTableImage.getImage_local_path() == null) {
				Intent it = new Intent(this, PickFolderActivity.class);
				it.putExtra("modelName", "publish");
				it.putParcelableArrayListExtra("seleted_images", mHasSelectedImages);
				startActivityForResult(it, REQUEST_PICK);
			}
			break;
		case R.id.right_btn:
			// The visit span is recorded before the network check, so it is logged even when
			// publishing stops here.
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);
			if (!NetworkUtils.isNetworkConnected(this)) {
				ToastUtils.showErrorToast(this,
						getString(R.string.net_conected_error));
				return;
			}
			content = et.getText().toString();
			// Text rules apply only when no image is selected: with an image, any text, even
			// empty, is sent.
			if (mHasSelectedImages != null && mHasSelectedImages.size() > 0) {
			} else {
				if (StringUtils.isEmpty(content)) {
					ToastUtils.showToast(this,
							"\u5b57\u6570\u4e0d\u80fd\u5c11\u4e8e5\u4e2a");
					return;
				} else {
					// Length is counted in UTF-16 chars: 4 chars shows a toast and returns, 5 to
					// 2000 pass, 2001 shows a toast.
					if (content.length() < 5) {
						ToastUtils.showToast(this,
								"\u5b57\u6570\u4e0d\u80fd\u5c11\u4e8e5\u4e2a");
						return;
					}
					if (content.length() > 2000) {
						ToastUtils.showToast(this,
								"\u5b57\u6570\u4e0d\u80fd\u591a\u4e8e2000\u4e2a");
						return;
					}
				}
			}
			// 添加回答
			String path = "m=Question&a=addAnswer";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("qid", qid);
			params.put("uid", uid);
			params.put("content", content);
			// The target URL is current_URL followed by "index.php?" and the module/action query
			// in path; the selected images go to the task with the params.
			mPublishTask = new UploadImageTask(this, (BaseVolleyPostHttp
					.current_URL + "index.php?" + path), params, mHasSelectedImages);
			mPublishTask.setContextUploadCallBack(this);
			// The upload runs off the UI thread; it reports back through uploadSuccess or
			// uploadFail, which both dismiss the dialog shown just below.
			mCurrentThread = new Thread(mPublishTask);
			mCurrentThread.start();
			showDialog("正在提交，请稍后...");

			break;
		case R.id.left_btn:
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp,
					CODE);
			finish();
			break;
		case R.id.upphotot_iv:
			// The window is built once, limited to one image and given its own callback; later
			// taps only toggle it shown or hidden.
			if (null == mPhotoGettingWindow) {
				mPhotoGettingWindow = new PhotoGettingWindow(this);
				mPhotoGettingWindow.setmMaxCount(1);
				mPhotoGettingWindow.setIsSelectedHead(false);
				mPhotoGettingWindow
						.setCallBack(new PhotoGettingWindow.PhotoWindowCallBack() {
							@Override
							public void get(Object obj) {
								// An album result arrives as a list. Only its first entry is used,
								// and it replaces the current selection, as a camera File below
								// does too.
								if (obj instanceof java.util.ArrayList) {// 拿相册传来的图片
									ArrayList<ReleaseTableImage> mImagePathList = (ArrayList<ReleaseTableImage>) obj;
									// Assumes the album list holds at least one entry.
									ReleaseTableImage mt = mImagePathList
											.get(0);
									picIv.setVisibility(View.VISIBLE);
									imageLoad.displayImage("file://"
											+ mt.getImage_local_path(), picIv,
											options);
									ImageUtils.getImageDisplay(picIv);
									// Clearing before adding keeps the selection at exactly one
									// image.
									mHasSelectedImages.clear();
									mHasSelectedImages.add(mt);
									mAdapter.notifyDataSetChanged();
									publishIv
											.setImageResource(R.drawable.fabu_green);
									publishIv.setEnabled(true);
								} else {
									picIv.setVisibility(View.VISIBLE);
									File tempFile = (File) obj;
									String path = tempFile.getAbsolutePath();
									imageLoad.displayImage("file://" + path,
											picIv, options);
									ImageUtils.getImageDisplay(picIv);
									ReleaseTableImage mt = new ReleaseTableImage();
									mt.setImage_local_path(path);
									mHasSelectedImages.clear();
									mHasSelectedImages.add(mt);
									mAdapter.notifyDataSetChanged();
									publishIv
											.setImageResource(R.drawable.fabu_green);
									publishIv.setEnabled(true);
								}
							}
						});
			}

			if (mPhotoGettingWindow.isShowing()) {
				mPhotoGettingWindow.dismiss();
			} else {
				mPhotoGettingWindow.show(v);
			}
			break;
		case R.id.upphotot_tv:
			InputMethodUtils.hide(this, v);
			break;

		}
	}

	@Override
	public void uploadSuccess(final String info, String url) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// The dialog is closed first so it goes away whatever the response holds.
				dissmissDialog();
				try {
					JSONObject object = new JSONObject(info);
					int code = object.getInt("code");
					// 10000 is the success code; any other code is handed to ErrorCodeToast, and
					// unparsable text is only printed, leaving the page open.
					if (10000 == code) {
						ToastUtils.showSuccessToast(ActivityAnswerPage.this,
								"提交成功");
						Intent itBroadCast = new Intent();
						itBroadCast.setAction(answerFinish);
						// 我的回答列表只在带这个标记时刷新
						itBroadCast.putExtra("isFinishAnswer", true);
						// The broadcast is sent before finish so listeners hear of the new answer
						// even as this page closes.
						sendBroadcast(itBroadCast);
						finish();
					} else {
						ErrorCodeToast.showErrorToast(ActivityAnswerPage.this,
								code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the photo window first, for the requests it started, before
		// REQUEST_PICK is handled here.
		if (mPhotoGettingWindow != null) {
			mPhotoGettingWindow.onActivityResult(this, requestCode, resultCode,
					data);
		}
		switch (requestCode) {
		case REQUEST_PICK:
			// Publish is enabled on RESULT_OK even when no list comes back; a returned list
			// replaces the whole selection.
			if (resultCode == Activity.RESULT_OK) {
				publishIv.setImageResource(R.drawable.fabu_green);
				publishIv.setEnabled(true);
				if (data != null) {
					ArrayList<ReleaseTableImage> newlyFetchedImages = (ArrayList<ReleaseTableImage>) data
							.getSerializableExtra("seleted_images");
					if (newlyFetchedImages != null) {
						mHasSelectedImages.clear();
						mHasSelectedImages.addAll(newlyFetchedImages);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}
		// The superclass gets the result only after the window and this class have handled it.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 发布失败
	 */
	@Override
	public void uploadFail(final String info, int statusCode) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				dissmissDialog();
				// The failure text from the task is shown as is; the page stays open so the user
				// can retry.
				ToastUtils.showErrorToast(ActivityAnswerPage.this, info);
			}
		});
	}

	/**
	 * 显示提交对话框
	 */
	private void showDialog(String msg) {
		// Each call builds a new dialog and keeps it in mLoadingDialog for dissmissDialog.
		mLoadingDialog = DialogUtils.getWaitDialog(this, msg);
		mLoadingDialog.show();
	}

	/**
	 * 隐藏提交对话框
	 */
	private void dissmissDialog() {
		// Only acts on a showing dialog and then nulls it, so a second call does nothing.
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
			System.gc();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit, including deleting all text, enables publish; the length rules are checked
		// only on tap.
		publishIv.setImageResource(R.drawable.fabu_green);
		publishIv.setEnabled(true);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Expects a File; the full bitmap is decoded into picIv and becomes the single selected image.
	 */
	@Override
	public void get(Object obj) {
		File tempFile =(File) obj;
		String path = tempFile.getAbsolutePath();
		picIv.setImageDrawable(new BitmapDrawable(BitmapFactory
				.decodeFile(path)));
		ReleaseTableImage mt = new ReleaseTableImage();
		mt.setImage_local_path(path);
		mHasSelectedImages.clear();
		mHasSelectedImages.add(mt);
		publishIv.setImageResource(R.drawable.fabu_green);
		publishIv.setEnabled(true);
	}
}
