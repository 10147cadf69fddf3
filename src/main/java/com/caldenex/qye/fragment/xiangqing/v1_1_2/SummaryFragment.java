/*
 * Shows two text blocks, practice experience and achievements, which initView reads from the
 * fragment arguments under "experience" and "achievement" and puts into the matching views of the
 * summary layout.
 */
package com.caldenex.qye.fragment.xiangqing.v1_1_2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseFragment;

public class SummaryFragment extends BaseFragment {
	private TextView xiangqing_experience;// 执业经历
	private TextView xiangqing_achievement;// 所获成就
	private String experience;// 执业经历
	private String achievement;// 所获成就

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void updataView() {
	}

	@Override
	public void initView(View view) {
		// 相关控件初始化
		experience = getArguments().getString("experience");
		// The arguments must already be set when initView runs, because getArguments is used
		// without a null check.
		achievement = getArguments().getString("achievement");
		xiangqing_experience = ((TextView) view
				.findViewById(R.id.xiangqing_experience));
		xiangqing_achievement = ((TextView) view
				.findViewById(R.id.xiangqing_achievement));

		xiangqing_experience.setText(experience);// 我的执业经历
		xiangqing_achievement.setText(achievement);// 我的所获成就
	}

	@Override
	public int getViewId() {
		return R.layout.zhuye_wode_xiangqing_fragment__summary;
	}

}
