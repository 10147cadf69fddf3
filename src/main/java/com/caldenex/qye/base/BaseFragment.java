/*
 * Base for home fragments: onCreateView inflates the layout id from getViewId and passes the root
 * view to initView, and onResume calls updataView. The order is fixed by the fragment lifecycle,
 * so initView has always run before the first updataView, and updataView runs again on every
 * return to the foreground.
 */
package com.caldenex.qye.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页各个Fragment的基类：加载getViewId()的布局，再交给initView初始化控件；
 * 每次回到前台时调用updataView刷新数据。
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getViewId(), container, false);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called after super.onResume, on the first resume as well as on every later one.
		updataView();
	}

	/** 布局id **/
	public abstract int getViewId();

	/** 初始化控件 **/
	public abstract void initView(View view);

	/** 刷新数据 **/
	public abstract void updataView();
}
