/*
 * Shows suggested labels as tappable chips, each with "+" after the name. Tapping a chip removes
 * that label from the backing list, redraws the grid, and passes TAG and the label name to the
 * registered ItemClick. The listener can then add the label somewhere else.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.GetLabel;

import java.util.List;

public class Qpublish2GvLabelAdapter extends BaseMyAdapter<GetLabel.GetLabelData> {

    /**
     * Sent as the flag argument so a shared receiver can tell that the label came from this
     * adapter.
     */
    public static final String TAG = "RecomLabel";
    public ItemClick mItemClick;

    public Qpublish2GvLabelAdapter(Context context, List<GetLabel.GetLabelData> list) {
        super(context, list);
    }

    public class ViewHolder {
        private LinearLayout lL;
        private TextView lableTv;
        private TextView addTv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.zhuye_wenda_questionpublishtwo_gridview_label_item, parent, false);
            holder.lL = (LinearLayout) convertView.findViewById(R.id.ll);
            holder.lableTv = (TextView) convertView.findViewById(R.id.tag_tv);
            holder.addTv = (TextView) convertView.findViewById(R.id.tag_tv_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GetLabel.GetLabelData labelData = list.get(position);
        if (labelData != null) {
            String name = labelData.getName();
            holder.lableTv.setText(name + "+");

        }
        // The position is captured at bind time. notifyDataSetChanged after each removal rebinds
        // the cells, so later taps use the new positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //label标签中删除(相当于 +)
                String name = labelData.getName();
                list.remove(position);
                notifyDataSetChanged();
                if(mItemClick!=null){
                    //回传值.
                    mItemClick.getItemTag(TAG,name);
                }
            }
        });

        return convertView;
    }

    public ItemClick getmItemClick() {
        return mItemClick;
    }

    public void setmItemClick(ItemClick mItemClick) {
        this.mItemClick = mItemClick;
    }

    /**
     * Gets this adapter's TAG as the flag and the removed label's name.
     */
    public interface ItemClick{
        public void getItemTag(String flag,String tagname);
    }
}
