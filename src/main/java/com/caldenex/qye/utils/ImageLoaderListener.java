/*
 * Image-loading callback for Universal Image Loader that can size the target view to the screen
 * width by the image's aspect ratio, and that retries a failed load once with a fallback URL.
 */
package com.caldenex.qye.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载监听：加载失败时用 optionUrl 重新加载一次；
 * isFitWidth 为true时，加载完成后按图片比例把控件调整为屏幕宽度
 */
public class ImageLoaderListener extends SimpleImageLoadingListener {
	private int screenWidth;
	private boolean isFitWidth;
	private ImageLoader imageLoader;
	private String optionUrl;
	/**
	 * Kept per instance, so one listener should serve only one image; after the retry, a second
	 * failure is left as it is.
	 */
	private boolean hasRetried = false;

	public ImageLoaderListener(int screenWidth, boolean isFitWidth, ImageLoader imageLoader) {
		this.screenWidth = screenWidth;
		this.isFitWidth = isFitWidth;
		this.imageLoader = imageLoader;
	}

	/**
	 * 加载失败时重新加载用的地址
	 */
	public void setOptionUrl(String optionUrl) {
		this.optionUrl = optionUrl;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (isFitWidth && view != null && loadedImage != null && loadedImage.getWidth() > 0) {
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (lp != null) {
				lp.width = screenWidth;
				// Integer math, e.g. screen width 1080 and an 800x600 image give a height of
				// 1080*600/800 = 810.
				lp.height = screenWidth * loadedImage.getHeight() / loadedImage.getWidth();
				view.setLayoutParams(lp);
			}
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (!hasRetried && optionUrl != null && imageLoader != null && view instanceof ImageView) {
			hasRetried = true;
			// Passing this same listener lets the fallback image be fitted to width too.
			imageLoader.displayImage(optionUrl, (ImageView) view, this);
		}
	}
}
