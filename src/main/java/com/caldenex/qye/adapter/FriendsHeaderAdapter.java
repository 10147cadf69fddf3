/*
 * Fills a horizontal strip with square avatars of the users in a related-topic list, each cell
 * sized to one eighth of the screen width and loaded from the server or replaced by the app icon.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetRelatedthread.GetRelatedthreadData2item;
import com.caldenex.qye.utils.UIUtils;

import java.util.List;

/**
 * 相关话题里点赞用户的头像列表（横向）
 */
public class FriendsHeaderAdapter extends BaseMyAdapter<GetRelatedthreadData2item> {

	private AbsListView.LayoutParams lpPic;

	public FriendsHeaderAdapter(Context context, List<GetRelatedthreadData2item> list) {
		super(context, list);
		// 每个头像占屏幕宽度的1/8
		int itemWidth = UIUtils.getScreenWidthPixels(mContext) / 8;
		lpPic = new AbsListView.LayoutParams(itemWidth, itemWidth);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zhuye_quanzi_content_item_iv, parent, false);
			// Set only on newly inflated cells; recycled cells already carry these square params.
			convertView.setLayoutParams(lpPic);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.zhuye_quanzi_content_item_riv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String photourl = list.get(position).getPhotourl();
		// 没有头像显示应用图标
		if (TextUtils.isEmpty(photourl)) {
			holder.image.setImageResource(R.drawable.appicon);
		} else {
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL + photourl, holder.image, options);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView image;
	}
}
