/*
 * Builds Universal Image Loader display settings for several kinds of image views. Each factory
 * runs its own Builder chain and returns a new DisplayImageOptions, and the factories share no
 * state. The variants differ in their placeholder drawables, whether decoded bitmaps stay in the
 * memory cache, the bitmap pixel format, the scale type and the displayer. All variants keep the
 * disk cache on and honour EXIF orientation. Callers pass the returned options to the loader's
 * display call, so editing one chain changes every view that uses that variant.
 */
package com.caldenex.qye.base;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenex.qye.R;

public class BaseImageViewOptions {
	
	/**
	 * Only this variant keeps decoded bitmaps in the memory cache as well as on disk, so an image
	 * shown repeatedly can reappear without decoding again. RGB_565 uses two bytes per pixel
	 * instead of four and drops alpha.
	 */
	public static DisplayImageOptions headImageOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.gray_E5E5E5) //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.photo_default_white)  //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.photo_default_white)       //设置图片加载或解码过程中发生错误显示的图片         
		.cacheInMemory(true)                                   //设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true)                                     //设置下载的图片是否缓存在SD卡中  
		.resetViewBeforeLoading(false)                         // default  设置图片在下载前是否重置，复位  
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)          //设置图片的缩放类型
		.considerExifParams(true)                              //是否考虑JPEG图像EXIF参数（旋转，翻转）  
		.build();  											   //构建完成
		return options;
	}
	/**
	 * Same settings as the head options except the loading placeholder and memory caching, which
	 * is off here. Each display therefore reads the bitmap back from the disk cache and decodes it
	 * again.
	 */
	public static DisplayImageOptions gridImageOption(){
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.photo_default_white) //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.photo_default_white)  //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.photo_default_white)       //设置图片加载或解码过程中发生错误显示的图片         
		.cacheInMemory(false)                                   //设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true)                                     //设置下载的图片是否缓存在SD卡中  
		.resetViewBeforeLoading(false)                         // default  设置图片在下载前是否重置，复位  
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)          //设置图片的缩放类型
		.considerExifParams(true)                              //是否考虑JPEG图像EXIF参数（旋转，翻转）  
		.build();  											   //构建完成
		return options;
	}
	
	/**
	 * ARGB_8888 keeps alpha and full colour at four bytes per pixel. For example, a 1000×800 image
	 * takes about 3.2 MB decoded, against 1.6 MB with RGB_565. The same drawable is used while
	 * loading, for an empty URI and on failure.
	 */
	public static DisplayImageOptions blogImageOption(){
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.zhanweitu022x) //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.zhanweitu022x)  //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.zhanweitu022x)       //设置图片加载或解码过程中发生错误显示的图片         
		.cacheInMemory(false)                                   //设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true)                                     //设置下载的图片是否缓存在SD卡中  
		.resetViewBeforeLoading(false)                         // default  设置图片在下载前是否重置，复位  
		.bitmapConfig(Bitmap.Config.ARGB_8888) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)          //设置图片的缩放类型
		.considerExifParams(true)                              //是否考虑JPEG图像EXIF参数（旋转，翻转）  
		.build();  											   //构建完成
		return options;
	}
	
	/**
	 * radius goes to RoundedBitmapDisplayer, which draws the bitmap with corners rounded by that
	 * many pixels. EXACTLY_STRETCHED scales the bitmap to the exact target size, up or down,
	 * before the rounding is applied. Only a loading placeholder is set, so these options give no
	 * drawable for an empty URI or a failed load.
	 */
	public static DisplayImageOptions discoverRoundedImageOption(int radius){
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)                //设置下载的图片是否缓存在内存中  
		.cacheOnDisk(true)                   //设置下载的图片是否缓存在SD卡中  
		.considerExifParams(true)            //是否考虑JPEG图像EXIF参数（旋转，翻转）  
		.showImageOnLoading(R.drawable.gray_E5E5E5)
		.bitmapConfig(Bitmap.Config.ARGB_8888) 
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)			//设置图片的缩放类型
		.considerExifParams(true)											//是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(radius))
		.build();  											   //构建完成
		return options;
		
	}
	
	 /**
	  * FadeInBitmapDisplayer fades each loaded bitmap in over 300 milliseconds. Exact stretched
	  * scaling and ARGB_8888 match the rounded variant.
	  */
	 private static DisplayImageOptions initFadeInImageOption(){
		 DisplayImageOptions options = new DisplayImageOptions.Builder()  
             .showImageOnLoading(R.drawable.photo_default_white)
             .showImageForEmptyUri(R.drawable.photo_default_white)  
             .showImageOnFail(R.drawable.photo_default_white)
             .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
             .cacheInMemory(false)  
             .cacheOnDisk(true)  
             .displayer(new FadeInBitmapDisplayer(300))
             .bitmapConfig(Bitmap.Config.ARGB_8888)     
             .considerExifParams(true)
             .build();  
     return options;  
	 }
}
