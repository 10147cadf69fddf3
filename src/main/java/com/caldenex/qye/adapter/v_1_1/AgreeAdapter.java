/*
 * Lists users who endorsed something, showing an avatar, a badge, a nickname and a pregnancy or
 * baby-age line, and opens a user's profile on tap. getView tags the row layout with its
 * GetEndorseData and sets the badge and age line from the item's flags and dates. onClick reads
 * the uid back from that tag.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetEndorse.GetEndorseData;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.view.RoundImageView;

import java.util.List;

/**
 * 
 * @ClassName: AgreeAdapter
 * @Description: 您的遇到和我的一样吗listview适配器
 */
public class AgreeAdapter extends BaseMyAdapter<GetEndorseData> implements
		View.OnClickListener {
	/**
	 * Written and read only inside getView's due-date branch; it holds the elapsed seconds
	 * computed for the most recently bound row.
	 */
	private long difference;

	public AgreeAdapter(Context context, List<GetEndorseData> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.zhuye_wenda_agree_listview_item, parent, false);
			holder.lL = (LinearLayout) convertView.findViewById(R.id.agree_ll);

			holder.iconIv = (RoundImageView) convertView
					.findViewById(R.id.agree_headphoto_iv);
			holder.vIv = (ImageView) convertView.findViewById(R.id.agree_v_iv);
			holder.nickNameTv = (TextView) convertView
					.findViewById(R.id.agree_nickname_tv);
			holder.daysTv = (TextView) convertView
					.findViewById(R.id.agree_days_tv);
			holder.rightIv = (ImageView) convertView
					.findViewById(R.id.agree_right_iv);
			holder.lL.setOnClickListener(this);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// list must be non-null here; a null item leaves the recycled row showing its previous
		// content and tag.
		GetEndorseData data = list.get(position);
		if (data != null) {
			holder.lL.setTag(data);
			String nickName = data.getNickname();
			String photoUrl = data.getPhotourl();
			String preState = data.getPregnantstate();
			String birday = data.getBabybirthday();
			String preproductionperiod = data.getPreproductionperiod();
			String isexpert = data.getIsexpert();
			String iscelebrity = data.getIscelebrity();
			// The photo path is appended to current_URL without an empty check.
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL + photoUrl, holder.iconIv,
					options);

			// Visibility is set in every branch because rows are recycled. Celebrity sets the blue
			// badge and expert then sets green, so a user with both flags shows green; experts
			// hide the age text with INVISIBLE, which keeps its space.
			if ("1".equals(iscelebrity) || "1".equals(isexpert)) {
				holder.vIv.setVisibility(View.VISIBLE);
				if ("1".equals(iscelebrity)) {
					holder.vIv.setVisibility(View.VISIBLE);
					holder.vIv.setImageResource(R.drawable.v_blue);
				}
				if ("1".equals(isexpert)) {
					holder.vIv.setVisibility(View.VISIBLE);
					holder.vIv.setImageResource(R.drawable.v_green);
					holder.daysTv.setVisibility(View.INVISIBLE);
				} else {
					holder.daysTv.setVisibility(View.VISIBLE);
				}
			} else {
				holder.vIv.setVisibility(View.GONE);
				holder.daysTv.setVisibility(View.VISIBLE);
			}
			holder.nickNameTv.setText(nickName);
			long yearNum = 0l;
			String agree_date = null;
			// State "1" treats preproductionperiod as a due date in Unix seconds. Subtracting 280
			// days (280*24*3600 = 24,192,000 s) gives the last period, and difference is the
			// seconds elapsed since then. State "2" compares babybirthday with now. Any other
			// state, or an empty value, sets null text. Long.parseLong throws
			// NumberFormatException on non-numeric values.
			if ("1".equals(preState) && !TextUtils.isEmpty(preproductionperiod)) {
				// 预产期往前推280天即末次月经时间
				yearNum = Long.parseLong(preproductionperiod) - 280 * 24 * 3600;
				// Seconds, to match the stored timestamps; for example, a due date of 30,000,000
				// gives yearNum 5,808,000, and if now were 10,000,000 the difference would be
				// 4,192,000 s, about 48.5 days.
				long currentDays = System.currentTimeMillis() / 1000;
				difference = currentDays - yearNum;

				agree_date = DataUtils.getAgeDes1(difference);
			} else if ("2".equals(preState) && !TextUtils.isEmpty(birday)) {
				yearNum = Long.parseLong(birday);
				long currentDays = System.currentTimeMillis() / 1000;
				agree_date = DataUtils.getTimeDate(yearNum, currentDays);
			}
			// A null value clears text left over from a recycled row when neither state branch
			// applies.
			holder.daysTv.setText(agree_date);
		}
		return convertView;
	}

	class ViewHolder {
		private RoundImageView iconIv;
		private TextView nickNameTv;
		private TextView daysTv;
		private ImageView rightIv;
		private ImageView vIv;
		private LinearLayout lL;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_ll:
			GetEndorseData data = (GetEndorseData) v.getTag();
			String uid = data.getUid();
			Intent it = new Intent(mContext, ActivityUserInfomation.class);
			it.putExtra("uid", uid);
			// Opens the profile with a plain startActivity, so any Context works here and no
			// result or transition is involved.
			mContext.startActivity(it);
			break;
		default:
			break;
		}
		
	}
}
