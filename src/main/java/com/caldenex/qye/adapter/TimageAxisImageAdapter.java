/*
 * Shows a grid of square image cells whose URLs are relative paths joined to
 * BaseVolleyPostHttp.current_URL, and opens the image browser with the whole list when any cell is
 * tapped. The constructor fixes one cell size from the screen width, and getView applies it to
 * each newly inflated cell.
 */
package com.caldenex.qye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.BrowseBigImageActivity;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TimageAxisImageAdapter extends BaseMyAdapter<String> implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private AbsListView.LayoutParams mItemLayoutParams;
    private int width;

    public TimageAxisImageAdapter(Context context, List<String> list) {
        super(context, list);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        int ww = UIUtils.getScreenWidthPixels(context);
        // The cell edge is a third of the screen width minus 50dp; on a 1080-pixel screen where
        // 50dp converts to 150 pixels, this gives 1080 / 3 - 150 = 210 pixels.
        width = ww / 3 - UIUtils.dipToPx(mContext, 50);
        mItemLayoutParams = new AbsListView.LayoutParams(width, width);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zhuye_yuer_time_axis_item_image, parent,
                    false);
            // Layout params are set only on newly inflated cells, and recycled cells keep them.
            convertView.setLayoutParams(mItemLayoutParams);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.iv_zhuye_yuer_time_axis_item_image_image);
            holder.image.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // imageLoad and options come from BaseMyAdapter, and the image is reloaded on every bind,
        // including for recycled cells.
        imageLoad.displayImage(BaseVolleyPostHttp.current_URL + list.get(position),
                holder.image, options);
        return convertView;
    }

    private class ViewHolder {
        public ImageView image;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_zhuye_yuer_time_axis_item_image_image:
            Intent intent = new Intent(mContext, BrowseBigImageActivity.class);
            // The browser receives the full list rather than the tapped index, and the cast
            // requires the list passed to the constructor to be an ArrayList.
            intent.putExtra("images", (ArrayList) list);
            ((Activity) mContext).startActivityForResult(intent, 0);
            break;

        default:
            break;
        }
    }
}
