/*
 * Lists a course's videos in a list with pull-to-refresh turned off and passes row selections out
 * through CourseSelector. initView builds the adapter over mDatas, hands it the selector and loads
 * the "videos" list from the arguments. setVideoGroup later swaps in a new list and a new adapter.
 * The adapter gets the selector only when it is created, so setCourseSelector must be called
 * before initView or before setVideoGroup to take effect.
 */
package com.caldenex.qye.fragment.home.ketang.video;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldenex.qye.R;
import com.caldenex.qye.adapter.VideoListAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.bean.GetvideoGroup;
import com.caldenex.qye.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentKnowledge extends BaseFragment {
	
	private PullToRefreshListView mPullToListView;
	private List<GetvideoGroup.GetvideoGroupDataitem> mDatas;
	private VideoListAdapter mAdapter;
	private CourseSelector mCourseSelector;
	
	@Override
	public void initView(View view) {
		mPullToListView = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_list);
		mPullToListView.setMode(PullToRefreshBase.Mode.DISABLED); //设置禁止上拉或下拉刷新
		mDatas = new ArrayList<GetvideoGroup.GetvideoGroupDataitem>();
		mAdapter = new VideoListAdapter(getActivity(), mDatas);
		//select事件传递到Fragment上
		mAdapter.setCourseSelector(mCourseSelector);
		mPullToListView.setAdapter(mAdapter);
		initData();
	}
	
	int index = 0;
	private void initData() {

		// A stored "wIndex" of 0 marks the first row as selected; any other value only clears the
		// first row's flag.
		index = PrefUtils.getInt(getActivity(), "wIndex", 0);
		
		System.out.println("当前位置为："+index+"---");
		List<GetvideoGroup.GetvideoGroupDataitem> datas = (List<GetvideoGroup.GetvideoGroupDataitem>) getArguments().getSerializable("videos");
		int dataListSize = datas == null ? 0 : datas.size();
		// Null or empty arguments leave mDatas as it was, but the adapter is still notified.
		if(datas != null&&dataListSize>0){
			if(index==0){
				datas.get(0).setClickFlag(1);//默认选中第一条
			}else{
				datas.get(0).setClickFlag(0);
			}
			// Items are copied into the existing list, because the adapter holds that list
			// instance.
			mDatas.clear();
			mDatas.addAll(datas);
		}
		
		mAdapter.notifyDataSetChanged();
		
	}

	public interface CourseSelector {
		void select(int selectTab, GetvideoGroup.GetvideoGroupDataitem videoPlayEntity);
	}
	
	public void setCourseSelector(CourseSelector t) {

		mCourseSelector = t;

	}

	@Override
	public int getViewId() {
		return R.layout.pull_to_refresh_listview;
	}

	@Override
	public void updataView() {
		
	}
	
	public void setVideoGroup(ArrayList<GetvideoGroup.GetvideoGroupDataitem> mAllVideoGroup) {
		mDatas = new ArrayList<GetvideoGroup.GetvideoGroupDataitem>();
		// The caller's list itself is adopted, not a copy. initView must have run so
		// mPullToListView exists, and the argument must be non-null.
		mDatas = mAllVideoGroup;
		mAdapter = new VideoListAdapter(getActivity(), mDatas);
		mAdapter.setCourseSelector(mCourseSelector);
		mPullToListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Every row's click flag is set to 0, so no row stays marked as selected.
		for (int i = 0; i < mDatas.size(); i++) {
			mDatas.get(i).setClickFlag(0);
		}

	}

}
