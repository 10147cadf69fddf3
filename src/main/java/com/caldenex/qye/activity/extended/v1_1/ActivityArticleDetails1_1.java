/*
 * Shows a pull-to-refresh list of GetEverydayData rows under a title bar whose back button closes
 * the page. The adapter is bound to a list that starts empty, and no code here fills it.
 */
package com.caldenex.qye.activity.extended.v1_1;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.v_1_1.ArticalDetailAdapter;
import com.caldenex.qye.bean.GetEveryday;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情
 */
public class ActivityArticleDetails1_1 extends Activity implements
		View.OnClickListener {

	private ImageView backIv;
	private TextView titleTv;
	private PullToRefreshListView mPullToRefreshListView;
	private ArticalDetailAdapter adapter;
	private String type;
	private GetEveryday.GetEverydayData mTodayData;
	/**
	 * Shared with the adapter, so rows appear only when this list is filled and the adapter
	 * notified.
	 */
	private List<GetEveryday.GetEverydayData> list = new ArrayList<GetEveryday.GetEverydayData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_artical_detail_1_1);
		initBundle();
		initView();
		initData();
	}

	public void initBundle() {
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		backIv = (ImageView) findViewById(R.id.left_btn);
		backIv.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.title_tv);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// The adapter is built once, so a repeated initData rebinds the same adapter and list.
		if (null == adapter) {
			adapter = new ArticalDetailAdapter(this, list);
		}
		mPullToRefreshListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}

	}

}
