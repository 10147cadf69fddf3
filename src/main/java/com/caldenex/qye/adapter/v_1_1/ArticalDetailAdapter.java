/*
 * Binds each GetEverydayData item to a row with a title, an optional picture and an abstract.
 * getView reuses rows through a ViewHolder in the row's tag; null or empty texts are shown as
 * empty strings, and the picture view is hidden when the item has no image path. Image loading
 * uses the inherited loader and options, with the path prefixed by BaseVolleyPostHttp.current_URL.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetEveryday.GetEverydayData;

import java.util.List;

/**
 * 文章详情列表：标题、配图和摘要
 */
public class ArticalDetailAdapter extends BaseMyAdapter<GetEverydayData> {

	public ArticalDetailAdapter(Context context, List<GetEverydayData> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_artical_detail_1_1, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.artical_detail_title);
			holder.image = (ImageView) convertView.findViewById(R.id.artical_detail_image);
			holder.content = (TextView) convertView.findViewById(R.id.artical_detail_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GetEverydayData item = list.get(position);

		// 标题
		String title = item.getTitle();
		// Every bind overwrites the title, so a recycled row never keeps text from an earlier
		// item.
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		holder.title.setText(title);

		// 配图，没有图片时隐藏
		String image = item.getImage();
		if (TextUtils.isEmpty(image)) {
			// GONE also removes the picture's space from the layout, so the abstract moves up
			// under the title.
			holder.image.setVisibility(View.GONE);
		} else {
			// Needed because a recycled row may have been hidden by an earlier item without an
			// image.
			holder.image.setVisibility(View.VISIBLE);
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL + image, holder.image, options);
		}

		// 摘要
		String abstracts = item.getAbstracts();
		// Same rule as the title: null or empty becomes "" so the old abstract is cleared.
		if (TextUtils.isEmpty(abstracts)) {
			abstracts = "";
		}
		holder.content.setText(abstracts);
		return convertView;
	}

	private class ViewHolder {
		public TextView title;
		public ImageView image;
		public TextView content;
	}
}
