/*
 * Turns nine square buttons into entries to one board screen: every tap opens ActivityCircleSquare
 * with an "fid" extra chosen by the tapped button's id, using a slide-in transition.
 */
package com.caldenex.qye.fragment.home.quanzi;

import android.content.Intent;
import android.view.View;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCircleSquare;
import com.caldenex.qye.base.BaseFragment;

/**
 * 广场主界面 Fragment
 *
 */

public class GuangChangFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void updataView() {

	}

	/**
	 * 初始化控件 并为control设置监听器
	 * 
	 * */

	private void initContorl(View view) {
		// All nine buttons share this fragment as listener, so onClick tells them apart by view
		// id.
		view.findViewById(R.id.bt_zhuye_quanzi_gc1).setOnClickListener(this);
		view.findViewById(R.id.bt_zhuye_quanzi_gc2).setOnClickListener(this);
		view.findViewById(R.id.bt_zhuye_quanzi_gc3).setOnClickListener(this);
		view.findViewById(R.id.bt_zhuye_quanzi_gc4).setOnClickListener(this);
		view.findViewById(R.id.bt_zhuye_quanzi_gc5).setOnClickListener(this);
		view.findViewById(R.id.bt_zhuye_quanzi_gc6).setOnClickListener(this);
		view.findViewById(R.id.bt_zhuye_quanzi_gc7).setOnClickListener(this);
		view.findViewById(R.id.bt_zhuye_quanzi_gc8).setOnClickListener(this);
		view.findViewById(R.id.bt_zhuye_quanzi_gc9).setOnClickListener(this);

	}

	@Override
	public void initView(View view) {
		initContorl(view);
	}

	@Override
	public void onClick(View v) {

		// The Intent is built before the switch, so an id outside the nine cases would still start
		// the activity, just without an "fid" extra.
		Intent intent = new Intent(getActivity(), ActivityCircleSquare.class);
		switch (v.getId()) {
		case R.id.bt_zhuye_quanzi_gc1:
			intent.putExtra("fid", "28");
			break;

		case R.id.bt_zhuye_quanzi_gc2:
			intent.putExtra("fid", "31");

			break;

		case R.id.bt_zhuye_quanzi_gc3:
			intent.putExtra("fid", "33");

			break;

		case R.id.bt_zhuye_quanzi_gc4:
			intent.putExtra("fid", "35");

			break;

		case R.id.bt_zhuye_quanzi_gc5:
			intent.putExtra("fid", "29");

			break;

		case R.id.bt_zhuye_quanzi_gc6:
			intent.putExtra("fid", "30");

			break;

		case R.id.bt_zhuye_quanzi_gc7:
			intent.putExtra("fid", "32");

			break;

		case R.id.bt_zhuye_quanzi_gc8:
			intent.putExtra("fid", "34");

			break;

		case R.id.bt_zhuye_quanzi_gc9:
			intent.putExtra("fid", "36");

			break;

		}
		startActivityForResult(intent, 0);
		// The new screen slides in from the right while this one slides out.
		getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}

	@Override
	public int getViewId() {
		return R.layout.zhuye_quanzi_guangchang;
	}
}
