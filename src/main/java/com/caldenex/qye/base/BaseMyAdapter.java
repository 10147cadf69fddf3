/*
 * Holds the shared state of list adapters: the item list, the Context, a LayoutInflater built from
 * that Context, an image loader and display options. Counts, items and ids are answered from the
 * list, so subclasses only write getView.
 */
package com.caldenex.qye.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.caldenex.qye.utils.ImageLoaderImageConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表适配器的基类：保存数据list、Context、LayoutInflater和图片加载器，
 * 子类只需实现getView。
 */
public abstract class BaseMyAdapter<T> extends BaseAdapter {

	/**
	 * Held by reference; changes the owner makes to this list show up after notifyDataSetChanged.
	 */
	protected List<T> list;
	protected Context mContext;
	protected LayoutInflater mInflater;
	/** 图片加载器（第一次使用时初始化） **/
	protected ImageLoader imageLoad;
	protected DisplayImageOptions options;
	/** 子类跳转页面共用的Intent **/
	protected Intent mIntent = new Intent();

	public BaseMyAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
		this.imageLoad = ImageLoaderImageConfigUtils.initLoadImageConfig(context);
		// Every subclass uses these same options unless it replaces the field.
		this.options = BaseImageViewOptions.headImageOption();
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the view shows zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// No null check; called only for positions below getCount, which is 0 when the list is
		// null.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted or removed.
		return position;
	}
}
