/*
 * Wraps PackageManager and Context lookups for package checks, app metadata, device strings and
 * app directory paths, and launches an APK view intent for a file. Package queries go through
 * getPackageInfo with flags 0; a missing package is caught, its stack trace printed, and reported
 * as false or null instead of an exception. compareVersion is pure string and integer logic and
 * uses no Android APIs.
 */
package com.caldenex.qye.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.caldenex.qye.bean.AppInfo;

import java.io.File;

public class PkgManagerUtil {

	/**
	 * 判断指定包名的应用是否已安装
	 */
	public static boolean isPkgInstall(Context context, String pkgName) {
		PackageInfo packageInfo;
		try {
			// NameNotFoundException is the only failure caught; the handler sets packageInfo to
			// null so the method returns false.
			packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	/**
	 * 获取指定包的应用信息
	 * @return 未找到时返回 null
	 */
	public static AppInfo getAppInfo(Context context, String pkgName, int tag) {
		// Delegates to the private two-argument overload, which returns null both for a null
		// pkgName and for an unknown package, so info stays null in either case.
		PackageInfo pkgInfo = getAppInfo(context, pkgName);
		AppInfo info = null;
		if (pkgInfo != null) {
			info = new AppInfo();
			info.setPackageName(pkgInfo.packageName);
			info.setAppName(pkgInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
			info.setVersionCode(pkgInfo.versionCode);
			info.setVersionName(pkgInfo.versionName);
			info.setAppIcon(pkgInfo.applicationInfo.loadIcon(context.getPackageManager()));
		}
		return info;
	}

	/**
	 * 获取版本号
	 * @return 当前应用的版本号
	 */
	public static String getAppVersionCode(Context context) {
		// Returns the versionName string of "com.caldenex.qye", not the integer versionCode.
		return getAppInfo(context, "com.caldenex.qye", 0).getVersionName();
	}
	
	/**
	 * 得到手机系统版本
	 * 
	 * @return
	 */
	public static String getPhoneSystemType() {
		String phonetype = android.os.Build.VERSION.RELEASE;
		return phonetype;
	}
	
	public static String getPhoneType() {
		String phoneMode = android.os.Build.MODEL;
		return phoneMode;
	}
	/** 
     * 判断包所在路径下是否已有相关的文件，如果有就安装
     *  
     */  
    public static void installApk(File file,Context mContext) {   
        // The path is logged before the existence check, so a missing file still leaves a log line
        // but starts nothing.
        Log.d("LOG","file://"+file.toString());
        // 有文件则开始安装
        if (file.exists()) {  
            // 建立一个打开（并安装）文件的意向  
            Intent intent = new Intent(Intent.ACTION_VIEW);  
            Log.d("LOG","file://"+file.toString());
            intent.setDataAndType(
                    Uri.parse("file://" + file.toString()),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent); 
        } 
    }
    
    /**
     * 获取程序的data目录 /data/data/package/files
     * @param context
     * @return /data/data/package/files 文件夹全路径
     */
    public static String getDataFilePath(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath();
    }
    
    /**
     * 获取程序的cache目录
     * @param context
     * @return 外部缓存目录全路径, 不可用时为空字符串
     */
    public static String getExternalCacheDir(Context context) {
        File cacheDir = context.getApplicationContext().getExternalCacheDir();
        String strPath = "";
        if (cacheDir != null) {
            strPath = cacheDir.getAbsolutePath();
        }
        return strPath;
    }
    
    /**
     * 获取程序安装包的路径
     * @param context
     * @return
     */
    public static String getPackageResourcePath(Context context) {
        return context.getApplicationContext().getPackageResourcePath();
    }

    /**
     * 获取程序的 data目录／data/data/package/files
     * @param context
     * @return
     */
    public static String getFilesDirPath(Context context) {
        // Returns the same path as getDataFilePath; both resolve through the application context.
        return context.getApplicationContext().getFilesDir().getAbsolutePath();
    }
    
    /** 
     * 获取指定包的信息 
     *  
     * @return 
     */  
	private static PackageInfo getAppInfo(Context context, String packageName) {  
        PackageInfo packageInfo = null;  
        // A null packageName skips the lookup and returns null without logging.
        if(packageName != null) {  
            PackageManager packageManager = context.getPackageManager();  
            try {  
                packageInfo = packageManager.getPackageInfo(packageName, 0);  
            } catch (PackageManager.NameNotFoundException e) {  
                e.printStackTrace();  
            }  
        }
        return packageInfo;  
    } 
	
	/**
	 * 版本号比较
	 * 
	 * @param version1  第一个版本号
	 * @param version2  第二个版本号
	 * @return 1:第一个版本比第二个版本大；0：第一个版本等于第二个版本；-1：第一个版本小于第二个版本
	 * @throws NumberFormatException
	 */
	public static int compareVersion(String version1, String version2)
			throws NumberFormatException {
		String tempVer = "";

		// Identical strings short-circuit to 0 before any parsing, so equal non-numeric versions
		// never throw.
		boolean same = version1.equals(version2);
		if (!same) {
			// Everything from the first underscore on is dropped from each side, so 1.2_beta and
			// 1.2_rc compare as 1.2 and give 0.
			if (version1.indexOf("_") >= 0)
				tempVer = version1.substring(0, version1.indexOf("_"));
			else
				tempVer = version1;
			version1 = tempVer;
			if (version2.indexOf("_") >= 0)
				tempVer = version2.substring(0, version2.indexOf("_"));
			else
				tempVer = version2;
			version2 = tempVer;
			String[] version1Array = version1.split("\\.");
			String[] version2Array = version2.split("\\.");
			int minLen = Math.min(version1Array.length, version2Array.length);

			for (int index = 0; index < minLen; index++) {
				if (!version1Array[index].equals(version2Array[index])) {
					// The first segment pair that differs as text decides the result by integer
					// value, e.g. 1.2.10 versus 1.2.9 stops at index 2 and returns 1; a
					// non-numeric segment there throws NumberFormatException.
					return Integer.valueOf(version1Array[index]) > Integer
							.valueOf(version2Array[index]) ? 1 : -1;
				}
			}
			if (version1Array.length == version2Array.length) {
				return 0;
			}
			// When one side is a prefix of the other the longer one is greater, so 1.2 versus
			// 1.2.0 gives -1.
			return (version1Array.length > version2Array.length) ? 1 : -1;

		} else {
			return 0;
		}
	}
}
