/*
 * Lists the user's own posts, showing the title, circle name, reply count and formatted add time
 * in each row. Each row's clickable layout carries its MyPostData in its tag. The adapter handles
 * the click itself, opening ActivityCircleHot for that post's tid. mContext must be an Activity,
 * since the click starts that screen for a result.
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
import com.caldenex.qye.bean.MyPost;
import com.caldenex.qye.utils.DataUtils;

import java.util.List;

public class PostDataAdapter extends BaseMyAdapter<MyPost.MyPostData> implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;

	public PostDataAdapter(Context context, List<MyPost.MyPostData> list) {
		super(context,list);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater
					.inflate(
							R.layout.zhuye_wode_content_item_3,
							parent, false);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_wode_fatie_content);
			holder.tv_cname = (TextView) convertView
					.findViewById(R.id.tv_wode_fatie_cname);
			holder.tv_size = (TextView) convertView
					.findViewById(R.id.tv_wode_fatie_size);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_wode_fatie_time);
			holder.itemView = convertView
					.findViewById(R.id.item_layout_post_tiezi);
			// Attached once when the row is inflated; the tag set in getView tells onClick which
			// post was tapped.
			holder.itemView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null && list.size() > 0) {
			MyPost.MyPostData myPostData = list.get(position);
			String title = myPostData.getTitle();
			// Empty fields fall back to display text: the literal string "null" for the title and
			// circle name, and "0" for replies.
			if (TextUtils.isEmpty(title))
				title = "null";
			String cName = myPostData.getCname();
			if (TextUtils.isEmpty(cName))
				cName = "null";
			String replies = myPostData.getReplies();
			if (TextUtils.isEmpty(replies))
				replies = "0";
			String addtime = myPostData.getAddtime();
			// The raw add time is formatted by DataUtils.getTime1 first, and "0" is shown only if
			// that result is empty.
			addtime = DataUtils.getTime1(addtime);
			if (TextUtils.isEmpty(addtime))
				addtime = "0";

			holder.tv_content.setText(title);
			holder.tv_cname.setText(cName);
			holder.tv_size.setText(replies);
			holder.tv_time.setText(addtime);
			// Re-tagged on every bind, so a recycled row opens the post it currently shows.
			holder.itemView.setTag(myPostData);
		}
		return convertView;
	}

	private class ViewHolder {

		private TextView tv_content;
		private TextView tv_cname;
		private TextView tv_size;
		private TextView tv_time;
		private View itemView;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_layout_post_tiezi:
			MyPost.MyPostData postData=(MyPost.MyPostData) v.getTag();
			Intent intent = new Intent(mContext,
					ActivityCircleHot.class);
			intent.putExtra("tid", postData.getTid());
			((Activity) mContext).startActivityForResult(
					intent, 0);
			break;

		default:
			break;
		}
	}
}
