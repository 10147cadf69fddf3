/*
 * Loads a server image into an ImageView with Universal Image Loader, using one placeholder
 * drawable while loading, for an empty URI and on failure, with memory and disk caching on.
 */
package com.caldenex.qye.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseVolleyPostHttp;

public class ImageLoaderDisplay {
	public  Context context;  
	public ImageView imageView = null ;
	public static  ImageLoader imageLoad;
	public static  DisplayImageOptions options;

	public static void getImageDisPlay(Context context ,ImageView imageView , String photourl) {
		imageLoad = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.zhanweitu022x) 
		.showImageForEmptyUri(R.drawable.zhanweitu022x) 
		.showImageOnFail(R.drawable.zhanweitu022x) 
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
			.build(); 
		
		// init runs with a default configuration on every call; the loader and options sit in
		// static fields shared by all callers and are replaced each time.
		imageLoad.init(ImageLoaderConfiguration.createDefault(context)); 
		// photourl is appended to BaseVolleyPostHttp.current_URL, so it must be a path relative to
		// that base.
		imageLoad.displayImage(BaseVolleyPostHttp.current_URL+photourl, imageView, options);
	}
}
