/*
 * Shows five course tabs, each a FragmentKeTang given an "upid" argument from "1" to "5", in a
 * pager kept in step with a five-button radio group. onCreateView inflates the layout and records
 * a start time. It then sets the title and right-hand button in initComponent and builds pages and
 * listeners in initView. Only after that does it call recommend, which moves to the page named by
 * this fragment's own "upid" argument. The right-hand button opens ActivityNotice, and hiding or
 * showing the fragment reports visible periods with CODE.
 */
package com.caldenex.qye.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.v1_1.ActivityNotice;
import com.caldenex.qye.adapter.FragmentAdapter;
import com.caldenex.qye.base.UserAccessStatistics;
import com.caldenex.qye.fragment.home.ketang.FragmentKeTang;
import com.caldenex.qye.view.MyRadioGroup;
import com.caldenex.qye.view.NoViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 首页 课堂
 */
public class FragmentKT extends Fragment  implements View.OnClickListener{
	public static final int CODE = 4001;
	private View view;
	private ImageView rightIv;
	private MyRadioGroup rg_zhuye_ketang;

	private NoViewPager nvp_ketang_content;
	/**
	 * Cleared and refilled in each initView, so a re-created view gets five fresh pages rather
	 * than duplicates.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	
	private FragmentAdapter mAdapter = null;

	public long startTimeStamp;
	public long endTimeStamp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.zhuye_ketang, container, false);
		startTimeStamp = System.currentTimeMillis();
		initComponent();
		initView();
		recommend();
		return view;
		
	   }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
			return;
	}

	
	private void initComponent() {
		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		titleTv.setText("课堂");
		rightIv = (ImageView) view.findViewById(R.id.right_btn);
		rightIv.setImageResource(R.drawable.yuer_xinxi_normal2x);
		// onClick handles only right_btn; the left button below is hidden.
		rightIv.setOnClickListener(this);
		View leftIv = view.findViewById(R.id.left_btn);
		leftIv.setVisibility(View.GONE);

		rg_zhuye_ketang = (MyRadioGroup) view.findViewById(R.id.rg_zhuye_ketang);
		nvp_ketang_content = (NoViewPager) view.findViewById(R.id.nvp_ketang_content);
	}
    // 切换pager事件
	private void initView() {
		fragmentList.clear();

		// Page index is upid minus one: i = 3 gives upid "3" at index 2, which the switch below
		// pairs with rb_ketang_huli.
		for(int i=1;i<=5;i++){
			FragmentKeTang keTang = new FragmentKeTang();
			Bundle arg = new Bundle();
			arg.putString("upid", i + "");
			keTang.setArguments(arg);
			fragmentList.add(keTang);
		}

		mAdapter = new FragmentAdapter(getChildFragmentManager(), fragmentList);
		nvp_ketang_content.setAdapter(mAdapter);


		rg_zhuye_ketang.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_ketang_changjianbing:
					nvp_ketang_content.setCurrentItem(0);
					break;
				case R.id.rb_ketang_weiyang:
					nvp_ketang_content.setCurrentItem(1);
					break;
				case R.id.rb_ketang_huli:
					nvp_ketang_content.setCurrentItem(2);
					break;
				case R.id.rb_ketang_xinli:
					nvp_ketang_content.setCurrentItem(3);
					break;
				case R.id.rb_ketang_zaojiao:
					nvp_ketang_content.setCurrentItem(4);
					break;
				default:
					break;
				}
			}
		});
		// Makes page 0 the starting tab; recommend, called after initView, may then move to
		// another page.
		rg_zhuye_ketang.check(R.id.rb_ketang_changjianbing);
		
		nvp_ketang_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Reverses the button-to-page switch above, so a page change made outside the
				// radio group, such as the one in recommend, updates the checked button.
				switch (position) {
				case 0:
					rg_zhuye_ketang.check(R.id.rb_ketang_changjianbing);
					break;
				case 1:
					rg_zhuye_ketang.check(R.id.rb_ketang_weiyang);
					break;
				case 2:
					rg_zhuye_ketang.check(R.id.rb_ketang_huli);
					break;
				case 3:
					rg_zhuye_ketang.check(R.id.rb_ketang_xinli);
					break;
				case 4:
					rg_zhuye_ketang.check(R.id.rb_ketang_zaojiao);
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
		switch (v.getId()) {
		case R.id.right_btn:
			Intent it = new Intent(getActivity(), ActivityNotice.class);
			getActivity().startActivity(it);
			break;
		}
		
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding sends the start time, the current time and CODE 4001; showing restarts the start
		// time.
		if (hidden) {
			endTimeStamp = System.currentTimeMillis();
			UserAccessStatistics.UserAccessCode(startTimeStamp,
					endTimeStamp, CODE);
		} else {
			startTimeStamp = System.currentTimeMillis();
		}
	}
	/**
	 * 根据参数upid选中对应页
	 */
	private void recommend() {
		// Needs arguments set on this fragment. A missing "upid" key defaults to "1", which is
		// page 0, and "3" selects index 2. A value that is not an integer makes parseInt throw
		// NumberFormatException.
		String upid = getArguments().getString("upid", "1");
		if(upid!=null){
			nvp_ketang_content.setCurrentItem(Integer.parseInt(upid)-1);
		}
	}

}
