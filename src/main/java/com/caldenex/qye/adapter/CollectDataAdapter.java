/*
 * Shows a user's saved posts as rows with title, author nickname, reply count and publish time,
 * and opens the post screen when a row is tapped. In getView, each row's clickable layout is
 * tagged with its CollectData. The shared click handler reads the current item from that tag, so
 * it stays correct even after a view is recycled.
 */
package com.caldenex.qye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCircleHot;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.Collect;
import com.caldenex.qye.utils.DataUtils;

import java.util.List;

/**
 * 我的收藏-帖子列表Adapter
 */
public class CollectDataAdapter extends BaseMyAdapter<Collect.CollectData> implements
		View.OnClickListener {
	private LayoutInflater mInflater;
	private Context mContext;

	public CollectDataAdapter(Context mContext, List<Collect.CollectData> list) {
		super(mContext, list);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zhuye_wode_content_item_2,
					parent, false);
			holder = new ViewHolder();

			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_wode_shoucang_title);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_wode_shoucang_nickname);
			holder.tv_size = (TextView) convertView
					.findViewById(R.id.tv_wode_shoucang_size);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_wode_shoucang_time);
			holder.itemView = (View) convertView
					.findViewById(R.id.item_layout_collect);
			holder.zhiding_text = (TextView) convertView
					.findViewById(R.id.zhiding_text);
			holder.jing_text = (TextView) convertView
					.findViewById(R.id.jing_text);
			// One listener, this adapter, serves every row. The item is found through the tag set
			// below, not by position.
			holder.itemView.setOnClickListener(this);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 添加数据
		if (list != null && list.size() > 0) {
			Collect.CollectData item = list.get(position);
			String title = item.getTitle();
			if (TextUtils.isEmpty(title))
				title = "";
			String name = item.getNickname();
			// A poster with no nickname is shown under a fixed placeholder name.
			if (TextUtils.isEmpty(name))
				name = "匿名宝宝";
			String replies = item.getReplies();
			if (TextUtils.isEmpty(replies))
				replies = "0";
			// Converted by DataUtils.getTime1 before the empty check, so "0" appears when the
			// conversion yields nothing.
			String publishTime = item.getPublishTime();
			publishTime = DataUtils.getTime1(publishTime);
			if (TextUtils.isEmpty(publishTime))
				publishTime = "0";

			holder.tv_title.setText(title);
			holder.tv_nickname.setText(name);
			holder.tv_size.setText(replies);
			holder.tv_time.setText(publishTime);
			holder.itemView.setTag(item);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_title;
		public TextView tv_nickname;
		public View itemView;
		public TextView tv_size;
		public TextView tv_time;
		public TextView zhiding_text;
		public TextView jing_text;

	}

	/**
	 * Passes the post's tid to ActivityCircleHot with request code 0. The context must be an
	 * Activity, because it is cast to one to start the screen for a result.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_layout_collect:
			Collect.CollectData tag = (Collect.CollectData) v.getTag();
			Intent intent = new Intent(mContext, ActivityCircleHot.class);
			// 传递数据
			intent.putExtra("tid", tag.getTid());
			((Activity) mContext).startActivityForResult(intent, 0);
			break;

		default:
			break;
		}

	}

}
