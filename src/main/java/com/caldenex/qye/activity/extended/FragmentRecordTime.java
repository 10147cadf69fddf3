/*
 * Composes a timeline record of text plus up to nine photos and uploads it on a background thread.
 * The picker window fills mHasSelectedImages, which the grid adapter shows and the delete buttons
 * shrink. Saving checks the network and the text, then starts an UploadImageTask with the form
 * fields and the shared image list. The upload callbacks post back through mHandler to close the
 * wait dialog and either report an error or return a result and finish.
 */
package com.caldenex.qye.activity.extended;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.adapter.TimeAxisAddPhotosAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.upload.UploadImageTask;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.NetworkUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.window.PhotoGettingWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecordTime extends Activity implements View.OnClickListener,
		UploadImageTask.ContextUploadCallBack {

	private GridView gv_zhuye_yuer_record_time_image;
	private EditText tv_zhuye_yuer_record_time_content;
	private PhotoGettingWindow mPhotoGettingWindow;
	/**
	 * 准备上传的
	 */
	private ArrayList<ReleaseTableImage> mHasSelectedImages = new ArrayList<ReleaseTableImage>();
	/**
	 * 适配器
	 */
	private TimeAxisAddPhotosAdapter mAdapter = null;
	/**
	 * 发布上传任务
	 */
	private UploadImageTask mPublishTask;
	/**
	 * 当前上传线程
	 */
	private Thread mCurrentThread;
	/**
	 * Built once on the first showDialog call and reused after that, so the message passed to any
	 * later call is not shown.
	 */
	private Dialog mLoadingDialog;
	/** 当前怀孕期或是哺育期 */
	private String state;
	/** uid 用户id */
	private String uid;
	private Handler mHandler;
	/**
	 * Day count from the "date" extra, defaulting to 0; it is sent as "date" and used to derive
	 * babyage.
	 */
	private int day;
	private int babyage;
	/**
	 * Chooses the result target after a successful upload: 0 and 2 each map to an activity, and
	 * any other value returns no result data.
	 */
	private int action;
	private boolean isPushSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_yuer_record_time);
		mHandler = new Handler();
		initBundle();
		initView();
	}

	private void initBundle() {
		day = getIntent().getIntExtra("date", 0);
		// Converts days to seconds: 3 days gives 3 * 86400 = 259200.
		babyage = day * 24 * 60 * 60;
		uid = PrefUtils.getString(this, "uid", "");
		// Falls back to "1" when no state is stored; the value is sent unchanged as
		// "pregnantstate".
		state = PrefUtils.getString(this, "state", "1");
		action = getIntent().getIntExtra("action", 0);
	}

	private void initView() {

		tv_zhuye_yuer_record_time_content = (EditText) findViewById(R.id.tv_zhuye_yuer_record_time_content);

		gv_zhuye_yuer_record_time_image = (GridView) findViewById(R.id.gv_zhuye_yuer_record_time_image);

		ImageView back = (ImageView) findViewById(R.id.left_btn);
		back.setOnClickListener(this);
		back.setImageResource(R.drawable.view_photo_back_selector);
		TextView tv = (TextView) findViewById(R.id.title_tv);
		tv.setText("记录时光");
		TextView save = (TextView) findViewById(R.id.right_btn);
		save.setText("保存");
		save.setOnClickListener(this);

		mAdapter = new TimeAxisAddPhotosAdapter(this, mHasSelectedImages);
		mAdapter.setOnClickedListener(this);
		gv_zhuye_yuer_record_time_image.setAdapter(mAdapter);

		// 上传图片弹窗
		mPhotoGettingWindow = new PhotoGettingWindow(this);
		// Caps how many pictures the picker window lets the user choose.
		mPhotoGettingWindow.setmMaxCount(9);
		mPhotoGettingWindow.setIsSelectedHead(false);
		mPhotoGettingWindow.setCallBack(new PhotoGettingWindow.PhotoWindowCallBack() {

			@Override
			public void get(Object data) {
				mPhotoGettingWindow.dismiss();
				// A list result means multi-select and replaces the whole selection, because the
				// window was given the current list through addImages; any other result is one
				// local path and is appended.
				if (data instanceof ArrayList) {
					// 多选
					mHasSelectedImages.clear();
					mHasSelectedImages
							.addAll((ArrayList<ReleaseTableImage>) data);
				} else {
					// 单选
					ReleaseTableImage image = new ReleaseTableImage();
					image.setImage_local_path(data.toString());
					mHasSelectedImages.add(image);
				}

				mAdapter.notifyDataSetChanged();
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
		// The adapter routes its add-image cell clicks here; the same click opens the picker or
		// closes it if it is already showing.
		case R.id.item_image:
			if (!mPhotoGettingWindow.isShowing()) {
				mPhotoGettingWindow.addImages(mHasSelectedImages);
				mPhotoGettingWindow.show(v);
			} else {
				mPhotoGettingWindow.dismiss();
			}
			break;
		// The adapter tags each delete button with its image, so removal is by that object; an
		// untagged button does nothing.
		case R.id.image_delect:
			ReleaseTableImage imageTag = (ReleaseTableImage) v.getTag();
			if (imageTag != null) {
				mHasSelectedImages.remove(imageTag);
				mAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.right_btn:
			if (!NetworkUtils.isNetworkConnected(this)) {
				ToastUtils.showErrorToast(this,
						getString(R.string.net_conected_error));
				break;
			}
			// Only the trimmed text is checked and sent.
			String comment = tv_zhuye_yuer_record_time_content.getText()
					.toString().trim();

			if (TextUtils.isEmpty(comment)) {
				ToastUtils.showToast(this, "发布内容不能为空");
				break;
			}

			int contentLen = comment.length();
			// Trimmed length must be 6 to 2000 inclusive: "hello" (5 characters) is rejected and 6
			// characters pass.
			if (contentLen < 6) {
				ToastUtils.showErrorToast(this,
						getString(R.string.tie_content_less));
				break;
			}

			if (contentLen > 2000) {
				ToastUtils.showErrorToast(this,
						getString(R.string.tie_content_more));
				break;
			}

			String path = "m=Every&a=addPhoto";

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("uid", uid);
			params.put("comment", comment);
			params.put("date", day);
			params.put("addbabyage", babyage + "");
			params.put("pregnantstate", state);
			// The task gets the same list the grid shows, so the images it uploads are the ones
			// selected at the moment Save is tapped.
			mPublishTask = new UploadImageTask(FragmentRecordTime.this,
					BaseVolleyPostHttp.current_URL + "index.php?" + path,
					params, mHasSelectedImages);
			mPublishTask.setContextUploadCallBack(FragmentRecordTime.this);
			mCurrentThread = new Thread(mPublishTask);
			mCurrentThread.start();

			// The dialog stays up until uploadSuccess or uploadFail dismisses it.
			showDialog("正在提交心情记录，请稍后");

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (mPhotoGettingWindow != null) {
			mPhotoGettingWindow.onActivityResult(this, requestCode, resultCode,
					data);
		}

	}

	@Override
	public void uploadSuccess(final String info, String url) {
		// Upload callbacks run off the UI thread, so all dialog, toast and navigation work is
		// posted to mHandler, which was created in onCreate on the UI thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				dissmissDialog();
				try {
					JSONObject json = new JSONObject(info);
					int code = json.getInt("code");
					// Only server code 10000 counts as success; a parse error is only printed,
					// which leaves the dialog closed and the screen open.
					if (10000 == code) {
						isPushSuccess = true;
						ToastUtils.showSuccessToast(FragmentRecordTime.this,
								"提交成功");
						Intent intent = null;
						if (action == 0) {
							intent = new Intent(FragmentRecordTime.this,
									ActivityHealthReviews.class);
						} else if (action == 2) {
							intent = new Intent(FragmentRecordTime.this,
									ActivityTimeAxis.class);
						}
						
						if (intent != null) {
							intent.putExtra("isPushSuccess", isPushSuccess);
						}
						// A null intent is allowed here; it sets RESULT_OK without extras.
						setResult(Activity.RESULT_OK, intent);
						// The extra already holds true, so resetting the flag only clears the
						// field for a later save.
						isPushSuccess = false;
						
						// Broadcasts the FinishGrowRecord action with a true flag so receivers
						// outside this screen can react to the finished record.
						Intent recodeIntent = new Intent();
						recodeIntent
								.setAction("android.intent.action.FinishGrowRecord");
						recodeIntent.putExtra("isFinishGrowRecorde", true);
						sendBroadcast(recodeIntent);
						finish();
					} else {
						ToastUtils
								.showErrorToast(FragmentRecordTime.this, "失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void uploadFail(final String info, final int code) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				dissmissDialog();
				ToastUtils.showErrorToast(FragmentRecordTime.this,
						getString(R.string.net_error));

			}
		});
	}

	// ===========================进度Dialog=====================//
	private void showDialog(String msg) {
		if (mLoadingDialog == null) {
			mLoadingDialog = DialogUtils.getWaitDialog(this, msg);
		}

		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	private void dissmissDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
