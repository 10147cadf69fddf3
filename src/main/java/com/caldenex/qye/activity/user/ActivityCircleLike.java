/*
 * A screen that lists the users who liked a post. onCreate calls initBundle before initView, and
 * the order matters because initView picks the adapter from what initBundle loaded. A "votes"
 * extra holding thread data fills mDatas for VoteAdapter; related-thread data fills mDatas2 and
 * sets mDatas to null so VoteAdapter2 is used instead. The list cannot be pulled to refresh, and
 * the back button closes the screen.
 */
package com.caldenex.qye.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.VoteAdapter;
import com.caldenex.qye.adapter.VoteAdapter2;
import com.caldenex.qye.bean.GetRelatedthread;
import com.caldenex.qye.bean.GetThread;

import java.io.Serializable;
import java.util.ArrayList;

/**动态点赞人集合列表
 */
public class ActivityCircleLike extends Activity implements View.OnClickListener {

	
	/**上下拉刷新 */
	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * Starts as an empty list rather than null, so if the "votes" extra is missing or of another
	 * type, initView still builds a VoteAdapter over an empty list.
	 */
	private ArrayList<GetThread.VoteListItem> mDatas = new ArrayList<GetThread.VoteListItem>();
	
	/**
	 * Read only when mDatas has been set to null, which happens only for related-thread data.
	 */
	private ArrayList<GetRelatedthread.GetRelatedthreadData2item> mDatas2 = new ArrayList<GetRelatedthread.GetRelatedthreadData2item>();
	private View mNullDataView;
	
	private BaseAdapter mAdapter;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initBundle() {
		Serializable obj = getIntent().getSerializableExtra("votes");
		if (obj instanceof GetThread.GetThreadData) {
			GetThread.GetThreadData data = (GetThread.GetThreadData) obj;
			// The raw cast needs getVoteList to return an ArrayList at runtime; any other List
			// type would throw ClassCastException here.
			mDatas = (ArrayList) data.getVoteList();
		} else if (obj instanceof GetRelatedthread.GetRelatedthread2Data) {
			GetRelatedthread.GetRelatedthread2Data data = (GetRelatedthread.GetRelatedthread2Data) obj;
			mDatas2 = (ArrayList) data.getVoteList();
			// no thread votes here, so initView picks VoteAdapter2
			mDatas = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_like_list_layout);
		
		initBundle();
		
		initView();
	}
	
	private void initView() {
		TextView title = (TextView) findViewById(R.id.title_tv);
		
		title.setText("点赞的人");
		
		ImageView leftBtn = (ImageView) findViewById(R.id.left_btn);
		
		leftBtn.setImageResource(R.drawable.view_photo_back_selector);
		
		leftBtn.setOnClickListener(this);
		
		mNullDataView = findViewById(R.id.content_null);
		
		// The empty-data view is hidden here and not shown again anywhere in this class.
		mNullDataView.setVisibility(View.GONE);
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		
		// DISABLED turns off both pull directions, so the list only shows the data passed in and
		// never reloads.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        
        mPullToRefreshListView.setShowIndicator(false);

		// A null mDatas is the signal, set in initBundle, that related-thread votes are being
		// shown.
		if (mDatas != null) {
			mAdapter = new VoteAdapter(this,mDatas);
		} else {
			mAdapter = new VoteAdapter2(this,mDatas2);
		}
		
		mPullToRefreshListView.setAdapter(mAdapter);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button is handled; clicks from any other view fall through to default and
		// do nothing.
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
