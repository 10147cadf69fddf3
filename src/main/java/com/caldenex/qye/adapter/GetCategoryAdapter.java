/*
 * Binds course categories to cells that show a cover image and, when the item's learn flag is "1",
 * an extra badge icon. A static helper converts dp to pixels.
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
import com.caldenex.qye.bean.GetCategory.GetCategoryData;

import java.util.List;

/**
 * 首页的班级的适配器
 */
public class GetCategoryAdapter extends BaseMyAdapter<GetCategoryData> {

	private LayoutInflater mInflater;
	private Context mContext;

	public GetCategoryAdapter(Context context, List<GetCategoryData> list) {
		super(context, list);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zhuye_ketang_content_item,
					parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.rl_iv_ketang_content);
			holder.ivUpgrade = (ImageView) convertView
					.findViewById(R.id.iv_ketang_upgrade);
			holder.mClassCount = (TextView) convertView
					.findViewById(R.id.tv_class_period);
			holder.mHitPopulation = (TextView) convertView
					.findViewById(R.id.class_population);
			// The period and population labels are hidden once at inflation and are not filled
			// afterwards, so only the image and the badge change per item.
			holder.mClassCount.setVisibility(View.GONE);
			holder.mHitPopulation.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(list == null || list.size() <= 0){
			return convertView;
		}
			
		GetCategoryData item = list.get(position);
		
		//显示图片
		String listimages = item.getListimages();
		// A missing image path still gets the base URL prefix, so the loader receives the bare
		// base URL.
		if(TextUtils.isEmpty(listimages)){
			listimages = "";
		}
		
		imageLoad.displayImage(BaseVolleyPostHttp.current_URL + listimages, holder.image, options);
		
		String hits = item.getHits();
		if(TextUtils.isEmpty(hits)){
		}
		
		//更新icon
		String isUpgrade = item.getIsLearn();
		// A missing flag is treated as "0" and hides the badge; only "1" makes it visible.
		if(TextUtils.isEmpty(isUpgrade)){
			isUpgrade = "0";
		}
		if("0".equals(isUpgrade)){
			holder.ivUpgrade.setVisibility(View.GONE);
		}else if("1".equals(isUpgrade)){
			holder.ivUpgrade.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, int dp) {
		// Scales by the display density and adds 0.5 so the int cast rounds to nearest. For
		// example, 10 dp at density 1.5 gives 15.5, truncated to 15, and 3 dp at 1.5 gives 4.5 +
		// 0.5 = 5.0, which becomes 5.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private class ViewHolder {
		public ImageView image, ivUpgrade;
		public TextView mClassCount, mHitPopulation;
	}

}
