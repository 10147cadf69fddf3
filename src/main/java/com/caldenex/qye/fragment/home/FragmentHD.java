/*
 * Shows a screen with two tabs, each an AllFragment that differs only in its "isSelf" argument:
 * false on page 0, true on page 1. The tabs live in a pager, and two listeners keep the current
 * page and the radio group's checked button in step. onCreateView inflates the layout, records a
 * start time, then runs initComponent and initView in that order, because initView uses the views
 * that initComponent looks up. onHiddenChanged reports each visible period with CODE to
 * UserAccessStatistics.
 */
package com.caldenex.qye.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.caldenex.qye.R;
import com.caldenex.qye.adapter.FragmentAdapter;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.fragment.home.huodong.AllFragment;
import com.caldenex.qye.view.MyRadioGroup;
import com.caldenex.qye.view.NoViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentHD extends Fragment implements View.OnClickListener{
	/**
	 * Code sent with every visit report from this fragment.
	 */
	public static final int CODE = 5001;
	private View view;private
	 ImageView backIv;
	 private MyRadioGroup rg_zhuye_huodong_bt ;
	 private NoViewPager nvp_huodong_content;
	 private List<Fragment> mDatas = new ArrayList<Fragment>();
	 private FragmentAdapter mAdapter;
	/**
	 * Start and end of the current visible period, in milliseconds since the epoch. The start is
	 * reset at view creation and whenever the fragment is shown again.
	 */
	public long startTimeStamp;
	public long endTimeStamp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zhuye_huodong, container, false);
		startTimeStamp = System.currentTimeMillis();
		initComponent();
		initView();
		return view;
		
	   }
	@Override
	public void onSaveInstanceState(Bundle outState) {
			// Returns without calling super, so this override writes nothing into outState.
			return;
	}
	private void initComponent() {
		backIv = (ImageView)view.findViewById(R.id.left_btn);
		backIv.setVisibility(View.GONE);
		rg_zhuye_huodong_bt = (MyRadioGroup) view.findViewById(R.id.rg_zhuye_huodong_bt);
 		 nvp_huodong_content = (NoViewPager) view.findViewById(R.id.nvp_huodong_content);
	}

	private void initView(){

		 Bundle bundle =new Bundle();
		  // The list is a field, so it outlives view re-creation on the same instance. The size
		  // check builds the two pages only once, and later passes wrap the existing pages in a
		  // new adapter.
		  if(mDatas.size()<=0){
		   //全部
		   AllFragment all = new AllFragment();
		   bundle.putBoolean("isSelf", false);
		   all.setArguments(bundle);
		   mDatas.add(all);
		   //我的
		   Bundle bundle1 = new Bundle();
		   AllFragment self = new AllFragment();
		   bundle1.putBoolean("isSelf", true);
		   self.setArguments(bundle1);
		                mDatas.add(self);
		  }
		  mAdapter = new FragmentAdapter(getChildFragmentManager(), mDatas);
		  nvp_huodong_content.setAdapter(mAdapter);
		  // Registered before the check below, so that check goes through this listener and opens
		  // page 0.
		  rg_zhuye_huodong_bt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		   
		   @Override
		   public void onCheckedChanged(RadioGroup group, int checkedId) {
		    switch (checkedId) {
		    case R.id.zhuye_huodong_bt_all:
		     nvp_huodong_content.setCurrentItem(0);
		     break;
		    case R.id.zhuye_huodong_bt_my:
		     nvp_huodong_content.setCurrentItem(1);
		     break;
		    default:
		     break;
		    }
		   }
		  });
		  rg_zhuye_huodong_bt.check(R.id.zhuye_huodong_bt_all);
		  
		  nvp_huodong_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		   
		   @Override
		   public void onPageSelected(int arg0) {
		    // Maps a page index back to its button; any index other than 0 or 1 leaves the group
		    // unchanged.
		    switch (arg0) {
		    case 0:
		     rg_zhuye_huodong_bt.check(R.id.zhuye_huodong_bt_all);
		     break;
		    case 1:
		     rg_zhuye_huodong_bt.check(R.id.zhuye_huodong_bt_my);
		     break;
		    default:
		     break;
		    }
		   }
		   
		   @Override
		   public void onPageScrolled(int arg0, float arg1, int arg2) {
		   }
		   
		   @Override
		   public void onPageScrollStateChanged(int arg0) {
		   }
		  });
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_btn:
			getActivity().finish();
			break;
		}
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Example: shown at 10000 and hidden at 25000, it reports (10000, 25000, 5001). Showing it
		// again restarts the period from the new current time.
		if (hidden) {
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp,
					endTimeStamp, CODE);
		} else {
			startTimeStamp = System.currentTimeMillis();
		}
	}
	 
	}
