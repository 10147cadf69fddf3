/*
 * Lists questions with a title and a formatted time, and opens the question detail screen when a
 * row is tapped. getView reuses rows through a ViewHolder, registers the adapter itself as the
 * row's click listener once per inflated row, and stores the current item in the row layout's tag
 * on every bind. onClick reads that tag and launches the detail activity through the fragment,
 * passing the question id and user id as extras.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.v1_1.ActivityQuesstionAndAnswerDetail;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.GetQuestion.GetQuestionData;
import com.caldenex.qye.fragment.home.wenda.v1_1.FragmentWenDa1_1;
import com.caldenex.qye.utils.DataUtils;

import java.util.List;

/**
 * 
 * @ClassName: WenDaAdapter
 * @Description: 问答首页的提问列表，点击进入问题详情
 */
public class WenDaAdapter extends BaseMyAdapter<GetQuestionData> implements
		View.OnClickListener {

	/**
	 * The fragment starts the detail activity, so its result is delivered to that fragment, and
	 * its activity supplies the transition.
	 */
	private FragmentWenDa1_1 mFragment;

	public WenDaAdapter(Context context, List<GetQuestionData> list,
			FragmentWenDa1_1 fragment) {
		super(context, list);
		this.mFragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.zhuye_wenda_question_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.titleTV = (TextView) convertView
					.findViewById(R.id.wenda_q_title);
			viewHolder.timeTV = (TextView) convertView
					.findViewById(R.id.wenda_q_time);
			viewHolder.itemLayout = convertView
					.findViewById(R.id.wenda_q_layout);
			// Registered only on inflation; because the clicked item is read from the tag at click
			// time, a recycled row still opens the item it currently shows.
			viewHolder.itemLayout.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GetQuestionData item = list.get(position);

		// 设置标题
		String qTitle = item.getTitle();
		if (TextUtils.isEmpty(qTitle)) {
			// A missing title shows the fixed placeholder text rather than an empty row.
			qTitle = "空标题";
		}
		viewHolder.titleTV.setText(qTitle);

		// 设置时间，没有时间用当前时间
		String time = item.getAddtime();
		// Missing or "0" time falls back to now. Dividing currentTimeMillis by 1000 gives seconds,
		// the same unit parsed from addtime, e.g. 5000 ms becomes "5".
		if (TextUtils.isEmpty(time) || time.equals("0")) {
			time = (System.currentTimeMillis() / 1000) + "";
		}
		// A non-numeric addtime other than "0" makes Long.parseLong throw NumberFormatException.
		viewHolder.timeTV.setText(DataUtils.getTimeStirng(Long.parseLong(time)));

		// Rebound on every call so the click always carries the item of this position.
		viewHolder.itemLayout.setTag(item);
		return convertView;
	}

	class ViewHolder {
		public TextView titleTV;
		public TextView timeTV;
		public View itemLayout;
	}

	/**
	 * 打开问题详情，由Fragment启动以便结果回到Fragment
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The only id acted on is the row layout; clicks from any other view fall through to
		// default and do nothing.
		case R.id.wenda_q_layout:
			GetQuestionData item = (GetQuestionData) v.getTag();
			// A row with no item in its tag is ignored instead of launching an empty detail
			// screen.
			if (item != null) {
				Intent intent = new Intent(mContext,
						ActivityQuesstionAndAnswerDetail.class);
				intent.putExtra("qid", item.getId());
				intent.putExtra("uid", item.getUid());
				// Request code 0 is what the fragment's onActivityResult receives when the detail
				// screen returns.
				mFragment.startActivityForResult(intent, 0);
				// Called right after starting the activity so the new screen slides in with these
				// animations.
				mFragment.getActivity().overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
			break;

		default:
			break;
		}
	}
}
