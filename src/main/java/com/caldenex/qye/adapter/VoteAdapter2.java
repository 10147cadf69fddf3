/*
 * Shows the same avatar-and-nickname grid as the like list, but for GetRelatedthreadData2item
 * entries, and opens the tapped user's profile with a left-push transition. getView stores each
 * item on its clickable layout so onClick can take the uid from it.
 */
package com.caldenex.qye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetRelatedthread.GetRelatedthreadData2item;

import java.util.List;

/**
 * 
 * @ClassName: VoteAdapter2
 * @Description: 投票
 */
public class VoteAdapter2 extends
		BaseMyAdapter<GetRelatedthreadData2item> implements
		View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;

	public VoteAdapter2(Context context, List<GetRelatedthreadData2item> list) {
		super(context, list);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up once per new cell and cached in the holder; the click listener is
		// attached at the same time and stays with the recycled cell.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_vote_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.ivHeadPhoto = (ImageView) convertView
					.findViewById(R.id.head_photo);
			viewHolder.tvNickName = (TextView) convertView
					.findViewById(R.id.nickname);

			viewHolder.itemView = convertView
					.findViewById(R.id.item_layout_votes);
			viewHolder.itemView.setOnClickListener(this);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			GetRelatedthreadData2item item = (GetRelatedthreadData2item) list
					.get(position);

			String photourl = item.getPhotourl();
			// An empty photo path falls back to the app icon; otherwise current_URL plus the path
			// is loaded, so every bind overwrites the old image.
			if (TextUtils.isEmpty(photourl)) {
				viewHolder.ivHeadPhoto.setImageResource(R.drawable.appicon);
			} else {
				imageLoad.displayImage(BaseVolleyPostHttp.current_URL + photourl,
						viewHolder.ivHeadPhoto, options);
			}

			String nickname = item.getNickname();
			// A missing nickname shows a fixed anonymous name instead of leaving the recycled
			// text.
			if (TextUtils.isEmpty(nickname)) {
				viewHolder.tvNickName.setText("巧育儿匿名宝宝");
			} else {
				viewHolder.tvNickName.setText(nickname);
			}

			viewHolder.itemView.setTag(item);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView ivHeadPhoto;
		public TextView tvNickName;
		public View itemView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_layout_votes:
			GetRelatedthreadData2item item = (GetRelatedthreadData2item) v.getTag();
			Intent intent = new Intent(mContext, ActivityUserInfomation.class);
			// The cast requires mContext to be an Activity; the profile is started for a result
			// with request code 0, followed by the left-push animation pair.
			intent.putExtra("uid", item.getUid());
			((Activity) mContext).startActivityForResult(intent, 0);
			((Activity) mContext).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

}
