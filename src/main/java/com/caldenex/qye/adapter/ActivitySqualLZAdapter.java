/*
 * Binds a list of circle posts to rows showing author, city, baby age, vote and reply counts,
 * title, time, follow state, avatar, first image and a strip of voter avatars. getView fills each
 * recycled row and stores the row's item as the tag of every clickable view, so the single onClick
 * handler can recover the item without a position lookup. Most taps open ActivityCircleHot for the
 * post's tid. The voter strip opens ActivityCircleLike. The follow button posts to the server,
 * then updates the item's relation flag and redraws. The inner MyAdapter1 renders the voter
 * avatars as square cells.
 */
package com.caldenex.qye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityCircleHot;
import com.caldenex.qye.activity.user.ActivityCircleLike;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetThread;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.ImageLoaderListener;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.utils.UIUtils;
import com.caldenex.qye.view.HorizontalListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySqualLZAdapter extends BaseMyAdapter<GetThread.GetThreadData> implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context mContext;

    //定义一个预产期的单位
    private final int CYC_UNIT = 10 * 28 * 24 * 60 * 60;
    /**
     * Screen width in pixels, read once in the constructor and used to size the first post image.
     */
    private int screenWidth;

    /**
     * The context must be an Activity, because onClick casts it to start screens. The screen width
     * is sampled only here, so image sizes follow the width at construction time.
     */
    public ActivitySqualLZAdapter(Context context, List<GetThread.GetThreadData> list) {
        super(context, list);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        screenWidth = UIUtils.getScreenWidthPixels(mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Listeners are attached only when a row is first inflated. Every click target reads its
        // item from its tag, and the bind below resets those tags each time, so recycled rows
        // still act on the item they currently show.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.zhuye_quanzi_content_item, parent, false);
            holder = new ViewHolder();
            holder.itemView = convertView.findViewById(R.id.ll_item_layout);

            holder.itemView.setOnClickListener(this);
            holder.image1 = (ImageView) convertView.findViewById(R.id.riv_zhuye_quznai_content_item);
            holder.image1.setOnClickListener(this);

            holder.image2 = (ImageView) convertView.findViewById(R.id.zhuye_quanzi_item_iv);

            holder.nickname = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_nickname);
            holder.baby = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_baby);
            holder.city = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_city);
            holder.zan = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_dianzan);
            holder.zan.setOnClickListener(this);

            holder.huifu = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_huifu);
            holder.huifu.setOnClickListener(this);

            holder.time = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_time);

            holder.flv_Votelist = convertView.findViewById(R.id.zhuye_quanzi_item_flow_hlv);
            holder.fl_votesLayout = convertView.findViewById(R.id.fl_votelist);
            holder.hlv = (HorizontalListView) convertView.findViewById(R.id.zhuye_quanzi_item_hlv);

            holder.flv_Votelist.setOnClickListener(this);
            holder.content = (TextView) convertView.findViewById(R.id.tv_zhuye_quznai_content_item_content);

            holder.bt = (TextView) convertView.findViewById(R.id.bt_zhuye_quznai_content_item_guanzhu);
            holder.bt.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a null or empty list the row is returned unbound; otherwise the item at position is
        // read directly.
        if (list != null && list.size() > 0) {
            GetThread.GetThreadData item = list.get(position);

            //头像昵称
            //昵称
            String nickName = item.getNickname();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "匿名巧宝宝";
            }
            holder.nickname.setText(nickName);

            //所在地
            String city = item.getCity();
            // A city of "0" is treated like a missing one and replaced by the placeholder.
            if (TextUtils.isEmpty(city) || city.equals("0")) {
                city = "外星";
            }
            holder.city.setText(city);

            //如果是孕期，后台返回预产期；如果返回的是宝宝的生日
            String state = item.getPregnantstate();
            // A missing pregnancy state defaults to "2", so the row falls into the birthday
            // branch.
            if (TextUtils.isEmpty(state)) {
                state = "2";
            }

            if (state.equals("1")) {//孕期，预产期
                String preproductionperiod = item.getPreproductionperiod();
                if (!TextUtils.isEmpty(preproductionperiod)) {
                    // Timestamps are Unix seconds, and CYC_UNIT is 10 × 28 days = 24,192,000
                    // seconds. With a due date 100 days from now, age = 280 days − 100 days = 180
                    // days, expressed in seconds, which DataUtils.getAgeDes turns into text.
                    long age = CYC_UNIT
                            - ((Long.parseLong(preproductionperiod) - System.currentTimeMillis() / 1000));
                    holder.baby.setText(DataUtils.getAgeDes(age));
                } else {
                    holder.baby.setText("0月0天");
                }
            } else if (state.equals("2")) {
                String birth = item.getBabybirthday();
                if (!TextUtils.isEmpty(birth)) {
                    // Age since birth is now minus the birthday, both in seconds. A birthday in
                    // the future gives a negative value to DataUtils.getAgeDes.
                    long age = (System.currentTimeMillis() / 1000 - Long
                            .parseLong(birth));
                    holder.baby.setText(DataUtils.getAgeDes(age));
                } else {
                    holder.baby.setText("0月0天");
                }
            } else {
                holder.baby.setText("");
            }


            //赞的数量
            String votecount = item.getVotecount();
            int voteCountI = 0;
            // A null or non-numeric vote count falls back to 0 instead of ending the bind with an
            // exception.
            try {
                voteCountI = Integer.parseInt(votecount);
            } catch (Exception e) {
                voteCountI = 0;
            }
            holder.zan.setText(voteCountI + "");

            //回复数量
            String replies = item.getReplies();
            if (TextUtils.isEmpty(replies) || Integer.parseInt(replies) < 0) {
                replies = "0";
            }
            holder.huifu.setText(replies);

            String title = item.getTitle();
            //中间内容
            if (TextUtils.isEmpty(title)) {
                // GONE removes the title view from layout, so a post without a title leaves no
                // blank gap in the row.
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(title);
            }
            //时间
            String addTime = item.getAddtime();
            if (TextUtils.isEmpty(addTime)) {
                holder.time.setText("0");
            } else {
                holder.time.setText(DataUtils.getTime1(addTime));
            }

            int relation = item.getIsrelation();
            // Only 1 counts as followed; 0 and any other value show the plain follow label.
            switch (relation) {
                case 1://1是已关注
                    holder.bt.setText("已关注");
                    break;
                default://0未关注
                    holder.bt.setText("关注");
                    break;
            }


            String head = item.getPhotourl();
            // Avatar paths are appended to BaseVolleyPostHttp.current_URL. An empty path shows the
            // app icon instead of starting a load.
            if (TextUtils.isEmpty(head)) {
                holder.image1.setImageResource(R.drawable.appicon);
            } else {
                imageLoad.displayImage(BaseVolleyPostHttp.current_URL + item.getPhotourl(), holder.image1, options);
            }


            List<String> images = item.getImageurl();
            // Only the first image URL is shown. The view is sized before loading to the screen
            // width minus 30dp, at a 4:3 ratio.
            if (null == images || images.isEmpty()) {
                holder.image2.setVisibility(View.GONE);
            } else {
                holder.image2.setVisibility(View.VISIBLE);
                float displayWidth = screenWidth - UIUtils.dipToPx(mContext, 30);
                // For example, on a 1080 px screen where 30dp converts to 90 px, the box is 990 ×
                // 742.5, which the int casts turn into 990 × 742 px.
                float displayHeight = displayWidth * (3.0f / 4.0f);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)displayWidth, (int) displayHeight);
                holder.image2.setLayoutParams(lp);
                ImageLoaderListener listener = new ImageLoaderListener(screenWidth, false, imageLoad);
                String imageUrl = BaseVolleyPostHttp.current_URL + images.get(0);
                listener.setOptionUrl(imageUrl);
                imageLoad.displayImage(imageUrl, holder.image2, options, listener);
            }

            //  可以返回null--不显示hlv
            List<GetThread.VoteListItem> vts = item.getVoteList();
            // Only a null vote list hides the strip. An empty list keeps it visible with an
            // adapter that has no cells.
            if (null == vts) {
                holder.fl_votesLayout.setVisibility(View.GONE);
            } else {
                holder.fl_votesLayout.setVisibility(View.VISIBLE);
                holder.hlv.setAdapter(new MyAdapter1(mContext, item.getVoteList()));
            }
            // The follow handler reads back the position stored on the item. The same item becomes
            // the tag of each clickable view so onClick can act on it.
            item.setPosition(position);
            holder.itemView.setTag(item);
            holder.image1.setTag(item);
            holder.zan.setTag(item);
            holder.huifu.setTag(item);
            holder.flv_Votelist.setTag(item);
            holder.bt.setTag(item);
        }

        return convertView;

    }

    /**
     * Every branch reads the GetThreadData that getView placed in the clicked view's tag, so it
     * relies on the row having been bound.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The row, avatar, vote count and reply count all open ActivityCircleHot with the post's
        // tid and the same slide-in transition.
        case R.id.ll_item_layout: {
        	GetThread.GetThreadData item = (GetThread.GetThreadData) v.getTag();
        	Intent intent = new Intent(mContext, ActivityCircleHot.class);
        	intent.putExtra("tid", item.getTid());
        	((Activity) mContext).startActivity(intent);
        	((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
            case R.id.riv_zhuye_quznai_content_item: {
                GetThread.GetThreadData itemIv = (GetThread.GetThreadData) v.getTag();
                Intent intentIv = new Intent(mContext, ActivityCircleHot.class);
                intentIv.putExtra("tid", itemIv.getTid());
                ((Activity) mContext).startActivity(intentIv);
                ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            }
            case R.id.bt_zhuye_quznai_content_item_guanzhu: {

                //关注和取消关注
                final GetThread.GetThreadData tag = (GetThread.GetThreadData) v.getTag();
                // The item is captured at click time. The response updates that item when it
                // arrives.
                final int position = tag.getPosition();

                // Sends the signed-in user's stored uid (an empty string if none is saved) and the
                // post author's uid as followuid. The callback below handles the response.
                String path = "m=Users&a=addAttentionUser";
                BaseVolleyPostHttp post = BaseVolleyPostHttp.getInstance(mContext);
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", PrefUtils.getString(mContext, "uid", ""));
                params.put("followuid", tag.getUid());
                post.postJSON(mContext, path, params, new IRequestResult() {
                    @Override
                    public void requestSuccess(String req) {
                        try {
                            JSONObject object = new JSONObject(req);
                            int code = object.getInt("code");
                            // Code 10000 marks the author as followed and 50011 as not followed.
                            // Both redraw the list so the button text is rebuilt from
                            // getIsrelation, and both broadcast the FinishAddFriend action with
                            // isFinishaddFriend set to true for any registered receiver. Any other
                            // code shows a network hint toast and changes nothing.
                            if (10000 == code) {
                                tag.setIsrelation(1);
                                notifyDataSetChanged();
                                //发送广播
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.FinishAddFriend");
                                intent.putExtra("isFinishaddFriend", true);
                                mContext.sendBroadcast(intent);
                            } else if (50011 == code) {
                                tag.setIsrelation(0);
                                notifyDataSetChanged();
                                //发送广播
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.FinishAddFriend");
                                intent.putExtra("isFinishaddFriend", true);
                                mContext.sendBroadcast(intent);
                            } else {
                                ToastUtils.showToast(mContext, "请检查网络");
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON or lacks a numeric code is only
                            // logged, so the follow state and the UI stay as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void requestFail() {
                        // Request failures and network errors show different error strings, and
                        // neither touches the item's relation flag.
                        ToastUtils.showErrorToast(mContext, mContext.getString(R.string.net_error));

                    }

                    @Override
                    public void requestNetExeption() {
                        ToastUtils.showErrorToast(mContext, mContext.getString(R.string.net_conected_error));
                    }
                });
                break;
            }
            case R.id.tv_zhuye_quznai_content_item_dianzan: {//赞
                GetThread.GetThreadData itemZan = (GetThread.GetThreadData) v.getTag();
                Intent intentZan = new Intent(mContext, ActivityCircleHot.class);
                intentZan.putExtra("tid", itemZan.getTid());
                ((Activity) mContext).startActivity(intentZan);
                ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            }
            case R.id.tv_zhuye_quznai_content_item_huifu: {//回复
                GetThread.GetThreadData itemPl = (GetThread.GetThreadData) v.getTag();
                Intent intentPl = new Intent(mContext, ActivityCircleHot.class);
                intentPl.putExtra("tid", itemPl.getTid());
                ((Activity) mContext).startActivity(intentPl);
                ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            }
            case R.id.zhuye_quanzi_item_flow_hlv: {
            	
                final GetThread.GetThreadData item = (GetThread.GetThreadData) v.getTag();
                Intent i1 = new Intent(mContext, ActivityCircleLike.class);
                // The whole item travels as an extra, so GetThreadData must be Serializable or
                // Parcelable. The result under request code 256 goes to the hosting Activity, not
                // to this adapter.
                i1.putExtra("votes", item);
                ((Activity) mContext).startActivityForResult(i1, 256);
                ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

                break;
            }
            default:
                break;
        }
    }

    //点赞列表的适配器
    class MyAdapter1 extends BaseMyAdapter<GetThread.VoteListItem> {
        private LayoutInflater mInflater;
        private Context mContext;
        private int itemWidth;
        private AbsListView.LayoutParams lpPic;

        /**
         * Each voter cell is a square one eighth of the screen width, for example 135 × 135 px on
         * a 1080 px screen. One shared LayoutParams object is applied to every cell this adapter
         * inflates.
         */
        public MyAdapter1(Context context, List<GetThread.VoteListItem> list) {
            super(context, list);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            itemWidth = UIUtils.getScreenWidthPixels(mContext) / 8;
            lpPic = new AbsListView.LayoutParams(itemWidth, itemWidth);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder1;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.zhuye_quanzi_content_item_iv, parent, false);
                convertView.setLayoutParams(lpPic);
                holder1 = new ViewHolder();
                holder1.image = (ImageView) convertView.findViewById(R.id.zhuye_quanzi_content_item_riv);
                convertView.setTag(holder1);
            } else {
                holder1 = (ViewHolder) convertView.getTag();
            }
            // The photo is reloaded on every bind, not just on inflation, so a recycled cell shows
            // the voter at its new position.
            imageLoad.displayImage(BaseVolleyPostHttp.current_URL + list.get(position).getPhotourl(), holder1.image, options);
           
            return convertView;
        }

        private class ViewHolder {
            public ImageView image;
        }
    }

    /**
     * Caches a row's views so a recycled row skips the findViewById lookups. itemView is the whole
     * clickable row container.
     */
    class ViewHolder {

        public TextView baby, city, zan, huifu, time, nickname, content, bt;
        public ImageView image1;
        // 图片
        public ImageView image2;
        public HorizontalListView hlv;
        // 点赞列表的容器
        public View flv_Votelist;
        // 中间部分的点赞，若点赞列表不为空，显示中间部分，否则不显示
        public View fl_votesLayout;
      
        public View itemView;
    }
}
