/*
 * Lists the questions the user asked, with time and title, and opens a question's detail when its
 * row is tapped. getView tags the row layout with its MyAsk, and onClick reads that tag to fill
 * the shared mIntent.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.v1_1.ActivityQuesstionAndAnswerDetail;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.MyAskDataPackage.MyAsk;
import com.caldenex.qye.utils.DataUtils;

import java.util.List;

/**
 * 
 * @ClassName: AskAdapter
 * @Description: 我的提问
 */
public class AskAdapter extends BaseMyAdapter<MyAsk> implements
		View.OnClickListener {

	public AskAdapter(Context context, List<MyAsk> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.zhuye_wode_question_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.timeTV = (TextView) convertView
					.findViewById(R.id.my_q_time);
			viewHolder.titleTV = (TextView) convertView
					.findViewById(R.id.my_q_title);

			viewHolder.itemLayout = convertView
					.findViewById(R.id.my_q_layout);
			// Only the row layout is clickable here; the title and time views get no listener of
			// their own.
			viewHolder.itemLayout.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			MyAsk item = (MyAsk) list.get(position);
			// 设置时间
			String time = item.getAddtime();

			// An empty time or "0" falls back to the current time in seconds, so such a question
			// displays as posted now; any other value must be numeric for Long.parseLong.
			if (TextUtils.isEmpty(time)||time.equals("0")) {
				time = (System.currentTimeMillis() / 1000)
						+ "";
			} 
				String timeDes = DataUtils.getTimeStirng(Long
						.parseLong(time));
						viewHolder.timeTV.setText(timeDes);
			
			
			// 设置标题
			String qTitle = item.getTitle();
			// An empty title gets a fixed placeholder, so recycled rows never keep an old title.
			if (TextUtils.isEmpty(qTitle)) {
				qTitle = "空标题";
			}
			viewHolder.titleTV.setText(qTitle);

			viewHolder.itemLayout.setTag(item);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView timeTV;
		public TextView titleTV;
		public View itemLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_q_layout:
			MyAsk item = (MyAsk) v.getTag();
			if (item != null) {
				mIntent.setClass(mContext,
						ActivityQuesstionAndAnswerDetail.class);
				// The question's own id is sent as qid, together with its uid; mContext must be an
				// Activity for the result start and the right-push transition.
				mIntent.putExtra("qid", item.getId());
				mIntent.putExtra("uid", item.getUid());
				((Activity) mContext).startActivityForResult(mIntent, 0);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
			break;

		default:
			break;
		}
	}
}
