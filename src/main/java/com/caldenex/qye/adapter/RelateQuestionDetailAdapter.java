/*
 * Renders related-thread items as rows of the zhuye_ketang_content_item_questions layout, with the
 * same field handling as the question list. getView inflates a row once, caches its child views in
 * a ViewHolder kept as the row's tag, and on each call binds the item at that position. Empty
 * fields get fixed text or "0", and the photo path is prefixed with
 * BaseVolleyPostHttp.current_URL. The item is stored as the tag of the row layout, which has this
 * adapter as its click listener. The list, imageLoad and options come from BaseMyAdapter.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetRelatedthread.GetRelatedthread2Data;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.view.RoundImageView;

import java.util.List;

public class RelateQuestionDetailAdapter extends BaseMyAdapter<GetRelatedthread2Data>
    implements OnClickListener {
  private Context mContext;
  private LayoutInflater mInflater;

  /**
   * The context is used to create the LayoutInflater for inflating rows.
   */
  public RelateQuestionDetailAdapter(Context context, List<GetRelatedthread2Data> list) {
    super(context, list);
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Inflation and view lookups happen only for new rows. Recycled rows get their holder back
    // from the tag.
    if (null == convertView) {
      convertView = mInflater.inflate(R.layout.zhuye_ketang_content_item_questions,
          parent,
          false);
      holder = new ViewHolder();
      holder.itemView = convertView.findViewById(R.id.item_topic_layout);
      holder.itemView.setOnClickListener(this);
      holder.image =
          (RoundImageView) convertView.findViewById(R.id.riv_zhuye_ketang_content_item_questions);
      holder.nickname =
          (TextView) convertView.findViewById(R.id.tv_zhuye_ketang_content_item_nickname_questions);
      holder.baby =
          (TextView) convertView.findViewById(R.id.tv_zhuye_ketang_content_item_baby_questions);
      holder.city =
          (TextView) convertView.findViewById(R.id.tv_zhuye_ketang_content_item_city_questions);
      holder.content =
          (TextView) convertView.findViewById(R.id.tv_zhuye_ketang_content_item_content_questions);
      holder.dianzan =
          (TextView) convertView.findViewById(R.id.tv_zhuye_ketang_content_item_dianzan_questions);
      holder.huifu =
          (TextView) convertView.findViewById(R.id.tv_zhuye_ketang_content_item_huifu_questions);
      holder.time =
          (TextView) convertView.findViewById(R.id.tv_zhuye_ketang_content_item_time_questions);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // When the list is null or empty, nothing is bound and the row is returned as inflated or
    // recycled.
    if (null != list && list.size() > 0) {
      GetRelatedthread2Data item = list.get(position);
      String nickName = item.getNickname();
      if (TextUtils.isEmpty(nickName)) {
        nickName = "匿名宝宝";
      }
      holder.nickname.setText(nickName);

      // An empty birthday is shown as the literal "0", and any other value goes through
      // DataUtils.getTime1.
      String baby = item.getBabybirthday();
      if (TextUtils.isEmpty(baby)) {
        baby = "0";
      } else {
        baby = DataUtils.getTime1(baby);
      }
      holder.baby.setText(baby);

      String city = item.getCity();
      if (TextUtils.isEmpty(city)) {
        city = "外星";
      }
      holder.city.setText(city);

      String content = item.getTitle();
      if (TextUtils.isEmpty(content)) {
        content = "";
      }
      holder.content.setText(content);

      String dianzan = item.getVotecount();
      if (TextUtils.isEmpty(dianzan)) {
        dianzan = "0";
      }
      holder.dianzan.setText(dianzan);

      String huifu = item.getReplies();
      if (TextUtils.isEmpty(huifu)) {
        huifu = "0";
      }
      holder.huifu.setText(huifu);

      // An empty addtime is replaced by "0" before formatting, so DataUtils.getTime1 always
      // receives a non-empty string.
      String time = item.getAddtime();

      if (TextUtils.isEmpty(time)) {
        time = "0";
      }
      holder.time.setText(DataUtils.getTime1(time));
      // For example, "p/1.png" is loaded from current_URL + "p/1.png". An empty path stays "" and
      // is still handed to displayImage.
      String photoUrl = item.getPhotourl();
      if (TextUtils.isEmpty(photoUrl)) {
        photoUrl = "";
      } else {
        photoUrl = BaseVolleyPostHttp.current_URL + photoUrl;
      }
      imageLoad.displayImage(photoUrl, holder.image, options);
      // The item is set as a tag on each bind, so a recycled row carries its current item.
      holder.itemView.setTag(item);
    }

    return convertView;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    }
  }

  /**
   * Holds the row's child views after the first lookup.
   */
  private class ViewHolder {
    private TextView dianzan, nickname, baby, city, content, huifu, time;
    private RoundImageView image;
    private View itemView;
  }
}
