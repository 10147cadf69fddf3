/*
 * Binds video course items to grid cells and tracks which one the user picked. getView fills each
 * cell from its item, records the cell's position on the item and tags the cell with that item,
 * then shows selection from the item's click flag. onClick reads the tagged item back and passes
 * it to the CourseSelector set through setCourseSelector. It then moves the click flag onto that
 * item alone, saves its index under "wIndex" in preferences, and refreshes the grid so getView
 * redraws the selected state.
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
import com.caldenex.qye.bean.GetvideoGroup.GetvideoGroupDataitem;
import com.caldenex.qye.fragment.home.ketang.video.FragmentKnowledge.CourseSelector;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.List;

/**
 * 
 * @ClassName: VideoListAdapter
 * @Description: 视频课程网格适配器
 */
public class VideoListAdapter extends
		BaseMyAdapter<GetvideoGroupDataitem> implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Receives the chosen position and item; while it is null a click only refreshes the grid and
	 * no flag changes.
	 */
	private CourseSelector mCourseSelector;

	/**
	 * item选中的回调方法
	 * 
	 * @param courseSelector
	 */
	public void setCourseSelector(CourseSelector courseSelector) {
		mCourseSelector = courseSelector;
	}

	public VideoListAdapter(Context context, List<GetvideoGroupDataitem> list) {
		super(context, list);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new cell is inflated and its child views are cached in a ViewHolder once; recycled
		// cells reuse the holder from their tag and keep the click listener registered here.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.zhuye_ketang_content_item_video_knowledge_item,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.itemView = convertView.findViewById(R.id.item_video);
			viewHolder.item1 = (TextView) convertView
					.findViewById(R.id.item_num);
			viewHolder.item2 = (TextView) convertView
					.findViewById(R.id.item_name);
			viewHolder.item3 = (TextView) convertView
					.findViewById(R.id.item_time);
			viewHolder.startTag = (ImageView) convertView
					.findViewById(R.id.item_start_tag);
			viewHolder.itemView.setOnClickListener(this);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			GetvideoGroupDataitem item = list.get(position);

			String listorder = item.getListorder();
			// Empty fields get defaults before display; for example an empty listorder becomes
			// "0", and if the title is also empty the title becomes "课程0".
			if (TextUtils.isEmpty(listorder)) {
				listorder = "0";
			}

			String videotitle = item.getVideotitle();
			if (TextUtils.isEmpty(videotitle)) {
				videotitle = "课程" + listorder;
			}

			String videotime = item.getVideotime();
			if (TextUtils.isEmpty(videotime)) {
				videotime = "0";
			}
			// getIsshow must not be null here. Items with "1" hide the start tag and stay
			// clickable; any other value shows the tag and turns clicking off, so touches on that
			// cell don't reach onClick.
			if (item.getIsshow().equals("1")) {
				viewHolder.startTag.setVisibility(View.INVISIBLE);
				viewHolder.itemView.setClickable(true);

			} else {
				viewHolder.startTag.setVisibility(View.VISIBLE);
				viewHolder.itemView.setClickable(false);
			}
			viewHolder.item1.setText(listorder);
			viewHolder.item2.setText(videotitle);

			viewHolder.item3.setText(DataUtils.getTimeDes(videotime));
			// onClick only receives the view, so the item carries its position and the cell
			// carries the item; the position is the one from that cell's latest bind.
			item.setPoistion(position);
			viewHolder.itemView.setTag(item);

			// 根据点击标记设置选中状态
			int touchFlag = item.getClickFlag();
			// Flags 0 and 1 set the selected state explicitly; any other value leaves whatever
			// state the recycled cell already had.
			switch (touchFlag) {
			case 0:
				viewHolder.itemView.setSelected(false);
				break;
			case 1:
				viewHolder.itemView.setSelected(true);

				break;
			default:
				break;
			}
		}

		return convertView;
	}

	private class ViewHolder {
		public View itemView;
		public TextView item1;
		public TextView item2;
		public TextView item3;
		public ImageView startTag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_video:
			if (mCourseSelector != null) {
				int size = list.size();
				GetvideoGroupDataitem item = (GetvideoGroupDataitem) v.getTag();
				if (item != null) {
					int p = item.getPoistion();
					mCourseSelector.select(p, item);
					// Clears every other item's flag so at most one item has flag 1; for example,
					// clicking position 2 of 5 leaves flags 0,0,1,0,0 and stores 2 as wIndex.
					for (int i = 0; i < size; i++) {
						if (i == p) {
							list.get(i).setClickFlag(1);
							PrefUtils.putInt(mContext, "wIndex", i);
						} else {
							list.get(i).setClickFlag(0);
						}
					}

				} else {
					ToastUtils.showToast(mContext, "item 为空");
				}
			}
			notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
