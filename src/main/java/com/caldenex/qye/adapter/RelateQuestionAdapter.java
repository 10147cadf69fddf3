/*
 * Binds a list of GetRelatedthread2Data items into rows of the zhuye_ketang_content_item_questions
 * layout, and opens ActivityQuestions for a tapped row. getView inflates a row once, keeps its
 * child views in a ViewHolder stored as the row's tag, then fills those views from the item at the
 * given position on every call, using fixed text or "0" for empty fields. Each bind also stores
 * the item as the tag of the clickable row layout, and onClick reads it back from there. The list,
 * imageLoad and options used here come from BaseMyAdapter.
 */
package com.caldenex.qye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityQuestions;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetRelatedthread.GetRelatedthread2Data;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.view.RoundImageView;

import java.util.List;

public class RelateQuestionAdapter extends BaseMyAdapter<GetRelatedthread2Data>
    implements OnClickListener {
  private Context mContext;
  private LayoutInflater mInflater;

  /**
   * The context is kept for inflation and for onClick, which casts it to Activity, so this adapter
   * must be built with an Activity.
   */
  public RelateQuestionAdapter(Context context, List<GetRelatedthread2Data> list) {
    super(context, list);
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // A null convertView means a fresh row: views are looked up once and cached in the holder. A
    // recycled row reuses that holder, and its click listener stays attached.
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

    // With a null or empty list, the row is returned without being bound.
    if (null != list && list.size() > 0) {
      GetRelatedthread2Data item = list.get(position);
      String nickName = item.getNickname();
      if (TextUtils.isEmpty(nickName)) {
        nickName = "匿名宝宝";
      }
      holder.nickname.setText(nickName);

      // An empty birthday shows the literal "0". Any other value is shown as DataUtils.getTime1
      // formats it.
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

      // An empty addtime becomes "0" and, unlike the birthday, still goes through
      // DataUtils.getTime1.
      String time = item.getAddtime();

      if (TextUtils.isEmpty(time)) {
        time = "0";
      }
      holder.time.setText(DataUtils.getTime1(time));
      // A relative path such as "a.jpg" becomes current_URL + "a.jpg". An empty path is passed on
      // as "".
      String photoUrl = item.getPhotourl();
      if (TextUtils.isEmpty(photoUrl)) {
        photoUrl = "";
      } else {
        photoUrl = BaseVolleyPostHttp.current_URL + photoUrl;
      }
      imageLoad.displayImage(photoUrl, holder.image, options);
      // The tag is reset on every bind, so a recycled row's click reports the item now shown
      // rather than an earlier one.
      holder.itemView.setTag(item);
    }

    return convertView;
  }

  @Override
  public void onClick(View v) {
    // Only the row layout has this listener. Its tag carries the item, and the item's tid is
    // passed to ActivityQuestions with request code 0 and a slide-in animation.
    switch (v.getId()) {
      case R.id.item_topic_layout:
        GetRelatedthread2Data item = (GetRelatedthread2Data) v.getTag();
        Intent intent = new Intent(mContext, ActivityQuestions.class);
        intent.putExtra("tid", item.getTid());
        ((Activity) mContext).startActivityForResult(intent, 0);
        ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        break;

    }

  }

  /**
   * Caches the row's child views so findViewById runs only when a row is first inflated.
   */
  private class ViewHolder {
    private TextView dianzan, nickname, baby, city, content, huifu, time;
    private RoundImageView image;
    private View itemView;
  }
}
