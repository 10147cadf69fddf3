/*
 * Holds one photo page and follows Universal Image Loader callbacks to toggle a round progress bar
 * and a reload panel. When loading starts, the bar shows and the panel hides, and progress updates
 * set the bar's maximum and value. Completion hides both, failure swaps the bar for the panel, and
 * cancellation hides only the bar. Tapping the panel passes this view and the stored URL to the
 * listener so the caller can retry. setUrl must come first or the listener receives null.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.caldenex.qye.R;

public class ImagePageView extends RelativeLayout implements ImageLoadingListener, ImageLoadingProgressListener {
	
	private String mUrl;
	private PhotoView mPhotoView;
	private RelativeLayout mReloadView;
	private RoundProgressBar mProgressBar;
	
	private ImagePageViewListener mListener;
	
	public ImagePageView(Context context) {
		super(context);
		// Inflating with this as root attaches the layout's children directly, so the findViewById
		// calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.item_view_photo, this);
		mPhotoView = (PhotoView) findViewById(R.id.view_photo_imageview);
		mProgressBar = (RoundProgressBar) findViewById(R.id.view_photo_progressbar);
		mReloadView = (RelativeLayout) findViewById(R.id.view_photo_reload);
		mReloadView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, taps on the reload panel do nothing.
				if (null != mListener) {					
					mListener.onReloadImagePage(ImagePageView.this, mUrl);
				}
			}
		});
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}
	
	public void setImagePageViewListener(ImagePageViewListener listener) {
		mListener = listener;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		if (null != mProgressBar) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		if (null != mReloadView) {
			mReloadView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (null != mProgressBar) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (null != mReloadView) {
			mReloadView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (null != mPhotoView) {
		}
		if (null != mProgressBar) {
			mProgressBar.setVisibility(View.GONE);
		}
		if (null != mReloadView) {
			mReloadView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// The reload panel keeps whatever visibility it had before.
		if (null != mProgressBar) {
			mProgressBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onProgressUpdate(String imageUri, View view, int current, int total) {
		if (null != mProgressBar) {
			// The maximum is reset on every update, so current 300 of total 1200 fills a quarter
			// of the bar.
			mProgressBar.setMax(total);
			mProgressBar.setProgress(current);
		}
	}
	public interface ImagePageViewListener {
		void onReloadImagePage(ImagePageView view, String url);
	}
	
}
