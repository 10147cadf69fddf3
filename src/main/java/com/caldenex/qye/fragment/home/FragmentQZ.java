/*
 * Shows three circle pages in a pager tied to a three-button radio group. The pages are a
 * HotAndFriendFragment with "ishot" set to "1", a GuangChangFragment, and a second
 * HotAndFriendFragment with "ishot" set to "ishot". The BaseFragment overrides supply the layout
 * id and receive the view. initView(View) looks up the group and pager, then builds pages, adapter
 * and listeners. updataView and onClick do nothing here.
 */
package com.caldenex.qye.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.caldenex.qye.R;
import com.caldenex.qye.adapter.FragmentAdapter;
import com.caldenex.qye.base.BaseFragment;
import com.caldenex.qye.fragment.home.quanzi.GuangChangFragment;
import com.caldenex.qye.fragment.home.quanzi.HotAndFriendFragment;
import com.caldenex.qye.view.MyRadioGroup;
import com.caldenex.qye.view.NoViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentQZ extends BaseFragment implements
		View.OnClickListener {
	private MyRadioGroup rg_zhuye_quanzi_bt;
	private NoViewPager nvp_quanzi_content;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private FragmentAdapter  mFragmentAdapter;

	/**
	 * References to the first and third pages, kept alongside their entries in fragmentList.
	 */
	HotAndFriendFragment hotFrag = null;
	
	HotAndFriendFragment friendFrag = null;


	@Override
	public void updataView() {}


	@Override
	public void initView(View view) {
		initComponent(view);
		initView();
	}

	@Override
	public int getViewId() {
		return R.layout.zhuye_quanzi;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Returns without calling super, so nothing is added to outState.
		return;
	}

	private void initComponent(View view) {

		rg_zhuye_quanzi_bt = (MyRadioGroup) view
				.findViewById(R.id.rg_zhuye_quanzi_bt);
		nvp_quanzi_content = (NoViewPager) view
				.findViewById(R.id.nvp_quanzi_content);

	}

	private void initView() {
		// The adapter serves as an already-built flag: pages, adapter and both listeners are set
		// up only on the first call for this instance.
		if (mFragmentAdapter == null) {
			hotFrag = new HotAndFriendFragment();

			Bundle arg = new Bundle();

			arg.putString("ishot", "1");
			hotFrag.setArguments(arg);
			// List order fixes the page index: hot is 0, GuangChangFragment is 1 and friend is 2,
			// matching buttons rb_zhuye_quznai_1 to rb_zhuye_quznai_3.
			fragmentList.add(hotFrag);
			fragmentList.add(new GuangChangFragment());
			friendFrag = new HotAndFriendFragment();
			Bundle arg1 = new Bundle();

			arg1.putString("ishot", "ishot");
			friendFrag.setArguments(arg1);

			fragmentList.add(friendFrag);
			mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(),
					fragmentList);
			nvp_quanzi_content.setAdapter(mFragmentAdapter);
			
            // Set before the check below, so checking the first button moves the pager to page 0.
            rg_zhuye_quanzi_bt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rb_zhuye_quznai_1:
						nvp_quanzi_content.setCurrentItem(0);
						break;
					case R.id.rb_zhuye_quznai_2:
						nvp_quanzi_content.setCurrentItem(1);
						break;
					case R.id.rb_zhuye_quznai_3:
						nvp_quanzi_content.setCurrentItem(2);
						break;

					default:
						break;
					}
				}
			});
            rg_zhuye_quanzi_bt.check(R.id.rb_zhuye_quznai_1);
            
            nvp_quanzi_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				

				@Override
				public void onPageSelected(int arg0) {
					// Maps a page index back to its button; any other index leaves the check as it
					// is.
					switch (arg0) {
					case 0:
						rg_zhuye_quanzi_bt.check(R.id.rb_zhuye_quznai_1);
						break;
					case 1:
						rg_zhuye_quanzi_bt.check(R.id.rb_zhuye_quznai_2);
						break;
					case 2:
						rg_zhuye_quanzi_bt.check(R.id.rb_zhuye_quznai_3);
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
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
