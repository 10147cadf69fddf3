/*
 * Shows album images as swipeable full-screen pages, lets the user pick or unpick the current page
 * up to a limit, and returns the picks to PickPhotoActivity. onCreate reads the intent extras and
 * builds the views and adapter. It then starts a background thread that clears cover flags on the
 * incoming picks and posts to the main thread, which flags matching album items, attaches the
 * adapter and opens the starting page. The select button, the "n/max" counter and the finish
 * button all follow mHasSelectePhotoList and haseSelectCount. Back and OK both mark the first pick
 * as cover and return the list under "seleted_images".
 */
package com.caldenex.qye.activity.photos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.caldenex.qye.R;
import com.caldenex.qye.utils.ImageLoaderImageConfigUtils;
import com.caldenex.qye.utils.StorageUtils;
import com.caldenex.qye.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.ImagePageView;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片选择--预览界面
 */
@SuppressLint("NewApi")
public class PickDetailActivity extends Activity implements
		View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {
	public static final String TAG = "PickDetailActivity";
	/**
	 * Selection limit; getLastIntent replaces it with the "maxCount" extra, which defaults to 9.
	 */
	private int mMaxCount = 9;
	private SamplePagerAdapter mAdapter;
	private ImageView mBackBtn;
	private TextView mPageTitle;
	private ImageView mSelectBtn;
	private TextView mFinishBtn;
	private ViewPager mViewPager;
	private RelativeLayout mTopBar;
	private RelativeLayout mBottomBar;
	private String titleName;
	/**
	 * Page to open first, read from the "selected_item_poistion" extra.
	 */
	private int index;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private TextView mSelectedNumTv;
	/**
	 * Every page shown by the pager; the adapter holds this same list, because it is built only
	 * after getLastIntent has replaced the field.
	 */
	private ArrayList<ReleaseTableImage> mAllAlbumImages = new ArrayList<ReleaseTableImage>();
	/**
	 * Picks in the order they were made; on exit its first element becomes the cover, and
	 * membership tests use contains, which relies on ReleaseTableImage equality.
	 */
	private ArrayList<ReleaseTableImage> mHasSelectePhotoList = new ArrayList<ReleaseTableImage>();
	private Intent lastIntent;
	/**
	 * Count shown in the counter text that also gates the finish button; each select click resets
	 * it from the list size before changing it.
	 */
	private int haseSelectCount;
	private boolean needRefreshLastActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_detail);
		// Must run before the adapter is built, since it swaps in the list objects that the
		// adapter captures.
		getLastIntent();

		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		if (Build.VERSION.SDK_INT >= 9) {//>=2.3
			/**
			 * as of 2.3 OVER_SCROLL_IF_CONTENT_SCROLLS and
			 * OVER_SCROLL_ALWAYS, if not disabled, provide a quickie
			 * over scroll effect. Since ViewPager handles scrolling
			 * differently, they just made it always on from 2.3
			 * onwards.
			 */
			mViewPager.setOverScrollMode(HackyViewPager.OVER_SCROLL_NEVER);
		}

		mPageTitle = (TextView) findViewById(R.id.title_tv);
		mPageTitle.setText("照片");
		
		mSelectedNumTv = (TextView) findViewById(R.id.selected_num_txt);
		mBackBtn = (ImageView) findViewById(R.id.left_btn);
		mBackBtn.setImageResource(R.drawable.view_photo_back_selector);
		mSelectBtn = (ImageView) findViewById(R.id.right_btn);
		mSelectBtn.setImageResource(R.drawable.sel_pick_detail_select);
		mFinishBtn = (TextView) findViewById(R.id.ok_btn);
		
		mTopBar = (RelativeLayout) findViewById(R.id.topbar);
		mBottomBar = (RelativeLayout) findViewById(R.id.bottombar);

		mBackBtn.setOnClickListener(this);
		mSelectBtn.setOnClickListener(this);
		mFinishBtn.setOnClickListener(this);
		


		// Images are cached in memory only, decoded as RGB_565 (2 bytes per pixel instead of 4),
		// scaled down by whole-number factors, and rotated by their EXIF data.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.view_photo_blank)
				.cacheInMemory(true).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true).build();

		mImageLoader = ImageLoaderImageConfigUtils.initLoadImageConfig(this);
		
		// The adapter is not attached here; the posted block in imagesRunnable attaches it after
		// the selection flags are set.
		mAdapter = new SamplePagerAdapter(mAllAlbumImages, mImageLoader,
				mOptions);
		// The thread only clears cover flags, and all view work goes back through mHandler.
		Thread mCurrntThread = new Thread(imagesRunnable);
		mCurrntThread.start();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下返回键
			finishBackLast();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Leaving by back or the back button still hands the current picks to the caller, with
	 * RESULT_CANCELED so the caller can tell it apart from OK.
	 */
	private void finishBackLast(){
		if(mHasSelectePhotoList.size()>0)
		mHasSelectePhotoList.get(0).setImage_isCover(true);
		Intent lastIntent = new Intent(PickDetailActivity.this,
				PickPhotoActivity.class);
		lastIntent.putParcelableArrayListExtra("seleted_images",
				mHasSelectePhotoList);
		setResult(RESULT_CANCELED, lastIntent);
		finish();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finishBackLast();
		} else if (v.getId() == R.id.right_btn) {
			// Resetting from the list size keeps the count equal to the list, even if it drifted.
			haseSelectCount = mHasSelectePhotoList.size();
			int index = mViewPager.getCurrentItem();
			// Stops clicks when the album is empty, for example before loading has finished.
			if (index < 0 || index >= mAllAlbumImages.size()) {
				return;
			}
			ReleaseTableImage item = mAllAlbumImages.get(index);
			boolean isSelected = item.isImage_item_isSel();
			if (isSelected) { // 如果之前选中，现在不选择该图片
				mSelectBtn.setSelected(false);
				// 保存修改
				mAllAlbumImages.get(index).setImage_item_isSel(false);
				mHasSelectePhotoList.remove(item);
				
				// The count never goes below zero.
				if (haseSelectCount > 0) {
					haseSelectCount--;
				} else {
					haseSelectCount = 0;
				}

			} else { // 选择该图片
				
				// With mMaxCount 9 and 8 picks, the item is added and the count becomes 9; with 9
				// picks, only the toast appears.
				if (haseSelectCount < mMaxCount) {
					haseSelectCount++;
					mSelectBtn.setSelected(true);
					mHasSelectePhotoList.add(item);
					mAllAlbumImages.get(index).setImage_item_isSel(true);
				} else {
					Toast.makeText(PickDetailActivity.this, "最多支持"+mMaxCount+"张图片上传", 100).show();
				}
			}
			// Set here but never read within this class.
			needRefreshLastActivity = true;
			setFinishViable();
			updateSelectNum();
			
		} else if (v.getId() == R.id.ok_btn) {
			
			if(mHasSelectePhotoList.size()>0){
				mHasSelectePhotoList.get(0).setImage_isCover(true);
			}
			Intent intent = new Intent();
			intent.setClass(this, PickPhotoActivity.class);
			intent.putParcelableArrayListExtra("seleted_images",
					mHasSelectePhotoList);
			setResult(RESULT_OK, intent);
			finish();
			
		}
	}

	/**
	 * Finish is enabled only while at least one image is picked.
	 */
	private void setFinishViable() {
		if (haseSelectCount > 0) {
			mFinishBtn.setEnabled(true);
		} else {
			mFinishBtn.setEnabled(false);
		}
	}

	/**
	 * 翻页时刷新当前图片并同步选择按钮状态
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private EdgeEffectCompat leftEdge;
		private EdgeEffectCompat rightEdge;

		@Override
		public void onPageSelected(int position) {
			((HackyViewPager) mViewPager).setCurrentIndex(position);
			// instantiateItem tags each page with its position, so this finds the newly shown page
			// if it has been created.
			View child = mViewPager.findViewWithTag(position);
			if (null != child) {
				PhotoView photoView = (PhotoView) child
						.findViewById(R.id.view_photo_imageview);
				if (null != photoView) {
					photoView.update();
				}
			}
			// Puts the select button in line with the new page.
			updateSelectBtn(position);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (leftEdge != null && rightEdge != null) {
				leftEdge.finish();
				rightEdge.finish();
				leftEdge.setSize(0, 0);
				rightEdge.setSize(0, 0);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	// 向ViewPager中添加图片
	public class SamplePagerAdapter extends PagerAdapter implements
			ImagePageView.ImagePageViewListener {

		private List<ReleaseTableImage> imgUrls;
		private DisplayImageOptions options;
		private boolean isLowDevice;
		private ImageLoader imageLoader;

		SamplePagerAdapter(List<ReleaseTableImage> imgUrls, ImageLoader imageLoader,
				DisplayImageOptions option) {
			this.imgUrls = imgUrls;
			this.imageLoader = imageLoader;
			this.options = option;
			// Worked out once per adapter; on low-end devices an existing thumbnail is shown in
			// place of the full image.
			isLowDevice = UIUtils.isLowDevice(PickDetailActivity.this);
		}

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		/**
		 * Create the page for the given position. The adapter is responsible for
		 * adding the view to the container given here, although it only must
		 * ensure this is done by the time it returns from
		 * {@link #finishUpdate(ViewGroup)}.
		 * 
		 * @param container
		 *            The containing View in which the page will be shown.
		 * @param position
		 *            The page position to be instantiated.
		 * @return Returns the view representing the new page.
		 */
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			ImagePageView view = new ImagePageView(PickDetailActivity.this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(lp);
			// The page view is both the reload listener here and the loading and progress listener
			// passed to displayImage below.
			view.setImagePageViewListener(this);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.setImagePageViewListener(this);
			view.setUrl(imgUrls.get(position).getImage_local_path());
			// The position tag is what onPageSelected uses to find this page.
			view.setTag(position);
			container.addView(view);

			PhotoView photoView = (PhotoView) view
					.findViewById(R.id.view_photo_imageview);
		    photoView.setOnPhotoTapListener(PickDetailActivity.this);
		    photoView.setOnViewTapListener(PickDetailActivity.this);

		    ReleaseTableImage itenm = imgUrls.get(position);
			if(null!=itenm.getImage_thumb_path()&&StorageUtils.fileExists(itenm.getImage_thumb_path())&& isLowDevice){
				imageLoader.displayImage("file://"+itenm.getImage_thumb_path(), photoView, options, view, view);
			}else{
				imageLoader.displayImage("file://"+itenm.getImage_local_path(), photoView, options, view, view);
			}
			
			return view;
		}

		@Override
		public void setPrimaryItem(View container, int position,
				Object object) {
			// The pager calls this for the page being shown, so its photo view refreshes when it
			// becomes primary.
			PhotoView photoView = (PhotoView) ((View) object)
					.findViewById(R.id.view_photo_imageview);
			if (null != photoView) {
				photoView.update();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key object returned by instantiateItem.
			return view == object;
		}

		@Override
		public void onReloadImagePage(ImagePageView view, String url) {
			if (null != view && null != url) {
				PhotoView photoView = (PhotoView) view
						.findViewById(R.id.view_photo_imageview);
				if (photoView != null) {
					imageLoader.displayImage(url, photoView, options, view, view);
				}
			}
		}
	}

	
	/**
	 * Missing list extras become empty lists, so later size, get and contains calls never meet
	 * null.
	 */
	private void getLastIntent() {
		if (null == lastIntent) {
			lastIntent = getIntent();
		}
		// The lists come from getIntent() while the other extras come from the cached lastIntent;
		// on the first call both are the same intent.
		mHasSelectePhotoList = getIntent().getParcelableArrayListExtra("seleted_images");
		if (null == mHasSelectePhotoList) {
			mHasSelectePhotoList = new ArrayList<ReleaseTableImage>();
		}
		
		mAllAlbumImages = getIntent().getParcelableArrayListExtra("album_all_images");
		if (null == mAllAlbumImages) {
			mAllAlbumImages = new ArrayList<ReleaseTableImage>();
		}

		try {
			titleName = lastIntent.getStringExtra("album_name");
		} catch (Exception e) {
			titleName = null;
		}

		// Falls back to a default title when the extra is missing.
		if (titleName == null) {
			titleName = "选择照片";
		}

		try {
			index = lastIntent.getIntExtra("selected_item_poistion", 0);
		} catch (Exception e) {
			index = 0;
		}
		mMaxCount = lastIntent.getIntExtra("maxCount", 9);
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// Top bar visibility is the only toggle state; both bars are always shown or hidden
		// together.
		if (mTopBar.getVisibility() == View.VISIBLE) {
			hideBar(true);
		} else {
			hideBar(false);
		}
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Has the same toggle as onViewTap, so a tap on the photo or on its surrounding view
		// behaves the same.
		if (mTopBar.getVisibility() == View.VISIBLE) {
			hideBar(true);
		} else {
			hideBar(false);
		}
	}

	private void hideBar(boolean hidden) {
		if (hidden) {
			mTopBar.setVisibility(View.GONE);
			mBottomBar.setVisibility(View.GONE);
		} else {
			mTopBar.setVisibility(View.VISIBLE);
			mBottomBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created when the activity is constructed on the main thread, so posted work runs there.
	 */
	private Handler mHandler = new Handler();
	private Runnable imagesRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Clears every incoming cover flag, so after exit only the first pick, flagged in
			// finishBackLast or on OK, is the cover.
			int len = mHasSelectePhotoList.size();
			for (int i = 0 ; i < len; i++) {
				mHasSelectePhotoList.get(i).setImage_isCover(false);
			}
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// Starts the count from the number of picks passed in.
					haseSelectCount = mHasSelectePhotoList.size();
					
					int len = mAllAlbumImages.size();
					for (int i = 0; i < len; i++) {
						ReleaseTableImage tmp = mAllAlbumImages.get(i);
						// Only sets flags; album items that are not in the picks keep whatever
						// flag they arrived with.
						if (mHasSelectePhotoList.contains(tmp)) {
							mAllAlbumImages.get(i).setImage_item_isSel(true);
						}
					}
					
					// The adapter is attached only now, after the flags are in place.
					mViewPager.setAdapter(mAdapter);
					mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
					((HackyViewPager) mViewPager).setpagerCount(mViewPager.getAdapter()
							.getCount());
					// The explicit updates below set the button and counter for the starting page,
					// without depending on a page-change callback for it.
					mViewPager.setCurrentItem(index);
					setFinishViable();
					
					if (null != mAllAlbumImages && mAllAlbumImages.size() > 0) {
						updateSelectBtn(index);
						updateSelectNum();
						
					}
				}
			});
		}
	};
	
	/**
	 * Checks list membership rather than the item's own flag; positions out of range leave the
	 * button unchanged.
	 */
	private void updateSelectBtn(int index) {
		if (index >= 0 && index < mAllAlbumImages.size()) {
			ReleaseTableImage item = mAllAlbumImages.get(index);
			if(mHasSelectePhotoList.contains(item)){
				mSelectBtn.setSelected(true);
			}else{
				mSelectBtn.setSelected(false);
			}
		}
	}
	
	/**
	 * Both branches set the same text; for example, 3 picks with a limit of 9 shows "3/9".
	 */
	private void updateSelectNum() {
		if (mHasSelectePhotoList.size() > 0) {

			mSelectedNumTv.setText(String.format("%d/%d", haseSelectCount, mMaxCount));
			
		} else {
			
			mSelectedNumTv.setText(String.format("%d/%d", haseSelectCount, mMaxCount));
			
		}
	}

}
