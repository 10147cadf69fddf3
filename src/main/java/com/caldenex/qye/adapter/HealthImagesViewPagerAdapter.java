/*
 * Pages a list of image paths in a ViewPager, each page inflating a layout with one image and one
 * caption. Every page shows the same caption, set through setInfo. Each page loads its picture by
 * putting BaseVolleyPostHttp.current_URL in front of the list entry. notifyDataSetChanged and
 * getItemPosition work together so that a refresh rebuilds the pages already on screen instead of
 * keeping them.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;

import java.util.List;

public class HealthImagesViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	public DisplayImageOptions options;
	private List<String> list;        
	public ImageLoader imageLoad;
	/**
	 * Number of getItemPosition calls that will still answer POSITION_NONE after a refresh. For a
	 * list of 3 it starts at 3 and counts down to 0, after which the default answer is used.
	 */
	private int mChildCount = 0;
	/**
	 * Holds the views of the most recently instantiated page only, since instantiateItem
	 * overwrites them for every page.
	 */
	private ImageView imageView;
	private TextView tv;
	private String info;

	public HealthImagesViewPagerAdapter(Context context, List<String> list) 
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
		imageLoad = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.zhanweitu022x)
				.showImageForEmptyUri(R.drawable.zhanweitu022x)
				.showImageOnFail(R.drawable.zhanweitu022x)
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(mContext);
		// Initialises the shared ImageLoader singleton with the default configuration each time an
		// adapter is built, before displayImage is used in instantiateItem.
		imageLoad.init(config);
	}

	@Override
	public void notifyDataSetChanged() {
		// Arms the counter with the current page count, so up to that many of the ViewPager's next
		// getItemPosition calls report a page as gone. The ViewPager then re-instantiates those
		// pages, which picks up text given to setInfo.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getItemPosition(Object object) {
		if ( mChildCount > 0) {
			mChildCount --;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}
	
	public void setInfo(String info)
	{
		this.info = info;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) 
	{
		View imageLayout = mInflater.inflate(R.layout.zhuye_yuer_health_evaluation_image_details, container, false);
		imageView = (ImageView) imageLayout.findViewById(R.id.iv_zhuye_yuer_health_evaluation_image_details_image);
		tv = (TextView) imageLayout.findViewById(R.id.iv_zhuye_yuer_health_evaluation_image_details_text);
		tv.setText(info);
		imageLoad.displayImage(BaseVolleyPostHttp.current_URL+list.get(position), imageView, options);
		container.addView(imageLayout, 0);
		return imageLayout;
	}
}
