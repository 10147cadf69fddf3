/*
 * Shows related topics as rows of the zhuye_quanzi_content_item layout, and lets the user open a
 * topic, follow or unfollow its author, or open the list of votes. getView inflates each row once
 * and caches its views in a ViewHolder. On every call it fills the author fields, the attention
 * button, at most one picture and a horizontal strip of voters. The row layout, the vote strip and
 * the attention button all use this adapter as their click listener, and each gets the bound item
 * as its tag. onClick picks the action by view id and reads the item from that tag. A follow tap
 * posts to the server, and its callback updates both the item and the button.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCircleHot;
import com.caldenex.qye.activity.user.ActivityCircleLike;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetRelatedthread.GetRelatedthread2Data;
import com.caldenex.qye.bean.GetRelatedthread.GetRelatedthreadData2item;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.HorizontalListView;
import com.caldenex.qye.view.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RelateTopicsAdapter extends BaseMyAdapter<GetRelatedthread2Data>
    implements OnClickListener {
  private Context mContext;
  private LayoutInflater mInflater;

  /**
   * The context must be an Activity, because onClick casts it to start activities and set
   * transitions. It also supplies the inflater, preferences and toasts.
   */
  public RelateTopicsAdapter(Context context, List<GetRelatedthread2Data> list) {
    super(context, list);
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
  }

  /*
   * item的展示问题
   * 
   * @see android.widget.Adapter#getView(int, android.view.View,
   * android.view.ViewGroup)
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Lookups and listener setup run only on first inflation. Recycled rows keep their listeners
    // and restore the holder from the tag.
    if (null == convertView) {
      convertView = mInflater.inflate(R.layout.zhuye_quanzi_content_item,
          parent,
          false);
      holder = new ViewHolder();
      holder.itemView = convertView.findViewById(R.id.ll_item_layout);
      holder.itemView.setOnClickListener(this);
      holder.rimage = (RoundImageView) convertView.findViewById(R.id.riv_zhuye_quznai_content_item);
      holder.image = (ImageView) convertView.findViewById(R.id.zhuye_quanzi_item_iv);
      holder.nickname = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_nickname);
      holder.baby = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_baby);
      holder.city = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_city);
      holder.content =
          (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_content);
      holder.dianzan =
          (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_dianzan);
      holder.huifu = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_huifu);
      holder.time = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_time);
      holder.hlv = (HorizontalListView) convertView.findViewById(R.id.zhuye_quanzi_item_hlv);
      holder.flv_Votelist = convertView.findViewById(R.id.zhuye_quanzi_item_flow_hlv);
      holder.fl_votesLayout = convertView.findViewById(R.id.fl_votelist);
      holder.flv_Votelist.setOnClickListener(this);
      holder.attent = (TextView) convertView.findViewById(R.id.bt_zhuye_quznai_content_item_guanzhu);
      holder.attent.setOnClickListener(this);
      holder.attent.setOnClickListener(this);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // A null or empty list leaves the row unbound.
    if (null != list && list.size() > 0) {
      GetRelatedthread2Data item = list.get(position);
      String nickName = item.getNickname();
      if (TextUtils.isEmpty(nickName)) {
        nickName = "匿名宝宝";
      }
      holder.nickname.setText(nickName);

      // Here an empty birthday shows as an empty string, not "0".
      String baby = item.getBabybirthday();
      if (TextUtils.isEmpty(baby)) {
        baby = "";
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

      // 0代表未关注，显示关注。1已经关注显示是已关注
      String flag = item.getIsrelation();
      // Any value other than "1", including null, shows the unfollowed text.
      if ("1".equals(flag)) {
        holder.attent.setText("已关注");
      } else {
        holder.attent.setText("关注");
      }
      String huifu = item.getReplies();
      if (TextUtils.isEmpty(huifu)) {
        huifu = "0";
      }
      holder.huifu.setText(huifu);

      // An empty addtime shows the literal "0". Only non-empty values go through
      // DataUtils.getTime1.
      String time = item.getAddtime();
      if (TextUtils.isEmpty(time)) {
        time = "0";
      } else {
        time = DataUtils.getTime1(time);
      }
      holder.time.setText(time);

      // The avatar path is joined to current_URL. For example, "u/9.jpg" becomes current_URL +
      // "u/9.jpg", and an empty path stays "".
      String photoUrl = item.getPhotourl();
      if (TextUtils.isEmpty(photoUrl)) {
        photoUrl = "";
      } else {
        photoUrl = BaseVolleyPostHttp.current_URL + photoUrl;
      }
      imageLoad.displayImage(photoUrl, holder.rimage, options);

      // The picture URL is relative and is joined to current_URL in the same way as the avatar.
      List<String> imagesList = item.getImageurl();
      String imagesCount = item.getImgcount();
      // Only count "1" shows a picture, and any other count hides it. With "1", imageurl must have
      // a first entry, or get(0) throws.
      if ("0".equals(imagesCount)) {
        holder.image.setVisibility(View.GONE);
      } else if ("1".equals(imagesCount)) {
        holder.image.setVisibility(View.VISIBLE);
        imageLoad.displayImage(BaseVolleyPostHttp.current_URL
            + imagesList.get(0), holder.image, options);
      } else {
        holder.image.setVisibility(View.GONE);
      }

      List<GetRelatedthreadData2item> voteList = item.getVoteList();
      // The vote block is hidden when the list is null or empty. Otherwise a new
      // FriendsHeaderAdapter is created for hlv on each bind, replacing the one left from the
      // row's previous item.
      if (null == voteList || voteList.size() == 0) {
        holder.fl_votesLayout.setVisibility(View.GONE);
      } else {
        holder.fl_votesLayout.setVisibility(View.VISIBLE);
        holder.hlv.setAdapter(new FriendsHeaderAdapter(mContext, voteList));
      }

      // All three clickable views get the current item on every bind, so each onClick case reads
      // the item now shown in a recycled row.
      holder.itemView.setTag(item);
      holder.flv_Votelist.setTag(item);
      holder.attent.setTag(item);
    }

    return convertView;
  }

  @Override
  public void onClick(View v) {
    // Each case casts the clicked view's tag back to GetRelatedthread2Data. This works because
    // getView tags every view that has this listener.
    switch (v.getId()) {
      case R.id.ll_item_layout:
        // 跳转到帖子详情
        GetRelatedthread2Data item = (GetRelatedthread2Data) v.getTag();
        // Opens the topic by its tid with request code 0.
        Intent intent = new Intent(mContext, ActivityCircleHot.class);
        intent.putExtra("tid", item.getTid());
        ((Activity) mContext).startActivityForResult(intent, 0);
        ((Activity) mContext).overridePendingTransition(R.anim.push_right_in,
            R.anim.push_right_out);
        break;
      case R.id.bt_zhuye_quznai_content_item_guanzhu:
        // 关注或取消关注
        GetRelatedthread2Data topic = (GetRelatedthread2Data) v.getTag();
        // The request sends the signed-in user's uid from preferences, which is "" if none is
        // stored, together with the topic author's uid as followuid. The server decides whether
        // this follows or unfollows, and reports the result by code.
        String getNewAttentUrl = "m=Users&a=addAttentionUser";
        Map<String, String> params_guanzhu = new HashMap<String, String>();
        params_guanzhu.put("uid", PrefUtils.getString(mContext, "uid", ""));
        params_guanzhu.put("followuid", topic.getUid());
        BaseVolleyPostHttp.getInstance(mContext).postJSON(mContext,
            getNewAttentUrl,
            params_guanzhu,
            new IRequestResult() {
              @Override
              public void requestSuccess(String jsonStr) {

                try {
                  // A body without an integer "code" throws JSONException, which is only printed,
                  // so the button and item stay unchanged.
                  JSONObject jsonObject = new JSONObject(jsonStr);
                  int code = jsonObject.getInt("code");
                  // Code 10000 means now following and 50011 means no longer following. Both set
                  // the tapped button's text and the item's flag, so a later rebind keeps the
                  // state. Other codes go to ErrorCodeToast.
                  if (10000 == code) {
                    topic.setIsrelation("1");
                    ((TextView) v).setText("已关注");
                    ToastUtils.showSuccessToast(mContext, "已关注");
                  } else if (50011 == code) {
                    topic.setIsrelation("0");
                    ((TextView) v).setText("关注");
                    ToastUtils.showErrorToast(mContext, "取消关注");
                  } else {
                    ErrorCodeToast.showErrorToast(mContext, code);
                  }

                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }

              @Override
              public void requestFail() {
                ToastUtils.showErrorToast(mContext,
                    mContext.getString(R.string.net_error));
              }

              @Override
              public void requestNetExeption() {
                ToastUtils.showErrorToast(mContext,
                    mContext.getString(R.string.net_conected_error));
              }
            });
        break;
      case R.id.zhuye_quanzi_item_flow_hlv:
        // 打开点赞列表
        GetRelatedthread2Data item2 = (GetRelatedthread2Data) v.getTag();
        // Passing the whole item as the "votes" extra requires GetRelatedthread2Data to be
        // Serializable or Parcelable. The result comes back under request code 0x100, which is
        // 256.
        Intent intent2 = new Intent(mContext, ActivityCircleLike.class);
        intent2.putExtra("votes", item2);
        ((Activity) mContext).startActivityForResult(intent2, 0x100);
        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
            R.anim.push_right_out);

        break;

    }

  }

  /**
   * ViewHolder for topic list items
   */
  private class ViewHolder {
    /**
     * Besides the text views, the holder keeps the voter strip (hlv), its container, which is
     * hidden when there are no votes, and the vote-strip view whose tap opens the vote list.
     */
    private HorizontalListView hlv;
    private TextView dianzan, nickname, attent, baby, city, content, huifu,
        time;
    public View fl_votesLayout;
    public View flv_Votelist;
    private ImageView image;
    private RoundImageView rimage;
    private View itemView;
  }
}
