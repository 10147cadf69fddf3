/*
 * Binds third-level categories to image cells loaded with rounded corners, and opens
 * ActivityCourse with the category id when a cell image is clicked. getView stores each item as
 * its image's tag, and onClick reads that tag back to find which category to open.
 */
package com.caldenex.qye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCourse;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetCategory.GetCategoryData;

import java.util.List;

/**
 * 第三级类容的适配器
 */
public class HYWeekCategoryAdapter extends BaseMyAdapter<GetCategoryData> implements OnClickListener{

	/**
	 * Built once in the constructor and used for every image this adapter loads, instead of the
	 * inherited options.
	 */
	private DisplayImageOptions mOption = null;
	public HYWeekCategoryAdapter(Context context, List<GetCategoryData> list) {
		super(context, list);
		// Images are cached on disk but not in memory, stretched to fill the view, decoded as
		// ARGB_8888 and drawn with a corner radius of 5 pixels. A gray drawable shows while an
		// image loads.
		mOption = new DisplayImageOptions.Builder()
		.cacheInMemory(false).cacheOnDisk(true)
		.considerExifParams(true)
		.showImageOnLoading(R.drawable.gray_E5E5E5)
		// 在ImageView加载过程中显示图片
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		// 图片最顶级解码出ARGBA8888的，使显示的图片更清晰
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();// 构建完成
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zhuye_yuer_horizontal_listview, parent,false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_zhuye_yuer_promotion_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(list != null && list.size() > 0){
			GetCategoryData item = list.get(position);
			
			//显示图片
			String url = item.getListimages();
			// An empty path is passed as an empty string instead of as the bare base URL.
			if(TextUtils.isEmpty(url)){
				url = "";
			}else{
				url = BaseVolleyPostHttp.current_URL + url;
			}
			
			imageLoad.displayImage(url, holder.image, mOption);
			
			holder.image.setTag(item);
		}
		
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView image;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_zhuye_yuer_promotion_item_image:
			GetCategoryData tag = (GetCategoryData) v.getTag();
			// The cast below requires the adapter's context to be an Activity. The category's cid
			// travels to the new screen as the "cid" extra.
			Intent intent = new Intent(mContext, ActivityCourse.class);
			intent.putExtra("cid", tag.getCid());
			((Activity)mContext).startActivity(intent);
			break;

		default:
			break;
		}
	}
}
