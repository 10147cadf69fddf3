/*
 * Supplies the date titles of a horizontal strip, one RadioButton per DateUnit, each sized to a
 * sixth of the screen width. Selection is not tracked here: each bind copies the unit's isSelected
 * flag into the button and puts the unit's position in the button's tag for the host's click
 * handler.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioButton;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.DateUnit;
import com.caldenex.qye.utils.UIUtils;

import java.util.List;

/**
 * 文章详情页顶部横向滑动的日期标题，一屏显示6个，选中的标题为选中状态
 */
public class TitlesListAdapter extends BaseMyAdapter<DateUnit> {

	/**
	 * Shared by every row and built once, so all rows get the same width. E.g. 1080 px / 6 = 180
	 * px; integer division drops any remainder, so 1000 px gives 166 px.
	 */
	private AbsListView.LayoutParams itemParams;

	public TitlesListAdapter(Context context, List<DateUnit> list) {
		super(context, list);
		// 与宿主的itemWidth一致：屏幕宽度/6
		int itemWidth = UIUtils.getScreenWidthPixels(mContext) / 6;
		itemParams = new AbsListView.LayoutParams(itemWidth,
				AbsListView.LayoutParams.MATCH_PARENT);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_title_list_layout, parent, false);
			// Applied only when a row is inflated; recycled rows keep the params set here.
			convertView.setLayoutParams(itemParams);
			holder = new ViewHolder();
			holder.title = (RadioButton) convertView.findViewById(R.id.tab_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DateUnit unit = list.get(position);
		holder.title.setText(unit.dateDes);
		// Set on every bind so a recycled button does not keep the checked state of the unit it
		// showed before.
		holder.title.setChecked(unit.isSelected);
		// 宿主点击时从tag取出页码
		holder.title.setTag(unit.position);
		return convertView;
	}

	private class ViewHolder {
		public RadioButton title;
	}
}
