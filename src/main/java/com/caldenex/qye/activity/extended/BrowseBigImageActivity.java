/*
 * Full-screen pager for browsing image paths passed in the intent as "images", starting at page
 * "index". Each path is prefixed with BaseVolleyPostHttp.current_URL and loaded by Universal Image
 * Loader into a PhotoView inside an ImagePageView. The disk cache is on and the memory cache is
 * off. The title shows "position/total", and tapping a photo toggles the top and bottom bars. The
 * download button copies the current image's disk-cache file into the save directory. init must
 * run before initView, because updateUI hands mOptions and mImageLoader to the adapter. The page
 * listener keeps the shared index field on the visible page so that download saves that image.
 */
package com.caldenex.qye.activity.extended;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.utils.CopyDirectory;
import com.caldenex.qye.utils.ImageLoaderImageConfigUtils;
import com.caldenex.qye.utils.PathUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.HackyViewPager;
import uk.co.senab.photoview.ImagePageView;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BrowseBigImageActivity extends FragmentActivity implements
		View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener,
		PhotoViewAttacher.OnViewTapListener {
	private TextView mTitle;

	private ImageView mDownLoadBtn;
	
	
	//图片显示等待
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader;
	// 图片列表
	private ArrayList<String> mImageList;
	// 当前索引
	private int index, maxIndex;
	//顶部工具栏
	private View mTopBar;
	// 底部工具栏
	private View mBottomBar;
	private HackyViewPager mImageViewPager;

	private void init() {
		// A placeholder shows while loading. Disk caching is on, which the download button depends
		// on. RGB_565 uses 2 bytes per pixel instead of 4. IN_SAMPLE_INT decodes at a
		// power-of-two-style integer subsample, and EXIF orientation is applied.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						getResources().getDrawable(
								R.drawable.view_photo_blank))
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true).build();
		// onClick searches this loader's disk cache for the file to save.
		mImageLoader = ImageLoaderImageConfigUtils
				.initLoadImageConfig(BrowseBigImageActivity.this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_bigimages_pager);
		init();
		initBundle();
		initView();
	}

	/**
	 * 获取相应参数
	 */
	private void initBundle() {
		mImageList = getIntent().getStringArrayListExtra("images");
		// The image count, or 0 when the list is missing or empty; a value of 0 stops updateNumber
		// from touching the title.
		maxIndex = mImageList != null && mImageList.size() > 0 ? mImageList
				.size() : 0;
		index = getIntent().getIntExtra("index", 0);
	}

	private void initView() {
		// top bar
		mTopBar = findViewById(R.id.topbar);
		// bottom bar
		mBottomBar = findViewById(R.id.bottombar);
		// 下载按钮
		mDownLoadBtn = (ImageView) findViewById(R.id.download_btn);
		mDownLoadBtn.setOnClickListener(this);
		// 标题
		mTitle = (TextView) findViewById(R.id.title_tv);
		ImageView back = (ImageView) findViewById(R.id.left_btn);
		back.setImageResource(R.drawable.view_photo_back_selector);
		back.setOnClickListener(this);

		mImageViewPager = (HackyViewPager) findViewById(R.id.id_big_image_pagers);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// setOverScrollMode exists only from API 9; this turns off the platform edge glow.
			mImageViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// Runs before the adapter is set; with an empty list maxIndex is 0, so the title is left
		// as it is.
		updateNumber(index);
		// The adapter is set only when there is at least one image, so otherwise the pager stays
		// empty.
		if (mImageList != null && mImageList.size() > 0) {
			updateUI();
		}

	}

	private void updateNumber(int position) {
		if (mTitle != null && maxIndex > 0) {
			// Page position 0 of 5 shows "1/5". index is stored only inside this guard.
			mTitle.setText(String.format("%d/%d", position + 1, maxIndex));
			index = position;
		}
	}

    /**
     * 隐藏工具栏
     * @param hide
     */
	private void hideBar(boolean hide) {
		if (hide) {
			mTopBar.setVisibility(View.GONE);
			mBottomBar.setVisibility(View.GONE);
		} else {
			mTopBar.setVisibility(View.VISIBLE);
			mBottomBar.setVisibility(View.VISIBLE);
		}
	}

	private void updateUI() {
		mImageViewPager.setAdapter(new SamplePagerAdapter(mImageList,
				mImageLoader, mOptions));
		mImageViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mImageViewPager.setpagerCount(mImageViewPager.getAdapter().getCount());
		// smoothScroll false jumps straight to the start page without animating through the pages
		// before it.
		mImageViewPager.setCurrentItem(index, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.download_btn:
			if (mImageList != null && mImageList.size() > 0) {
				// Rebuilds the same URL the adapter loaded, so the disk-cache lookup finds the
				// file for that image.
				String ImageUrl = BaseVolleyPostHttp.current_URL
						+ mImageList.get(index);
				File file = DiskCacheUtils.findInCache(ImageUrl,
						mImageLoader.getDiscCache());
				// If the image is not in the disk cache yet, for example while it is still
				// loading, nothing is saved and no message is shown.
				if (file != null && file.exists()) {
					String path = PathUtils.getSaveImgPath(this);
					// The current time in milliseconds gives each save a new file name.
					String fileName = String.format("%d.jpg",
							System.currentTimeMillis());
					String imagePath = path + File.separator + fileName;
					if (CopyDirectory.copyFile(file.getAbsolutePath(),
							imagePath)) {
						PathUtils.fileScan(this, imagePath);
						Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				ToastUtils.showToast(this, "图片找不到");
			}
			break;
		case R.id.left_btn:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		}
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// onPhotoTap does the same; the top bar's visibility decides the toggle, and the bottom
		// bar always follows it.
		if (mTopBar.getVisibility() == View.VISIBLE) {
			hideBar(true);
		} else {
			hideBar(false);
		}
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		if (mTopBar.getVisibility() == View.VISIBLE) {
			hideBar(true);
		} else {
			hideBar(false);
		}
	}

	/**
	 * Removes ViewPager's edge glow and, on each page change, updates the title and the shared
	 * index.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private EdgeEffectCompat leftEdge;
		private EdgeEffectCompat rightEdge;

		public MyOnPageChangeListener() {
			initEdgeEffect();
		}

		/**
		 * getDeclaredField searches only the runtime class of mImageViewPager, not its
		 * superclasses. If either field is absent there, the exception is caught and both edges
		 * stay null, which makes onPageScrolled do nothing.
		 */
		private void initEdgeEffect() {
			try {
				Field leftEdgeField = mImageViewPager.getClass()
						.getDeclaredField("mLeftEdge");
				Field rightEdgeField = mImageViewPager.getClass()
						.getDeclaredField("mRightEdge");
				if (leftEdgeField != null && rightEdgeField != null) {
					leftEdgeField.setAccessible(true);
					rightEdgeField.setAccessible(true);
					leftEdge = (EdgeEffectCompat) leftEdgeField
							.get(mImageViewPager);
					rightEdge = (EdgeEffectCompat) rightEdgeField
							.get(mImageViewPager);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Finishing each glow and shrinking it to 0×0 on every scroll keeps the edge effect
			// from showing.
			if (leftEdge != null && rightEdge != null) {
				// 去除边缘效果
				leftEdge.finish();
				rightEdge.finish();
				leftEdge.setSize(0, 0);
				rightEdge.setSize(0, 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mImageViewPager.setCurrentIndex(position);
			// 还原当前view s时候刷新
			View view = mImageViewPager.findViewWithTag(position);
			if (view != null) {
				PhotoView photoView = (PhotoView) view
						.findViewById(R.id.view_photo_imageview);
				if (photoView != null) {
					photoView.update();
				}
			}
			// Keeps index on the visible page, which the download button reads.
			updateNumber(position);
		}

	}

	public class SamplePagerAdapter extends PagerAdapter implements
			ImagePageView.ImagePageViewListener {
		private List<String> imgUrls;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		SamplePagerAdapter(List<String> imgUrls, ImageLoader loader,
				DisplayImageOptions options) {
			this.imgUrls = imgUrls;
			this.imageLoader = loader;
			this.options = options;
		}

		@Override
		public int getCount() {
			// Reads the list directly; updateUI builds this adapter only for a non-empty list.
			return imgUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// A new page view is built for each position; destroyItem removes it from the
			// container.
			final ImagePageView pageView = new ImagePageView(
					BrowseBigImageActivity.this);
			pageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			pageView.setImagePageViewListener(this);
			// findViewWithTag in onPageSelected looks the page up by this tag.
			pageView.setTag(position);
			pageView.setUrl(BaseVolleyPostHttp.current_URL+imgUrls.get(position));
			container.addView(pageView);
			PhotoView photoView = (PhotoView) pageView
					.findViewById(R.id.view_photo_imageview);
			photoView.setOnPhotoTapListener(BrowseBigImageActivity.this);
			photoView.setOnViewTapListener(BrowseBigImageActivity.this);
			// pageView is passed as both the loading listener and the progress listener.
			imageLoader.displayImage(BaseVolleyPostHttp.current_URL+imgUrls.get(position),
					photoView, options, pageView, pageView);
			return pageView;
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
			PhotoView currentView = (PhotoView) ((View) object)
					.findViewById(R.id.view_photo_imageview);
			if (currentView != null) {
				currentView.update();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The view itself is used as the page's key object, so identity comparison is enough.
			return view == object;
		}

		@Override
		public void onReloadImagePage(ImagePageView imagePageView, String url) {
			if (imagePageView != null && url != null) {
				PhotoView view = (PhotoView) imagePageView
						.findViewById(R.id.view_photo_imageview);
				if (view != null) {
					imageLoader.displayImage(url, view, options, imagePageView,
							imagePageView);
				}
			}

		}
	}
}
