/*
 * Lays out picked photos as square grid cells followed by one add-photo cell, capped at nine
 * cells. Click handling is delegated: the listener set through setOnClickedListener goes on each
 * cell's image and delete button. The tags set in getView tell that listener which entry, if any,
 * was tapped.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.utils.UIUtils;

import java.util.List;

public class TimeAxisAddPhotosAdapter extends BaseMyAdapter<ReleaseTableImage> {

    private AbsListView.LayoutParams itemLayoutParams;
    private View.OnClickListener mOnClickListener;

    public TimeAxisAddPhotosAdapter(Context context, List<ReleaseTableImage> list) {
        super(context, list);
        // The cell size is a quarter of the screen width minus 10dp: on a 1080-pixel screen where
        // 10dp is 30 pixels, each cell is 270 - 30 = 240 pixels square.
        int width = UIUtils.getScreenWidthPixels(context) / 4
                - UIUtils.dipToPx(context, 10);
        itemLayoutParams = new AbsListView.LayoutParams(width, width);
    }

    /**
     * getView reads mOnClickListener on every call, so a listener set later reaches only the cells
     * built after it.
     */
    public void setOnClickedListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public int getCount() {
        // one extra slot for the add-photo button, at most 9 in total
        int size = 1;
        // With 4 photos the count is 5 and position 4 is the add cell; with 9 photos the count
        // stays at 9, so no position equals list.size() and the add cell is not shown.
        if (list != null) {
            if (list.size() < 9) {
                size = list.size() + 1;
            } else {
                size = 9;
            }
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh view and ignores convertView, so no visibility, tag or image
        // state carries over between cells.
        ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.item_image_layout, null);
        convertView.setLayoutParams(itemLayoutParams);
        holder.itemView = convertView.findViewById(R.id.item_layout);
        holder.delectView = (ImageView) convertView.findViewById(R.id.image_delect);
        holder.delectView.setOnClickListener(mOnClickListener);
        holder.image = (ImageView) convertView.findViewById(R.id.item_image);
        holder.image.setOnClickListener(mOnClickListener);
        if (list != null && list.size() > 0) {
            // The position just past the last photo is the add cell: its image stays clickable
            // with a null tag, and its delete button is hidden.
            if (position == list.size()) {
                holder.delectView.setVisibility(View.GONE);
                holder.image.setImageResource(R.drawable.time_photograph_nor2x);
                holder.image.setEnabled(true);
                holder.image.setClickable(true);
                holder.image.setTag(null);
            } else {
                ReleaseTableImage bean = list.get(position);
                // The thumbnail path is preferred, with the local path as fallback, and it is
                // loaded as a file URI.
                String imagePath = bean.getImage_thumb_path() != null ? bean.getImage_thumb_path()
                        : bean.getImage_local_path();
                holder.delectView.setVisibility(View.VISIBLE);
                // Photo cells disable their image, so only the delete button reacts; it is tagged
                // with the same bean.
                holder.image.setEnabled(false);
                holder.image.setClickable(false);
                imageLoad.displayImage("file://" + imagePath, holder.image,
                        options, null);
                holder.image.setTag(bean);
                holder.delectView.setTag(bean);
            }
        }
        return convertView;
    }

    final class ViewHolder {
        public View itemView;
        public ImageView image;
        public ImageView delectView;
    }

}
