/*
 * Sets up the shared Universal Image Loader singleton once, with a small thread pool, a
 * weak-reference memory cache and an LRU disk cache in the app's own cache folder, and returns
 * that singleton on every call.
 */
package com.caldenex.qye.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.io.IOException;

/**
 * ImageLoader 图片加载框架三步曲
 *
 */
public class ImageLoaderImageConfigUtils {
	 private static  File cacheDir; 
	private static ImageLoaderConfiguration config;//全局配置对象 建议就一个
		/**
		 * The cache directory is looked up on each call, but the configuration is built and
		 * applied only while the loader is not yet initialised, so later calls cannot change
		 * settings.
		 */
		public static  ImageLoader initLoadImageConfig(Context context){
			//配置缓存的路径，以及缓存的方式，缓存的信息 
		 cacheDir = StorageUtils.getOwnCacheDirectory(context.getApplicationContext(),"imageloader/Cache");  
		 //如果ImageLoader模块没有被初始化的话，那么就重新初始化一下
			if (!ImageLoader.getInstance().isInited()) { 
				 // Disk limits are 10*1024*1024 = 10,485,760 bytes and 100 files; downloads use
				 // 30,000 ms connect and read timeouts; three threads take requests in FIFO order.
				 config = new ImageLoaderConfiguration.Builder(context)
				 			.threadPoolSize(3) 
				 			.threadPriority(Thread.NORM_PRIORITY - 1) //降低线程的优先级，保证主UI渲染的速度
				 			.denyCacheImageMultipleSizesInMemory() 
				 			// 弱引用内存缓存
				 			.memoryCache(new WeakMemoryCache()) 
				 			.memoryCacheSizePercentage(15) 
				 			.diskCacheSize(10*1024*1024) 
				 			.diskCacheFileNameGenerator(new Md5FileNameGenerator()) 
				 			.tasksProcessingOrder(QueueProcessingType.FIFO)
				 			.diskCacheFileCount(100) //一个目录缓存的最大个数 
				 			.diskCache(createLimitedDiskCache(cacheDir))
				 			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				 			.imageDownloader(new BaseImageDownloader(context,30*1000, 30*1000))
				 			.writeDebugLogs()
				 			.build();
				// 初始化工具类
				ImageLoader.getInstance().init(config);
			}
			return ImageLoader.getInstance();
	}

		private static DiskCache createLimitedDiskCache(File dir) {
			try {
				// Builds an LRU disk cache with no reserve directory, MD5-named files and the same
				// 10 MB and 100-file limits set in the builder.
				return new LruDiskCache(dir, null, new Md5FileNameGenerator(), 10*1024*1024, 100);
			} catch (IOException e) {
				return null; // 交给 Builder 使用默认的有限磁盘缓存
			}
		}
 
}
