/*
 * Renders a list of followed questions, each row showing a section name, a baby-age label and a
 * formatted add time, and opens the question detail screen when tapped. getView reuses rows
 * through a ViewHolder stored as the view tag, then fills them from the MyAttention item at that
 * position. The age label depends on pregnantstate and babybirthday and is built by DataUtils
 * helpers. On every bind the row layout gets a new click listener that captures that row's item.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.v1_1.ActivityQuesstionAndAnswerDetail;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.MyAttentionDataPackage.MyAttention;
import com.caldenex.qye.utils.DataUtils;

import java.util.List;

public class AttentionAdapter extends BaseMyAdapter<MyAttention> implements OnClickListener {

	/**
	 * Seconds in one day; 280 * DAY_UNIT is 24,192,000 seconds, which the age code subtracts from
	 * a due date, and it still fits in an int.
	 */
	private final int DAY_UNIT = 86400;

	public AttentionAdapter(Context context, List<MyAttention> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder hodler;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zhuye_wode_attention_item_layout, null);
			hodler = new ViewHolder();
			hodler.timeTV = (TextView) convertView.findViewById(R.id.my_attention_time);
			hodler.contentTV = (TextView) convertView.findViewById(R.id.my_attention_title);
			hodler.itemView = (LinearLayout) convertView.findViewById(R.id.my_attention_layout);
			// The adapter's own onClick does nothing, and this listener is replaced on every bind
			// by the one that captures the row's item.
			hodler.itemView.setOnClickListener(this);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		// With a null or empty list nothing is bound, so a recycled row keeps the text it last
		// showed.
		if (list != null && list.size() > 0) {
			final MyAttention item = list.get(position);
			String addTime = item.getAddtime();
			if (TextUtils.isEmpty(addTime)) {
				addTime = "未知时间";
			} else {
				// addtime must be a numeric string here, because Long.parseLong throws
				// NumberFormatException on any other non-empty text.
				addTime = DataUtils.getTimeStirng(Long.parseLong(addTime));
			}
			String classify = item.getClassifyName();
			if (TextUtils.isEmpty(classify)) {
				classify = "未知板块";
			}

			String pregnantstate = item.getPregnantstate();
			String ageDes = "未知年龄";
		
			if (!TextUtils.isEmpty(pregnantstate)) {
				// 年龄
					// 当前时间
					int currentTimeSec = (int) (System.currentTimeMillis() / 1000);
					// Only "1" (babybirthday holds the due date) and "2" (babybirthday holds the
					// birth time) change the label; any other state keeps "未知年龄", and a null
					// babybirthday makes parseLong throw.
					if (pregnantstate.equals("1")) {
						// 怀孕,传入预产期
						String preproductionperiod = item.getBabybirthday();
						// 受孕时间
						long first = Long.parseLong(preproductionperiod) - 280 * DAY_UNIT;
						long now = System.currentTimeMillis() / 1000;
						long difference = now - first;
						ageDes = DataUtils.getAgeDes1(difference);
					} else if (pregnantstate.equals("2")) {
						// 已出生,传入出生时间
						long yearNum = Long.parseLong(item.getBabybirthday());
						long now = System.currentTimeMillis() / 1000;
						ageDes = DataUtils.getTimeDate(yearNum, now);
					}
			} else {
				ageDes = "未知年龄";
			}
			// The three parts are joined with " · ", so every row shows section, age and time in
			// that order.
			hodler.timeTV.setText(classify + " · " + ageDes + " · " + addTime);
			
			String title = item.getTitle();
			if (TextUtils.isEmpty(title)) {
				title = "未知标题";
			}
			hodler.contentTV.setText(title);
			// The listener is built per bind so it holds this row's final item, and a tap sends
			// its id as "qid"; the cast requires mContext to be an Activity.
			hodler.itemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent titleIt = new Intent(mContext, ActivityQuesstionAndAnswerDetail.class);
					titleIt.putExtra("qid", item.getId());
					mContext.startActivity(titleIt);
					((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
			});
			
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
        
	}

	class ViewHolder {
		public TextView timeTV;
		public TextView contentTV;
		public LinearLayout itemView;

	}
}
