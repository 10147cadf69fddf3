/*
 * Plain holder for an installed app's name, package, version, icon and two fields used when it is
 * shown as an invite-list item.
 */
package com.caldenex.qye.bean;

import android.graphics.drawable.Drawable;

/**
 * 已安装应用的信息，也用作邀请好友列表的一项
 */
public class AppInfo {
	private String appName;
	private String packageName;
	private String versionName;
	/**
	 * Has a setter but no getter in this class.
	 */
	private int versionCode;
	/**
	 * The class is not Serializable, unlike the response beans, and it holds a Drawable.
	 */
	private Drawable appIcon;
	private String appContent;// 邀请好友列表中显示的文字
	private int layout_type;// 所属列表布局

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public String getAppContent() {
		return appContent;
	}

	public void setAppContent(String appContent) {
		this.appContent = appContent;
	}

	public int getLayout_type() {
		return layout_type;
	}

	public void setLayout_type(int layout_type) {
		this.layout_type = layout_type;
	}
}
