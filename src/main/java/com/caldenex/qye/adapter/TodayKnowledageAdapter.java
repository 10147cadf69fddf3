/*
 * Binds knowledge topic entries to rows showing a topic image, a title with an optional colour, an
 * expert-answer badge, and the title and abstract of an attached article. Each row's click area is
 * tagged with that article. onClick passes the article as the "bean" extra to DetailsActivity, or
 * shows a toast when there is none.
 */
package com.caldenex.qye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.GetKnowledgeData;
import com.caldenex.qye.bean.GetKnowledgeDataLayout;
import com.caldenex.qye.home.activity.DetailsActivity;
import com.caldenex.qye.utils.ToastUtils;

import java.util.List;

public class TodayKnowledageAdapter extends BaseMyAdapter<GetKnowledgeDataLayout> implements
        View.OnClickListener {

    /**
     * The inflater and context used by this adapter come from BaseMyAdapter; onClick casts the
     * context to Activity, so it must be one.
     */
    public TodayKnowledageAdapter(Context context, List<GetKnowledgeDataLayout> list) {
        super(context, list);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // The layout is inflated without a parent, so its root layout params are not taken
            // from the list.
            convertView = mInflater.inflate(R.layout.yuer_today_kownledage_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.itemLayout = convertView.findViewById(R.id.yuer_known_item_layout);
            viewHolder.itemImage = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
            viewHolder.askZjImage = (ImageView) convertView.findViewById(R.id.ask_zj_image);
            viewHolder.knowTitle = (TextView) convertView.findViewById(R.id.know_title);
            viewHolder.knowArt = (TextView) convertView.findViewById(R.id.know_context);
            viewHolder.itemLayout.setOnClickListener(this);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (list != null && list.size() > 0) {
            GetKnowledgeDataLayout dataLayout = list.get(position);
            boolean isAsk = dataLayout.isZhuanjiaWenDa();
            // The badge uses INVISIBLE rather than GONE, so rows keep the same layout whether or
            // not it shows.
            if (isAsk) {
                viewHolder.askZjImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.askZjImage.setVisibility(View.INVISIBLE);
            }
            // The image is a drawable resource id held as a long; a value above zero is cast to
            // int and used, and zero or below shows the default placeholder drawable.
            long image = dataLayout.getItemTitleImage();
            if (image > 0) {
                viewHolder.itemImage.setImageResource((int)image);
            } else{
                viewHolder.itemImage.setImageResource(R.drawable.zhanweitu022x);
            }
            String title = dataLayout.getItemTitle();
            if (TextUtils.isEmpty(title)) {
                title = "未知专题";
            }
            viewHolder.itemTitle.setText(title);
            long color = dataLayout.getItemTitleColor();
            // A colour of exactly 0 means none was set, and the fixed fallback colour is applied;
            // any other value is cast to int, which keeps its low 32 bits as an ARGB colour.
            if (color != 0) {
                viewHolder.itemTitle.setTextColor((int)color);
            }else{
                viewHolder.itemTitle.setTextColor(0x99666666);
            }
            GetKnowledgeData data = dataLayout.getData();
            // When an article is present, an empty title or abstract is replaced by a fixed
            // placeholder string; without an article both text views become INVISIBLE.
            if (data != null) {
                viewHolder.knowTitle.setVisibility(View.VISIBLE);
                viewHolder.knowArt.setVisibility(View.VISIBLE);
                String art_title = data.getTitle();
                if (TextUtils.isEmpty(art_title)) {
                    art_title = "未知标题";
                }
                viewHolder.knowTitle.setText(art_title);
                String art_content = data.getAbstracts();
                if (TextUtils.isEmpty(art_content)) {
                    art_content = "内容为null";
                }
                viewHolder.knowArt.setText(art_content);
            } else {
                viewHolder.knowTitle.setVisibility(View.INVISIBLE);
                viewHolder.knowArt.setVisibility(View.INVISIBLE);
            }
            // The tag is the article itself, or null when there is none, and onClick uses it to
            // choose between opening the details screen and showing the toast.
            viewHolder.itemLayout.setTag(dataLayout.getData());
        }
        return convertView;
    }

    class ViewHolder {
        View itemLayout;
        ImageView itemImage;
        TextView itemTitle;
        ImageView askZjImage;
        TextView knowTitle;
        TextView knowArt;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.yuer_known_item_layout:
            Intent intent = new Intent();
            GetKnowledgeData data = (GetKnowledgeData) v.getTag();
            if (data != null) {
                intent.setClass(mContext, DetailsActivity.class);
                intent.putExtra("bean", data);
                ((Activity) mContext).startActivityForResult(intent, 0);
            } else {
                ToastUtils.showToast(mContext, "暂时没有详情数据");
            }
            break;

        default:
            break;
        }
    }
}
