/*
 * Lets the user write a forum topic with a title, a body and up to nine photos, and submit it.
 * Photos come from a PhotoGettingWindow whose callback fills mHasSelectedImages, the same list the
 * grid adapter shows and the upload task later sends. Tapping publish checks the text, then runs
 * an UploadImageTask on a new thread while a loading dialog is shown. Its success or failure
 * callback is posted back through mHandler, which closes the dialog and reports the outcome. On
 * success the screen returns RESULT_OK, broadcasts a finish action and closes.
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
import com.caldenex.qye.bean.AddThread;
import com.caldenex.qye.upload.UploadImageTask;
import com.caldenex.qye.utils.DialogUtils;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.NetworkUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.window.PhotoGettingWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles clicks for its own title-bar buttons and, through the adapter, for the grid cells; it
 * also receives the upload result callbacks.
 */
public class ActivityPublish extends Activity implements View.OnClickListener,
		UploadImageTask.ContextUploadCallBack {
	private EditText et_zhuye_quanzi_publish_post_content;// 正文
	private GridView gv_zhuye_quanzi_publish_post_Album;
	private EditText ev_zhuye_quanzi_publish_post_title;// 标题
	private Thread mCurrentThread;
	private Dialog mLoadingDialog;
	/**
	 * Forum id, read from the launching intent's action string rather than from an extra, and sent
	 * as the fid field.
	 */
	private String fid;
	private String uid;
	/**
	 * Passed by reference to the adapter and, on publish, to the upload task, so each change here
	 * must be followed by notifyDataSetChanged to keep the grid in step.
	 */
	private ArrayList<ReleaseTableImage> mHasSelectedImages = new ArrayList<ReleaseTableImage>();
	/**
	 * 图片九宫格的适配器
	 */
	private TimeAxisAddPhotosAdapter mAdapter = null;
	/**
	 * 照片选择窗口
	 */
	private PhotoGettingWindow mPhotoGettingWindow;

	private UploadImageTask mPublishTask;

	/**
	 * Built while the activity is constructed on the main thread, so anything posted to it runs on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuye_quanzi_publish_post);
		initBundle();
		initView();
		initData();
	}

	/**
	 * 初始化传递过来的bundle参数
	 */
	private void initBundle() {
		Intent intent = getIntent();
		fid = intent.getAction();
		// A missing uid becomes an empty string, which is still sent with the post.
		uid = PrefUtils.getString(this, "uid", "");
	}

	private void initView() {
		gv_zhuye_quanzi_publish_post_Album = (GridView) findViewById(R.id.gv_zhuye_quanzi_publish_post_Album);
		ev_zhuye_quanzi_publish_post_title = (EditText) findViewById(R.id.ev_zhuye_quanzi_publish_post_title);
		et_zhuye_quanzi_publish_post_content = (EditText) findViewById(R.id.et_zhuye_quanzi_publish_post_content);
		ImageView back = (ImageView) findViewById(R.id.left_btn);
		back.setImageResource(R.drawable.view_photo_back_selector);
		back.setOnClickListener(this);

		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("发布话题");
		TextView push = (TextView) findViewById(R.id.right_btn);
		push.setText("发布");
		push.setOnClickListener(this);
	}

	private void initData() {

		mAdapter = new TimeAxisAddPhotosAdapter(this, mHasSelectedImages);
		// Taps on a cell image or on its delete mark come back to onClick as item_image and
		// image_delect.
		mAdapter.setOnClickedListener(this);
		gv_zhuye_quanzi_publish_post_Album.setAdapter(mAdapter);
		mPhotoGettingWindow = new PhotoGettingWindow(this);
		mPhotoGettingWindow
				.setmMaxCount(9);
		mPhotoGettingWindow.setIsSelectedHead(false);
		mPhotoGettingWindow
				.setCallBack(new PhotoGettingWindow.PhotoWindowCallBack() {

					@SuppressWarnings({ "unchecked", "rawtypes" })
					@Override
					public void get(Object data) {
						mPhotoGettingWindow.dismiss();
						// A list result replaces the whole selection. Any other object is taken,
						// through toString, as one local file path and appended.
						if (data instanceof ArrayList) {
							mHasSelectedImages.clear();
							mHasSelectedImages.addAll((ArrayList) data);
						} else {
							ReleaseTableImage rti = new ReleaseTableImage();
							rti.setImage_local_path(data.toString());
							mHasSelectedImages.add(rti);
						}
						mAdapter.notifyDataSetChanged();

					}
				});

	}

	@Override
	public void onClick(View v) {
		// Hides the soft keyboard on every click before the click is dispatched.
		InputMethodUtils.hide(this, v);
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.item_image:
			if (!mPhotoGettingWindow.isShowing()) {

				// Passes the current selection to the window before showing it. A second tap while
				// the window is open only closes it.
				mPhotoGettingWindow.addImages(mHasSelectedImages);
				mPhotoGettingWindow.show(v);
			} else {
				mPhotoGettingWindow.dismiss();
			}
			break;
		case R.id.image_delect:

			// The delete view's tag holds the image it belongs to; with no tag, nothing is
			// removed.
			ReleaseTableImage rti = (ReleaseTableImage) v.getTag();

			if (rti != null) {
				mHasSelectedImages.remove(rti);
				mAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.right_btn:
			// Checks run in this order: network, empty title, empty body, title over 40 chars,
			// body under 6, body over 2000. The first failure shows a toast and stops. For
			// example, the 5-char body "hello" passes the empty check but is rejected by the
			// under-6 check.
			if (NetworkUtils.isNetworkConnected(this)) {
				String title_content = ev_zhuye_quanzi_publish_post_title
						.getText().toString().trim();
				String body_content = et_zhuye_quanzi_publish_post_content
						.getText().toString().trim();

				if (TextUtils.isEmpty(title_content)) {
					ToastUtils
							.showToast(this, getString(R.string.tie_title_less));
					return;
				}
				if (TextUtils.isEmpty(body_content)) {
					String getString = "发布内容不能为空";
					ToastUtils.showToast(this, getString);
					return;
				}
				if (title_content.length() > 40) {
					ToastUtils.showErrorToast(this,
							getString(R.string.tie_title_more));
					return;
				}
				int bodyLenght = body_content.length();
				if (bodyLenght < 6) {
					ToastUtils.showErrorToast(this,
							getString(R.string.tie_content_less));
					return;
				}

				if (bodyLenght > 2000) {
					ToastUtils.showErrorToast(this,
							getString(R.string.tie_content_more));
					return;
				}

				// The endpoint is the base URL plus index.php, with module and action as query
				// parameters; the form fields travel in the map.
				String url = BaseVolleyPostHttp.current_URL
						+ "index.php?";

				String action_method = "m=Bbs&a=addThread";

				Map<String, Object> map = new HashMap<String, Object>();

				map.put("uid", uid);
				map.put("fid", fid);
				map.put("title", title_content);
				map.put("message", body_content);
				mPublishTask = new UploadImageTask(this, url + action_method,
						map, mHasSelectedImages);
				mPublishTask.setContextUploadCallBack(this);
				// The upload runs off the UI thread. The dialog opens right after start and stays
				// up until one of the callbacks closes it.
				mCurrentThread = new Thread(mPublishTask);
				mCurrentThread.start();
				showDialog("正在提交，请稍后...");
			} else {
				ToastUtils.showErrorToast(this,
						getString(R.string.net_conected_error));
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != mPhotoGettingWindow) {
			mPhotoGettingWindow.onActivityResult(this, requestCode, resultCode,
					data);
		}
	}

	@Override
	public void uploadSuccess(final String info, String success_str) {
		// The callback can come from the upload thread, so all UI work is posted to the
		// main-thread handler.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				dissmissDialog();
				// A response that does not parse is reported as a network error.
				AddThread addThread = GsonUtils.json2Bean(info, AddThread.class);
				if (addThread == null) {
					ToastUtils.showErrorToast(ActivityPublish.this,
							getString(R.string.net_error));
					return;
				}
				String code = addThread.getCode();
				// 10000 is the success code; any other code is turned into a message by
				// ErrorCodeToast.
				if ("10000".equals(code)) {
					ToastUtils.showSuccessToast(ActivityPublish.this, "提交成功");
					Intent intent = new Intent(ActivityPublish.this,
							ActivityCircleSquare.class);
					setResult(RESULT_OK, intent);
					Intent istent = new Intent();
					// Announces the new post to any receiver registered for this action, with
					// isFinishFatie set to true.
					istent.setAction("android.intent.action.FinishFatie");
					istent.putExtra("isFinishFatie", true);
					sendBroadcast(istent);
					finish();
					overridePendingTransition(0, R.anim.push_left_out);
				} else {
					ErrorCodeToast.showErrorToast(ActivityPublish.this, code);
				}
			}
		});
	}

	@Override
	public void uploadFail(String info, int code) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				dissmissDialog();
				ToastUtils.showErrorToast(ActivityPublish.this,
						getString(R.string.net_error));
			}
		});
	}

	/**
	 * 显示dialog
	 */
	private void showDialog(String msg) {
		mLoadingDialog = DialogUtils.getWaitDialog(ActivityPublish.this, msg);
		mLoadingDialog.show();
	}

	/**
	 * 销毁dialog
	 */
	private void dissmissDialog() {
		// Does nothing when no dialog is showing. Otherwise it dismisses the dialog and drops the
		// reference, so the next showDialog builds a new one.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
			System.gc();
		}
	}

}
