/*
 * Backs a ViewPager with a caller-supplied list of fragments, page i being element i; a null list
 * yields zero pages.
 */
package com.caldenex.qye.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，每一页就是list中对应位置的Fragment
 */
public class FragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragmentList;

	public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.mFragmentList = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored instance itself, so the list must not be null once a page is
		// requested.
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList == null ? 0 : mFragmentList.size();
	}
}
