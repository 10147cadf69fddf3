/*
 * Binds a user's activity entries to rows that show a type icon and one text made of the formatted
 * time followed by the comment. The bound item is stored as the icon's tag before getTypeIcon
 * runs. That order matters because getTypeIcon reads the type back from the tag instead of
 * receiving the item.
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
import com.caldenex.qye.bean.GetUserDynamic.GetUserDynamicData;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.LogUtils;

import java.util.List;

/**
 *用户动态适配器
 */
public class GetUserDynamicAdapter extends BaseMyAdapter<GetUserDynamicData> {

	private LayoutInflater mInflater;
	private Context mContext;

	public GetUserDynamicAdapter(Context context, List<GetUserDynamicData> list) {
		super(context, list);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.zhuye_wode_content_item_1, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_wode_dongtai);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_wode_dongtai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null or empty list leaves the row exactly as it was inflated or recycled.
		if (list != null && list.size() > 0) {
			GetUserDynamicData item = list.get(position);
			holder.image.setTag(item);

			// 时间
			String timeDes = item.getAddtime();

			long time;
			// Times are epoch seconds, and a missing one falls back to now, computed in seconds to
			// match. The value is logged in one format through timeToData2 and displayed in
			// another through getTimeStirng.
			if (TextUtils.isEmpty(timeDes)) {
				time = System.currentTimeMillis() / 1000;
			} else {
				time = Long.parseLong(timeDes);
			}
			LogUtils.i("time", DataUtils.timeToData2(time));
			timeDes = DataUtils.getTimeStirng(Long.parseLong(time + ""));

			//内容
			String comment = item.getComment();
			if(TextUtils.isEmpty(comment)){
				comment = "";
			}
			// No separator is inserted, so any spacing between the time and the comment has to
			// come from the formatted time string.
			holder.tv_content.setText(timeDes + comment);
			
			getTypeIcon(holder.image);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView tv_content;
	}
	
	/**
	 * Maps the type codes "1" through "8" to their drawables; any other code, including null, sets
	 * no image.
	 */
	private void getTypeIcon(ImageView image) {
		GetUserDynamicData list = (GetUserDynamicData) image.getTag();
		String type = list.getType();
		if ("1".equals(type)) {
			image.setImageResource(R.drawable.my_type_12x);
		} else if ("2".equals(type)) {
			image.setImageResource(R.drawable.my_type_22x);
		} else if ("3".equals(type)) {
			image.setImageResource(R.drawable.my_type_32x);
		} else if ("4".equals(type)) {
			image.setImageResource(R.drawable.my_type_42x);
		} else if ("5".equals(type)) {
			image.setImageResource(R.drawable.my_type_52x);
		} else if ("6".equals(type)) {
			image.setImageResource(R.drawable.my_type_62x);
		}  else if ("7".equals(type)) {
			image.setImageResource(R.drawable.my_type_72x);
		} else if ("8".equals(type)) {
			image.setImageResource(R.drawable.my_type_82x);
		}
	}

}
