/*
 * Lists share targets, each an icon with a name, and forwards taps to a listener supplied by the
 * caller. The caller gets the row's SharedItemData from the tapped view's tag.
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
import com.caldenex.qye.bean.SharedItemData;

import java.util.List;

public class ShareAdapter extends BaseMyAdapter<SharedItemData> {
	private View.OnClickListener mItemOnClickListener;
	public ShareAdapter(Context context, List<SharedItemData> list) {
		super(context, list);
	}
	/**
	 * Call this before the list creates its rows: the listener is attached only when a row view is
	 * first inflated, so a later call does not reach rows that already exist.
	 */
	public void setOnItemClickListener(View.OnClickListener mItemOnClickListener){
		this.mItemOnClickListener = mItemOnClickListener;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_shared_btn_layout, null);
			holder = new ViewHolder();
			
			holder.shareIcon = (ImageView) convertView.findViewById(R.id.share_icon);
			holder.shareIconName = (TextView) convertView.findViewById(R.id.share_text);
			holder.shareItemLayout = convertView.findViewById(R.id.share_item_layout);
			holder.shareItemLayout.setOnClickListener(mItemOnClickListener);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if(list != null && list.size() > 0){
			SharedItemData data = list.get(position);
			if(data != null){
				String actionName = data.getAction_name();
				// An empty or null name falls back to a fixed label, so the row is never blank.
				if(TextUtils.isEmpty(actionName)){
					actionName = "未知第三方";
				}
				holder.shareIconName.setText(actionName);
				int actionIconId = data.getAction_icon_id();
				// The icon is an Android resource id taken from the item and passed straight to
				// setImageResource.
				holder.shareIcon.setImageResource(actionIconId);
				holder.shareItemLayout.setTag(data);
			}
		}
		return convertView;
	}
	
	
	
	class ViewHolder{
		public ImageView shareIcon;
		public TextView shareIconName;
		private View shareItemLayout;
	}
}
