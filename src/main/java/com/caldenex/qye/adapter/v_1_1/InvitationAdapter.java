/*
 * Lists users who can be invited, each row showing avatar, badge, nickname, baby age and an invite
 * button whose label and enabled state follow the item's invitation flag. Row taps go to this
 * adapter's onClick, which opens the user's profile for a result. Invite button taps go to the
 * listener passed to the constructor, which finds the InvitationData as the button's tag, with its
 * row index stored by setPosition. setiSInvitation sets an adapter-wide flag that, when 1,
 * disables the invite button of every row bound afterwards.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.InvitationDataPackage.InvitationData;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.view.RoundImageView;

import java.util.List;

public class InvitationAdapter extends BaseMyAdapter<InvitationData> implements OnClickListener {

	/**
	 * Receives invite button clicks; it gets the button view, whose tag is the row's
	 * InvitationData.
	 */
	private OnClickListener mClickListenr;

	/**
	 * Adapter-wide, not per row: when it is 1 every bound invite button is disabled, whatever the
	 * item's own invitation state.
	 */
	private int isInvitation;

	private final int DAY_UNIT = 86400;

	public InvitationAdapter(Context context, List<InvitationData> list, OnClickListener listener) {
		super(context, list);
		mClickListenr = listener;
	}

	public void setiSInvitation(int isInvitation) {
		this.isInvitation = isInvitation;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_layout_invitation, null);
			holder = new ViewHolder();

			holder.itemView = convertView.findViewById(R.id.item_layout);
			holder.itemView.setOnClickListener(this);

			holder.headView = (RoundImageView) convertView.findViewById(R.id.head_image);

			holder.headTagView = (ImageView) convertView.findViewById(R.id.head_tag);
			holder.nikenameView = (TextView) convertView.findViewById(R.id.nick_name);
			holder.ageView = (TextView) convertView.findViewById(R.id.user_age);

			holder.invitationView = (TextView) convertView.findViewById(R.id.invitation_btn);
			holder.invitationView.setOnClickListener(mClickListenr);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			final InvitationData item = list.get(position);
			// Stores the row index on the item that is tagged to both the row and the button, so
			// their click handlers can know it.
			item.setPosition(position);
			// headUrl
			String user_photos = item.getPhotourl();

			// An empty photo path is passed as "" instead of the bare base URL.
			if (TextUtils.isEmpty(user_photos)) {
				user_photos = "";
			} else {
				user_photos = BaseVolleyPostHttp.current_URL + user_photos;
			}

			imageLoad.displayImage(user_photos, holder.headView, options);
			// 等级
			String isexpert = item.getIsexpert();
			String iscelebrity = item.getIscelebrity();
			// The badge shows only when either flag is "1"; celebrity is applied after expert, so
			// blue wins when both are "1".
			if (TextUtils.isEmpty(isexpert) && TextUtils.isEmpty(iscelebrity)) {
				holder.headTagView.setVisibility(View.GONE);
			} else {
				if (!"1".equals(isexpert) && !"1".equals(iscelebrity)) {
					holder.headTagView.setVisibility(View.GONE);

				} else {
					holder.headTagView.setVisibility(View.VISIBLE);
					if ("1".equals(isexpert)) {
						holder.headTagView.setImageResource(R.drawable.v_green);
					}
					if ("1".equals(iscelebrity)) {
						holder.headTagView.setImageResource(R.drawable.v_blue);
					}

				}
			}

			String nickname = item.getNickname();
			if (TextUtils.isEmpty(nickname)) {
				nickname = "匿名宝宝";
			}
			holder.nikenameView.setText(nickname);

			// 判断是怀孕，还是已出生，拼年龄
			String babyBirth = item.getBabybirthday();
			String state = item.getPregnantstate();// 0 其他1怀孕 2 已出生

			String ageDes = "";
			if (TextUtils.isEmpty(state)) {
				ageDes = "未知年龄";
			} else {
				if (TextUtils.isEmpty(babyBirth)) {
					ageDes = "未知年龄";
				} else {
					// 年龄
					if (state.equals("1")) {
						long pre = Long.parseLong(babyBirth);
						// Age is 280 days minus the seconds left until the due date; a due date 10
						// days away gives 24,192,000 - 864,000 = 23,328,000 seconds, that is 270
						// days.
						int age = (int) (280 * DAY_UNIT - (pre - System.currentTimeMillis() / 1000));
						LogUtils.i("age", "pre:" + pre + "age:" + age);
						ageDes = DataUtils.getAgeDes(age);

					} else if (state.equals("2")) {
						long birth = Long.parseLong(babyBirth);
						// Seconds since birth, cast to int, which holds up to about 68 years of
						// seconds before it overflows.
						int age = (int) (System.currentTimeMillis() / 1000 - birth);
						LogUtils.i("age", "birth:" + birth + "age:" + age);
						ageDes = DataUtils.getAgeDes(age);
					}
				}

			}
			// Experts hide the age line, as in the fans list.
			if ("1".equals(isexpert)) {
				holder.ageView.setVisibility(View.GONE);
			} else {
				holder.ageView.setVisibility(View.VISIBLE);
				holder.ageView.setText(ageDes);
			}

			int isInvitation = item.getIsInvitation();
			// 0 shows "邀请" enabled, 1 shows "已邀请" disabled, and any other value is treated like 0.
			switch (isInvitation) {
			case 0:

				holder.invitationView.setText("邀请");
				holder.invitationView.setEnabled(true);

				break;
			case 1:
				holder.invitationView.setText("已邀请");
				holder.invitationView.setEnabled(false);

				break;
			default:
				holder.invitationView.setText("邀请");
				holder.invitationView.setEnabled(true);
				break;

			}
			// Runs after the per-item switch so the adapter-wide flag can override an enabled
			// button, never the other way round.
			if (this.isInvitation == 1) {
				holder.invitationView.setEnabled(false);
			}
			// Both tags are reset on each bind so recycled views point at the item they now show.
			holder.invitationView.setTag(item);
			holder.itemView.setTag(item);

		}

		return convertView;
	}

	public class ViewHolder {
		public View itemView;
		public RoundImageView headView;
		public ImageView headTagView;
		public TextView nikenameView;
		public TextView ageView;
		public TextView invitationView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_layout:

			// The tag is the InvitationData set in getView, and its uid picks the profile to open;
			// the cast below requires an Activity context, and the request code is 0.
			InvitationData item = (InvitationData) v.getTag();
			String uid = item.getUid();
			Intent intent = new Intent(mContext, ActivityUserInfomation.class);
			intent.putExtra("uid", uid);
			((Activity) mContext).startActivityForResult(intent, 0);
			break;

		default:
			break;
		}

	}

}
