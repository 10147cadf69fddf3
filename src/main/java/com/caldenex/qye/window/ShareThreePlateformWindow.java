/*
 * Shows a popup at the bottom of the screen with four share targets in a horizontal list. Each
 * item takes its icon and name from two parallel arrays and uses its index as its action code. The
 * constructor that takes a listener inflates the layout, fills mDatas through init and then calls
 * initView. initView wraps the list in a ShareAdapter and hands it the click listener, so init
 * must run first or the list stays empty. The width/height constructor does none of this setup,
 * and mShareObject is only stored for callers.
 */
package com.caldenex.qye.window;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import com.caldenex.qye.R;
import com.caldenex.qye.adapter.v_1_1.ShareAdapter;
import com.caldenex.qye.bean.SharedItemData;
import com.caldenex.qye.view.HorizontalListView;

import java.util.ArrayList;

public class ShareThreePlateformWindow extends BaseWindow{
	private HorizontalListView mHorizontalListView;
	private BaseAdapter mDatasAdapter;
	private ArrayList<SharedItemData> mDatas=new ArrayList<SharedItemData>();
	private View.OnClickListener mOnClickListener;
	private Object mShareObject;
	
	public Object getmShareObject() {
		return mShareObject;
	}

	public void setmShareObject(Object mShareObject) {
		this.mShareObject = mShareObject;
	}

	public ShareThreePlateformWindow(Context context, int width, int height) {
		super(context, width, height);
	}
	
	/**
	 * iconids and iconNames are paired by index, and init loops over iconNames.length, so iconids
	 * needs at least as many entries or it throws ArrayIndexOutOfBoundsException.
	 */
	private int[] iconids={R.drawable.selector_answer_shared_weixin,R.drawable.selector_answer_shared_pyq,R.drawable.selector_answer_shared_qq,R.drawable.selector_answer_shared_qqkj};
	private String[] iconNames={"微信好友","微信朋友圈","QQ好友","QQ空间"};
	private void init(){
		for (int i = 0,len=iconNames.length; i < len; i++) {
			SharedItemData itemData=new SharedItemData();
			// The action is the item's position, so the third entry gets action 2.
			itemData.setAction(i);
			itemData.setAction_icon_id(iconids[i]);
			itemData.setAction_name(iconNames[i]);
			mDatas.add(itemData);
		}
	}
	
	public ShareThreePlateformWindow(Context context,View.OnClickListener listener){
		super(context);
		mRootView = LayoutInflater.from(mContext).inflate(R.layout.share_window_layout, null);
		this.mOnClickListener=listener;
		// The data must exist before initView builds the adapter over mDatas.
		init();
		initView(mRootView);
		setContentView(mRootView);
		initData();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView(View rootView) {
		mHorizontalListView=(HorizontalListView)rootView.findViewById(R.id.share_item_list);
		mDatasAdapter=new ShareAdapter(mContext, mDatas);
		((ShareAdapter)mDatasAdapter).setOnItemClickListener(mOnClickListener);
		mHorizontalListView.setAdapter(mDatasAdapter);
	}

	@Override
	public void show(View parent) {
		setAnimationStyle(R.style.main_menu_animstyle_up_down);
		// Gravity.BOTTOM with zero offsets pins the window to the bottom edge of the parent's
		// window.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
