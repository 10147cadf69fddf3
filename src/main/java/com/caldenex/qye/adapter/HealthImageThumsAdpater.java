/*
 * Binds each growth-record entry to a thumbnail cell that shows the entry's first image and its
 * formatted add time. getView reuses rows through a ViewHolder stored in the row's tag, then fills
 * the image and date from the item at that position. The image view's own tag is set to the
 * entry's full image list, so a click handler outside this adapter can read every image of the
 * tapped entry. Image loading goes through the loader and display options inherited from
 * BaseMyAdapter.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetPhoto.GetPhotoData;
import com.caldenex.qye.utils.DataUtils;

import java.util.List;

/**
 * 健康测评页面底部的成长记录缩略图（横向列表），每条记录显示第一张图片，
 * 图片的tag保存该记录的全部图片地址，点击后由宿主显示到大图ViewPager中
 */
public class HealthImageThumsAdpater extends BaseMyAdapter<GetPhotoData> {

	public HealthImageThumsAdpater(Context context, List<GetPhotoData> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zhuye_yuer_health_evaluation_image_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_zhuye_yuer_health_evaluation_image_item);
			holder.date = (TextView) convertView.findViewById(R.id.tv_zhuye_yuer_health_evaluation_image_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position always comes from the list view and lies below getCount, so get does not go
		// out of range.
		GetPhotoData item = list.get(position);
		List<String> images = item.getImageurl();
		// 缩略图用第一张
		if (images != null && images.size() > 0) {
			// The stored path is relative; e.g. a path "a.jpg" is loaded from
			// BaseVolleyPostHttp.current_URL followed by "a.jpg".
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL + images.get(0), holder.image, options);
		} else {
			// Setting the placeholder here also clears an image left over from a recycled row.
			holder.image.setImageResource(R.drawable.photo_default_white);
		}
		// 宿主点击时从这里取出全部图片
		holder.image.setTag(images);

		// addtime is a numeric string; Long.parseLong throws NumberFormatException if it holds
		// anything else.
		String addtime = item.getAddtime();
		if (TextUtils.isEmpty(addtime)) {
			// Clearing the text stops a recycled row from showing the previous entry's date.
			holder.date.setText("");
		} else {
			holder.date.setText(DataUtils.timeToData(Long.parseLong(addtime)));
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView date;
	}
}
