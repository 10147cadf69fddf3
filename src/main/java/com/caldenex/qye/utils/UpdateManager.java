/*
 * Handles update checks. An automatic check does nothing. A manual check passes the version code
 * from PkgManagerUtil to ToastUtils.showToast.
 */
package com.caldenex.qye.utils;

import android.content.Context;

/**
 * 版本更新。服务器还没有提供查询最新版本的接口，所以自动检查时不做任何事；
 * 用户手动检查时提示当前的版本号
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * @param isManual 是否是用户在设置页手动检查
	 */
	public void checkUpdate(boolean isManual) {
		if (isManual) {
			ToastUtils.showToast(mContext, "当前版本：" + PkgManagerUtil.getAppVersionCode(mContext));
		}
	}
}
