/*
 * Serves a fixed array of VpSimpleFragment pages to a ViewPager, creating each page lazily and
 * caching it back into the array.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.view.VpSimpleFragment;

public class MyFragmentAdapter extends FragmentStatePagerAdapter
{
	private Fragment[] mFragmentList;
	private int mFirstDayWeekDay;
	private String state;

	public MyFragmentAdapter(FragmentManager fm)
	{
		super(fm);
	}

	/**
	 * fristDayWeek 记录第一天星期几
	 * 
	 * @param fm
	 * @param list
	 * @param fristDayWeek
	 */
	public MyFragmentAdapter(Context context,FragmentManager fm, Fragment[] list, int fristDayWeek)
	{
		this(fm);
		this.mFragmentList = list;
		this.mFirstDayWeekDay = fristDayWeek;
		// state defaults to "1" when nothing is stored.
		this.state = PrefUtils.getString(context, "state", "1");
	}

	@Override
	public Fragment getItem(int position)
	{
		VpSimpleFragment f = (VpSimpleFragment) mFragmentList[position];

		int pos = 0;
		// Maps a pager position to the number passed to VpSimpleFragment.newInstance. With
		// mFirstDayWeekDay 3, positions 0 to 3 give 1, and position 5 gives 2 when state is "1" or
		// 3 when state is "2". Any other state gives 0. The number is used only while the array
		// slot is still null.
		if(position<mFirstDayWeekDay+1){
			pos = 1;
		}else if(state.equals("1")){
			pos = position-mFirstDayWeekDay;
		}else if(state.equals("2")){
			pos = position-(mFirstDayWeekDay-1);
		}
		if (f == null)
		{
			f = VpSimpleFragment.newInstance(pos);
			mFragmentList[position] = f;
		}
		return f;
	}

	@Override
	public int getCount()
	{
		return mFragmentList.length;
	}
	/**
	 * 整体刷新
	 */
	@Override
	public int getItemPosition(Object object) {
	    return POSITION_NONE;
	}
}
