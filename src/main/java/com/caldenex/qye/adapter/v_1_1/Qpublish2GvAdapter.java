/*
 * Grid adapter that lets the user pick topics. Each cell shows the topic icon, its name and a tick
 * when checked. Tapping a cell flips the item's checked state, redraws the grid, and reports
 * "check" or "noChecked" with the topic id to the registered ItemClickListen. Icon loads are cut
 * back after the first tap by remembering each cell's current URL in its ViewHolder.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetTopic;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.view.RoundImageView;

import java.util.List;

public class Qpublish2GvAdapter extends BaseMyAdapter<GetTopic.GetTopicData> {
    private String uid;
    /**
     * True until the first tap; while true, every bind reloads the icon.
     */
    private boolean isImageUrlDisPlay = true;
    private String flag;
    ItemClickListen mItemClickListen;

    public Qpublish2GvAdapter(Context context, List<GetTopic.GetTopicData> list) {
        super(context, list);
        // The stored uid is only exposed through getUid and setUid; getView does not use it.
        uid = PrefUtils.getString(context, "uid", "");
    }

    public class ViewHolder {
        private LinearLayout lL;
        private RoundImageView iconIv;
        private ImageView checkIv;
        private TextView tagTv;
        /**
         * URL of the icon this recycled cell currently shows, compared on each bind to skip a
         * reload.
         */
        private String imgUrl;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.zhuye_wenda_questionpublishtwo_gridview_item, viewGroup, false);
            holder.lL = (LinearLayout) convertView.findViewById(R.id.item_content);
            holder.iconIv = (RoundImageView) convertView.findViewById(R.id.qpublish_iv);
            holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            holder.tagTv = (TextView) convertView.findViewById(R.id.tag_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GetTopic.GetTopicData item = list.get(i);
        item.getId();
        final String name = item.getName();
        String imgurl = item.getImgurl();

        if (item != null) {

            // A new listener is set on every bind, so the captured item always matches the cell's
            // current topic.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isImageUrlDisPlay = false;
                    // The checked state lives on the data item, not the view, so it survives cell
                    // recycling and the redraw below.
                    item.setChecked(!item.isChecked());
                    notifyDataSetChanged();//更新UI状态
                    item.getName();
                    String id = item.getId();

                    // The flag is worked out after the toggle, so it is the new state. For
                    // example, a ticked item becomes unticked and reports "noChecked".
                    if(!item.isChecked()){
                        flag ="noChecked";
                    }
                    else{
                        flag = "check";
                    }
                    if(mItemClickListen!=null){
                        mItemClickListen.getLabelStr(flag,id);
                    }

                }
            });
            // After the first tap this flag stays false, so the redraw caused by toggling a tick
            // does not request again an icon that a cell already shows.
            String url = BaseVolleyPostHttp.current_URL + imgurl;
            // After the first tap, a cell reloads only when its URL changed. For example, a cell
            // that showed topic A and is now bound to topic B loads B's icon.
            if (isImageUrlDisPlay || !url.equals(holder.imgUrl)) {
                holder.imgUrl = url;
                imageLoad.displayImage(url, holder.iconIv, options);
            }

            holder.checkIv.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            holder.tagTv.setText(name);

        }
        return convertView;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ItemClickListen getmItemClickListen() {
        return mItemClickListen;
    }

    public void setmItemClickListen(ItemClickListen mItemClickListen) {
        this.mItemClickListen = mItemClickListen;
    }

    /**
     * Callback for selection changes; s is "check" or "noChecked" and id is the topic id.
     */
    public interface ItemClickListen{
        public void getLabelStr(String s,String id);
    }
}
