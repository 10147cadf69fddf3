/*
 * Hosts the screen where a user writes a question as an optional title, a body of 5 to 1000
 * characters and at most one picture, then passes these to ActivityQuestionPublishTwo. onCreate
 * sets up the image loader, reads an incoming title, finds views and then sets the initial button
 * state, in that order. The TextWatcher methods keep the next button and the remaining-count label
 * in step with the body length. The photo window callback keeps the single chosen picture in
 * mHasSelectedImages, and onActivityResult routes camera and gallery results back to that window.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.utils.ImageUtils;
import com.caldenex.qye.utils.InputMethodUtils;
import com.caldenex.qye.utils.StringUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.window.PhotoGettingWindow;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能：问题发布
 */
public class ActivityQuestionPublish extends FragmentActivity implements
		ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, TextWatcher {
	private ImageView mBackImageView;
	private EditText mTitleEditTextView;
	private TextView mNextTextView;
	private PhotoGettingWindow mPhotoGettingWindow;
	private String title;
	private ImageLoader imageLoad;
	private DisplayImageOptions options;
	private ImageView disPlayIv;
	private LinearLayout mLinear;
	private TextView softInputTv;
	private EditText et;
	private TextView mMoreSize;
	private ImageView uploadIv;
	private String content;
	/** 当前已经选择好了的图片列表集合*/
	private ArrayList<ReleaseTableImage> mHasSelectedImages = new ArrayList<ReleaseTableImage>();
public static final int CODE = 3110;
/**
 * Set in onCreate and sent with endTimeStamp and CODE to UserAccessStatistics each time the next
 * button is tapped.
 */
public long startTimeStamp;
public long endTimeStamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_publish_layout);
		startTimeStamp = System.currentTimeMillis();
		initImageLoad();
		initBundle();
		initView();
		initData();
	}

	private void initImageLoad() {
		imageLoad = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x)
				.showImageForEmptyUri(R.drawable.zhanweitu022x)
				.showImageOnFail(R.drawable.zhanweitu022x).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// The image loader must be initialised before any displayImage call, so this runs before
		// the views can trigger one.
		imageLoad.init(ImageLoaderConfiguration.createDefault(this));
	}

	private void initBundle() {
		String t = getIntent().getStringExtra("title");
		// An empty or missing extra leaves title null, and initData then leaves the title field
		// untouched.
		if (!TextUtils.isEmpty(t)) {
			title = t;
		}
	}

	private void initView() {
		mLinear = (LinearLayout) findViewById(R.id.question_ll);
		// Every layout pass calls onGlobalLayout, which shows or hides the hide-keyboard label.
		mLinear.getViewTreeObserver().addOnGlobalLayoutListener(this);

		mBackImageView = (ImageView) findViewById(R.id.left_btn);
		mTitleEditTextView = (EditText) findViewById(R.id.title_edit);
		mNextTextView = (TextView) findViewById(R.id.right_tv);

		disPlayIv = (ImageView) findViewById(R.id.questionpublish_iv);

		et = (EditText) findViewById(R.id.questionpublish_et);

		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();

		et.addTextChangedListener(this);

		uploadIv = (ImageView) findViewById(R.id.questionpublish_upload_iv);
		uploadIv.setOnClickListener(this);

		softInputTv = (TextView) findViewById(R.id.questionpublish_upload_tv);
		softInputTv.setOnClickListener(this);

		// 展示一共输入了多少字
		mMoreSize = (TextView) findViewById(R.id.questionpublish_show_tv);
	}

	private void initData() {
		if (!TextUtils.isEmpty(title)) {
			mTitleEditTextView.setText(title);
		}
		mBackImageView.setOnClickListener(this);
		mNextTextView.setOnClickListener(this);
		// The next button starts disabled until the body is edited or a picture is chosen.
		mNextTextView.setTextColor(Color.GRAY);
		mNextTextView.setEnabled(false);

		uploadIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This label appears only while the keyboard is up (see onGlobalLayout), and tapping it
		// closes the keyboard.
		case R.id.questionpublish_upload_tv:
			InputMethodUtils.hide(this, v);
			break;

		case R.id.questionpublish_upload_iv:
			// The window is built once and reused, so its callback and max count of 1 are set only
			// on first use.
			if (mPhotoGettingWindow == null) {
				mPhotoGettingWindow = new PhotoGettingWindow(this);
				mPhotoGettingWindow.setmMaxCount(1);
				mPhotoGettingWindow.setIsSelectedHead(false);
				mPhotoGettingWindow
						.setCallBack(new PhotoGettingWindow.PhotoWindowCallBack() {
                            @Override
                            public void get(Object data) {
								// 列表为选择的本地图片，否则为拍照得到的文件
								if (data instanceof ArrayList<?>) {
									ReleaseTableImage image = ((ArrayList<ReleaseTableImage>) data)
											.get(0);

									disPlayIv.setVisibility(View.VISIBLE);
									imageLoad.displayImage("file://"
											+ image.getImage_local_path(),
											disPlayIv, options);
									ImageUtils.getImageDisplay(disPlayIv);

									mNextTextView
											.setTextColor(Color.WHITE);
									mNextTextView
											.setEnabled(true);

									// Clearing before adding keeps at most one picture in the
									// list, replacing any earlier choice.
									mHasSelectedImages.clear();
									mHasSelectedImages.add(image);
								} else {
									disPlayIv.setVisibility(View.VISIBLE);
									File file = (File) data;
									String path = file
											.getAbsolutePath();
									imageLoad.displayImage("file://"
											+ path, disPlayIv,
											options);
									ImageUtils.getImageDisplay(disPlayIv);

									mNextTextView
											.setTextColor(Color.WHITE);
									mNextTextView
											.setEnabled(true);

									ReleaseTableImage image = new ReleaseTableImage();
									image.setImage_local_path(path);

									mHasSelectedImages.clear();
									mHasSelectedImages.add(image);
								}
							}
						});
			}

			// A second tap on the upload icon closes the window instead of opening it again.
			if (mPhotoGettingWindow.isShowing()) {
				mPhotoGettingWindow.dismiss();
			} else {
				mPhotoGettingWindow.show(v);
			}
			break;

		case R.id.left_btn:
			finish();
			break;

		case R.id.right_tv:
		// Timing is recorded on every tap, before validation, so a rejected submit is still
		// counted.
		endTimeStamp = System.currentTimeMillis();
		UserAccessStatistics.UserAccessCode(startTimeStamp, endTimeStamp, CODE);
		
			content = et.getText().toString();
			title = mTitleEditTextView.getText().toString();
			if (mHasSelectedImages != null) {
				int size = mHasSelectedImages.size();
			}

			// The title is optional; only a non-empty title shorter than 5 characters is rejected.
			if (!StringUtils.isEmpty(title) && title.length() < 5) {
				ToastUtils.showToast(this, "标题不能少于5个字");
				return;
			}

			// The body must be 5 to 1000 characters inclusive; for example 4 or 1001 characters
			// shows a toast and stays on this screen.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showToast(this, "内容不能为空");
			} else if (content.length() < 5) {
				ToastUtils.showToast(this, "字数不能少于5个");
			} else if (content.length() > 1000) {
				ToastUtils.showToast(this, "字数不能多于1000个");
			} else {

				Intent it = new Intent(this,
						ActivityQuestionPublishTwo.class);
				it.putExtra("title", title);
				it.putExtra("content", content);
				it.putParcelableArrayListExtra("mHasSelectedImages",
						mHasSelectedImages);
				startActivity(it);
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit enables the next button; afterTextChanged runs after this and disables it again
		// when the text passes 1000.
		mNextTextView.setTextColor(Color.WHITE);
		mNextTextView.setEnabled(true);

		// The counter is hidden below 800 characters and shown from 800 on, so at 799 it is
		// invisible and at 800 visible.
		if (s.length() < 800) {
			mMoreSize.setVisibility(View.INVISIBLE);
		}

		if (s.length() >= 800) {
			mMoreSize.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		// 最大字数为1000
		if (s.length() <= 1000) {
			String show = "还可以输入" + (1000 - s.length()) + "字";
			SpannableString msp = new SpannableString(show);
			msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 5,
					show.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 粗斜体
			msp.setSpan(new AbsoluteSizeSpan(20, true), 5,
					show.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mMoreSize.setText(msp);

		} else {
			// For example, at 1005 characters the label reads 已超过5字 (5 characters), and the span
			// from 3 to 4 styles just "5".
			String show = "已超过" + (s.length() - 1000) + "字";
			SpannableString msp = new SpannableString(show);
			msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD_ITALIC), 3,
					show.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 粗斜体
			msp.setSpan(new AbsoluteSizeSpan(20, true), 3,
					show.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			mNextTextView.setTextColor(Color.GRAY);
			mNextTextView.setEnabled(false);

			mMoreSize.setText(msp);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results are delivered here, and the window turns them into the
		// callback set up in onClick.
		if (mPhotoGettingWindow != null) {
			mPhotoGettingWindow.onActivityResult(this, requestCode,
					resultCode, data);
		}
	}
    @Override
    public void onGlobalLayout() {
        // A gap of more than 100 pixels between the root view and this layout is taken to mean the
        // soft keyboard is covering part of the screen.
        if (mLinear.getRootView().getHeight() - mLinear.getHeight() > 100) {
            // 说明此时有键盘显示
            softInputTv.setVisibility(View.VISIBLE);
        } else {
            softInputTv.setVisibility(View.INVISIBLE);
        }
    }
}
