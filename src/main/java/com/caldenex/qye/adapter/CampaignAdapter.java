/*
 * Binds activity entries to list rows that show an image, city, date range, enrollment figures and
 * a corner badge. The isMySelf flag given at construction picks the badge rule. In the user's own
 * list, the badge shows ended or enrolled, found by comparing the end time with now. In other
 * lists it shows a member or free badge.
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
import com.caldenex.qye.bean.GetActivity;
import com.caldenex.qye.utils.DataUtils;

import java.util.List;

/**
 * 我要入圈页-mainactivity-主页-活动-Adapter
 */
public class CampaignAdapter extends BaseMyAdapter<GetActivity.GetActivityData> {
	private LayoutInflater mInflater;
	private Context mContext;
	private boolean isMySelf ;
	public CampaignAdapter(Context mContext, List<GetActivity.GetActivityData> list,boolean isMySelf) {
		super(mContext, list);
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.isMySelf = isMySelf;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zhuye_huodong_content_item,
					parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_huodong_lv_item);
			holder.item1 = (TextView) convertView.findViewById(R.id.tv_huodong_content_item1);
			holder.item2 = (TextView) convertView.findViewById(R.id.tv_huodong_content_item2);
			holder.item3 = (TextView) convertView.findViewById(R.id.tv_huodong_content_item3);
			holder.jiaobiao = (ImageView) convertView.findViewById(R.id.iv_huodong_jiaobiao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 添加数据
		if (list != null && list.size() > 0) {
			GetActivity.GetActivityData item = list.get(position);
			if (item != null) {
				// Start and end are parsed as seconds. Empty or missing values are read as 0, and
				// non-numeric values throw NumberFormatException.
				long startTime = TextUtils.isEmpty(item.getStarttime()) ? 0
						: Long.parseLong(item.getStarttime());
				long endTime = TextUtils.isEmpty(item.getEndtime()) ? 0
						: Long.parseLong(item.getEndtime());
				// Seconds, to match the parsed start and end. With endTime 1000 and now 1001, the
				// ended badge shows, and an end of 0 from an empty value always reads as ended.
				long nowTime = System.currentTimeMillis()/1000;
				String isassociator = item.getIsassociator();
					if(isMySelf){
						if(nowTime > endTime){//活动已结束
							holder.jiaobiao.setImageResource(R.drawable.huodong_yijieshu_normal2x);
						}else{//已报名
							holder.jiaobiao.setImageResource(R.drawable.huodong_yibaoming_normal2x);
						}
					}else{
						// Only "1" gives the member badge and any other string gets the free
						// badge. This branch calls equals on getIsassociator, so that value must
						// be non-null here.
						if(isassociator.equals("1")){
							holder.jiaobiao.setImageResource(R.drawable.kecheng_vip);
						}else{
							holder.jiaobiao.setImageResource(R.drawable.kecheng_free);
						}
					}
				// Writes the start-to-end range straight into the second text view.
				DataUtils.MyTimeToData(holder.item2,startTime,endTime);
				String city = item.getCity();
				// A missing city is shown as a fixed placeholder word.
				if(TextUtils.isEmpty(city)) city = "外星";
				holder.item1.setText(city);
				String shangxian = item.getEnrollcount();
				String xiaxian = item.getEnrolllimt();
				if(TextUtils.isEmpty(shangxian)){
					shangxian = "0";
				}
				if(TextUtils.isEmpty(xiaxian)){
					xiaxian = "0";
				}
				// Shown as enrolled over limit, for example "12/50", with each side defaulting to
				// "0".
				holder.item3.setText(shangxian +"/"+xiaxian );
				// Relative image paths get the server base URL in front. An empty path is passed
				// on as an empty string for the image loader to handle.
				String imageUrl = item.getListimages();
				if(TextUtils.isEmpty(imageUrl)) imageUrl = "";
				else imageUrl = BaseVolleyPostHttp.current_URL + imageUrl;
				imageLoad.displayImage(imageUrl, holder.image, options);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView jiaobiao;
		public TextView item3;
		public TextView item2;
		public TextView item1;
		public ImageView image;
	}
}
