/*
 * Lists video groups as a thumbnail plus a title, reusing row views through a ViewHolder.
 * imageLoad, options and list are inherited from BaseMyAdapter. Image paths in the data are
 * relative and get BaseVolleyPostHttp.current_URL put in front before loading.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetvideoGroup;

import java.util.List;

public class KeTangVideoGroupAdapter extends BaseMyAdapter<GetvideoGroup.GetvideoGroupData> {

	private Context mContext;
	private LayoutInflater mInflater;

	public KeTangVideoGroupAdapter(Context context,
			List<GetvideoGroup.GetvideoGroupData> list) {
		super(context, list);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.zhuye_ketang_video_item, parent,
					false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.tv_ketang_deails_item_videoimgurl);
			holder.item = (TextView) convertView
					.findViewById(R.id.tv_ketang_deails_item_videotitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null && list.size() > 0) {
			GetvideoGroup.GetvideoGroupData videoGroupData = list.get(position);
			String image = videoGroupData.getImage();
			// An empty or null path is passed on as an empty string rather than as the bare base
			// URL, so the loader gets no address to fetch. What it shows then depends on the
			// inherited options.
			if (TextUtils.isEmpty(image)) {
				image = "";
			} else {
				image = BaseVolleyPostHttp.current_URL + image;
			}
			imageLoad.displayImage(image, holder.image, options);

			String videoTitle = videoGroupData.getTitle();
			// A missing title falls back to a fixed placeholder text.
			if (TextUtils.isEmpty(videoTitle))
				videoTitle = "找不到标题...";
			holder.item.setText(videoTitle);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView image;
		private TextView item;
	}
}
