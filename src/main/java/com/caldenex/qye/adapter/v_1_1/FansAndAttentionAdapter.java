/*
 * Lists users in a fans or following list, each row with avatar, nickname plus signature, a
 * mutual-follow icon, a baby-age line and a badge, and opens that user's profile on tap. getView
 * binds the item at the position and tags the whole row layout with it, so the shared onClick can
 * read the item back. The flag given to the constructor picks which id the profile screen
 * receives: "1" sends uid, "2" sends followuid. The sign and difference fields are overwritten on
 * each bind or click, so they only hold the values of the last row handled.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetMyfansAndAttention.MyFansAndAttentionData;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.view.RoundImageView;

import java.util.List;

public class FansAndAttentionAdapter extends BaseMyAdapter<MyFansAndAttentionData> implements OnClickListener {

	/**
	 * Shared by all rows and rewritten on each bind and click, so it never describes more than the
	 * last row touched.
	 */
	private String sign;
	/**
	 * "1" sends the item's uid and "2" its followuid; any other value starts the profile screen
	 * with no "uid" extra.
	 */
	private String flag;
	private long difference;

	public FansAndAttentionAdapter(Context context, List<MyFansAndAttentionData> list, String flag) {
		super(context, list);
		this.flag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.zhuye_wenda_agree_listview_item, parent, false);
			holder.totalLl = (LinearLayout) convertView.findViewById(R.id.agree_ll);
			holder.totalLl.setOnClickListener(this);
			holder.iconIv = (RoundImageView) convertView.findViewById(R.id.agree_headphoto_iv);
			holder.vIv = (ImageView) convertView.findViewById(R.id.agree_v_iv);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.agree_nickname_tv);
			holder.yearTv = (TextView) convertView.findViewById(R.id.agree_days_tv);
			holder.attentionIv = (ImageView) convertView.findViewById(R.id.agree_right_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyFansAndAttentionData FansAndAttentionData = list.get(position);
		if (FansAndAttentionData != null) {
			holder.totalLl.setTag(FansAndAttentionData);
			String photoUrl = FansAndAttentionData.getPhotourl();
			String nickName = FansAndAttentionData.getNickname();
			sign = FansAndAttentionData.getAutograph();
			String preState = FansAndAttentionData.getPregnantstate();
			String birthDay = FansAndAttentionData.getBabybirthday();
			FansAndAttentionData.getIsattention();
			int isEachAttention = FansAndAttentionData.getIseachattention();
			String isexpert = FansAndAttentionData.getIsexpert();
			String isCelebrity = FansAndAttentionData.getIscelebrity();

			// An iseachattention of 1 shows the mutual-follow icon; every other value shows the
			// plain followed icon.
			if (isEachAttention == 1) {
				holder.attentionIv.setImageResource(R.drawable.hufen);
			} else {
				holder.attentionIv.setImageResource(R.drawable.fans_followed_nor2x);
			}
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL + photoUrl, holder.iconIv, options);

			// Example: nickname "A" with signature "B" shows "A,B"; an empty signature shows just
			// "A".
			if (TextUtils.isEmpty(sign)) {
				holder.nickNameTv.setText(nickName);

			} else {

				holder.nickNameTv.setText(nickName + "," + sign);
			}

			// stringDate stays null for states other than "1" and "2", and setText(null) on a
			// TextView shows empty text.
			String stringDate = null;
			if ("1".equals(preState)) {
				// 预产期往前推 280 天
				long first = Long.parseLong(birthDay) - 24192000L;
				long now = System.currentTimeMillis() / 1000;
				difference = now - first;

				stringDate = DataUtils.getAgeDes1(difference);
			} else if ("2".equals(preState)) {
				long yearNum = Long.parseLong(birthDay);
				long now = System.currentTimeMillis() / 1000;
				stringDate = DataUtils.getTimeDate(yearNum, now);
			}
			// Experts hide the age line entirely; everyone else gets it shown and refreshed.
			if ("1".equals(isexpert)) {
				holder.yearTv.setVisibility(View.GONE);
			} else {
				holder.yearTv.setVisibility(View.VISIBLE);
				holder.yearTv.setText(stringDate);
			}

			// Expert takes priority here, so a user with both flags gets the green badge; with
			// neither the badge is INVISIBLE and keeps its space.
			if ("1".equals(isexpert)) {
				holder.vIv.setVisibility(View.VISIBLE);
				holder.vIv.setImageResource(R.drawable.v_green);
			} else if ("1".equals(isCelebrity)) {
				holder.vIv.setVisibility(View.VISIBLE);
				holder.vIv.setImageResource(R.drawable.v_blue);
			} else {
				holder.vIv.setVisibility(View.INVISIBLE);
			}

		}

		return convertView;
	}

	public class ViewHolder {

		private RoundImageView iconIv;
		private ImageView vIv;
		private TextView nickNameTv;
		private TextView yearTv;
		private ImageView attentionIv;
		private LinearLayout totalLl;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_ll:
			MyFansAndAttentionData FansAndAttentionData = (MyFansAndAttentionData) v.getTag();
			String uid = FansAndAttentionData.getUid();
			String followId = FansAndAttentionData.getFollowuid();
			FansAndAttentionData.getIsexpert();
			sign = FansAndAttentionData.getAutograph();
			FansAndAttentionData.getIscelebrity();
			// The tag read above is the item set on agree_ll during binding, so this always
			// matches the tapped row.
			Intent it = new Intent(mContext, ActivityUserInfomation.class);
			if ("1".equals(flag)) {
				it.putExtra("uid", uid);
			} else if ("2".equals(flag)) {
				it.putExtra("uid", followId);
			}
			mContext.startActivity(it);

		default:
			break;
		}
	}
}
