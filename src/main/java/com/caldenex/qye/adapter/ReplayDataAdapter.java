/*
 * Binds a list of reply records to rows that show the reply text with emoticons converted, plus
 * the replied post's nickname, title, reply count, formatted time and two flag labels. getView
 * fills each row through a cached ViewHolder. It substitutes fixed placeholder strings and "0" for
 * any missing field, or for a missing nested post. It also stores the row's record as the tag of
 * its clickable area. onClick is shared by every row: it reads that tag back and opens the post
 * screen with the record's tid, so the tag written during binding is what a tap acts on.
 */
package com.caldenex.qye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCircleHot;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.Replay;
import com.caldenex.qye.emoj.face.FaceConversionUtil;
import com.caldenex.qye.utils.DataUtils;

import java.util.List;

public class ReplayDataAdapter extends BaseMyAdapter<Replay.ReplayData> implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The context is kept for inflation and for onClick, which casts it to Activity, so it must be
     * an Activity context.
     */
    public ReplayDataAdapter(Context context, List<Replay.ReplayData> list) {
        super(context, list);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag and has this adapter as its click
        // listener; only new rows look up views and register the listener.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zhuye_wode_content_item_4, parent, false);
            holder = new ViewHolder();
            holder.mItemView = convertView.findViewById(R.id.item_layout_huitie);
            holder.tv_content = (TextView) (convertView.findViewById(R.id.tv_wode_huitie_content));
            holder.tv_nickname = (TextView) (convertView.findViewById(R.id.tv_wode_huitie_nickname));
            holder.tv_title = (TextView) (convertView.findViewById(R.id.tv_wode_huitie_title));
            holder.tv_size = (TextView) (convertView.findViewById(R.id.tv_wode_huitie_size));
            holder.tv_time = (TextView) (convertView.findViewById(R.id.tv_wode_huitie_time));
            holder.jing_text = (TextView) convertView.findViewById(R.id.zhiding_text);
            holder.zhiding_text = (TextView) convertView.findViewById(R.id.jing_text);
            holder.mItemView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding is skipped when the list is null or empty, leaving the inflated row unfilled.
        if (list != null && list.size() > 0) {
            Replay.ReplayData replayDataItem = list.get(position);
            Replay.ReplayDataItem replay = null;
            String content = null;
            // A null record yields a null nested post and a null message, which fall through to
            // the placeholders below.
            if (replayDataItem == null) {
                replay = null;
                content = null;
            } else {
                replay = replayDataItem.getReplay();
                content = replayDataItem.getMessage();
            }
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            // This one emoticon code is rewritten to ":aa:" before the text is handed to
            // FaceConversionUtil, whose result is what the row displays.
            if (content.contains(":ph34r:")) {
                content = content.replace(":ph34r:", ":aa:");
            }
            holder.tv_content
                    .setText(FaceConversionUtil.getInstace().getExpressionString(mContext, content));
            String nickname = "";
            String title = "";
            String size = "";
            String time = "";
            String isJing = "", isZhiDing = "";

            // Every field starts from a placeholder, so a record without a nested post shows fixed
            // text, "0" counts and no labels.
            if (replay == null) {
                nickname = "匿名宝宝";
                title = "不知名帖子";
                size = "0";
                time = "0";
                isJing = "0";
                isZhiDing = "0";
            } else {
                nickname = replay.getNickname();
                if (TextUtils.isEmpty(nickname)) {
                    nickname = "匿名宝宝";
                }
                title = replay.getTitle();
                if (TextUtils.isEmpty(title)) {
                    title = "不知名帖子";
                }
                size = replay.getReplies();
                if (TextUtils.isEmpty(size)) {
                    size = "0";
                }
                time = replay.getAddtime();
                // The raw addtime goes through DataUtils.getTime1 first, and the empty check
                // applies to the formatted result, so an empty conversion also shows "0".
                time = DataUtils.getTime1(time);
                if (TextUtils.isEmpty(time)) {
                    time = "0";
                }
                isJing = replay.getIstup();
                if (TextUtils.isEmpty(isJing)) {
                    isJing = "0";
                }
                isZhiDing = replay.getIsdigest();
                if (TextUtils.isEmpty(isZhiDing)) {
                    isZhiDing = "0";
                }
            }
            // Labels appear only for the exact string "1"; any other value, including the "0"
            // default, hides them with GONE so they take no space.
            if (isZhiDing.equals("1")) {
                holder.zhiding_text.setVisibility(View.VISIBLE);
            } else {
                holder.zhiding_text.setVisibility(View.GONE);
            }
            if (isJing.equals("1")) {
                holder.jing_text.setVisibility(View.VISIBLE);
            } else {
                holder.jing_text.setVisibility(View.GONE);
            }
            holder.tv_nickname.setText(nickname);
            holder.tv_title.setText(title);
            holder.tv_size.setText(size);
            holder.tv_time.setText(time);
            // The record, which may be null, becomes the tag that onClick reads back.
            holder.mItemView.setTag(replayDataItem);
        }
        return convertView;
    }

    private class ViewHolder {
        public View mItemView;
        public TextView tv_content;
        public TextView tv_nickname;
        public TextView tv_title;
        public TextView tv_size;
        public TextView tv_time;
        public TextView jing_text, zhiding_text;

    }

    @Override
    public void onClick(View v) {
        // Only taps on the row's item area are handled; when the row was bound to a null entry its
        // tag is null and nothing opens.
        switch (v.getId()) {
        case R.id.item_layout_huitie:
            Intent intent = new Intent();
            Replay.ReplayData replayDataItem = (Replay.ReplayData) v.getTag();
            if (replayDataItem == null) {
                break;
            }
            intent.setClass(mContext, ActivityCircleHot.class);
            // The post screen is started for result with request code 0, which is why the context
            // must be an Activity.
            intent.putExtra("tid", replayDataItem.getTid());
            ((Activity) mContext).startActivityForResult(intent, 0);
            break;

        default:
            break;
        }
    }
}
