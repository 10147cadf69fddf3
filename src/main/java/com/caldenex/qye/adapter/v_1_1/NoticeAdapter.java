/*
 * Builds each row of a notice list from a list of GetNotice.GetNoticeData and sends the matching
 * click to the right screen. getView reuses a ViewHolder and parses the notice's "extended" JSON
 * into shared fields. It then picks one of two layouts, an admin announcement or a user action,
 * and gives the row a MyClick that carries a label naming the action. For each bind it also starts
 * a getUser request through getUserInfo, which shows a verified badge when the answer comes back.
 * Announcements whose title has been tapped are kept in expandedNotices, so they stay fully
 * expanded when rows are recycled.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.v1_1.ActivityAgree;
import com.caldenex.qye.activity.extended.v1_1.ActivityAnswerDetail;
import com.caldenex.qye.activity.extended.v1_1.ActivityCommentList;
import com.caldenex.qye.activity.extended.v1_1.ActivityQuesstionAndAnswerDetail;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetNotice;
import com.caldenex.qye.bean.GetUser;
import com.caldenex.qye.utils.ErrorCodeToast;
import com.caldenex.qye.utils.GsonUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;
import com.caldenex.qye.view.RoundImageView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAdapter extends BaseMyAdapter<GetNotice.GetNoticeData> {
    private String touid;
    /**
     * Uid of the notice being looked up; getUserInfo overwrites it on every bind.
     */
    private String followId;
    /**
     * Values parsed from "extended" for the row being bound; getView resets content, title and num
     * to null before each parse.
     */
    private String content;
    private String title;
    private String num;
    private String type;
    /**
     * Logged-in user's uid, read again from preferences on every bind and sent as "myuid".
     */
    private String uid;
    /**
     * Written by whichever getUser response arrives last, so the values are only meaningful inside
     * that response's callback.
     */
    private String iscelebrity;
    private String isexpert;
    /**
     * Announcements whose full text the user has opened; getView checks it so a recycled row does
     * not fall back to three lines.
     */
    private Set<GetNotice.GetNoticeData> expandedNotices = new HashSet<GetNotice.GetNoticeData>();

    public NoticeAdapter(Context context, List<GetNotice.GetNoticeData> list) {
        super(context, list);
    }

    /**
     * Binds row position: reuses or inflates the row and tags its views with the notice. It then
     * fires the badge request, parses "extended", and fills either the admin layout or the
     * user-action layout before setting the unread dot.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.zhuye_wenda_notice_listview_item, parent, false);
            holder.noticeLl = (LinearLayout) convertView.findViewById(R.id.notice_ll);
            holder.iconIv = (RoundImageView) convertView.findViewById(R.id.notice_headphoto_iv);
            holder.pointIv = (ImageView) convertView.findViewById(R.id.notice_point_iv);
            holder.nickNameTv = (TextView) convertView.findViewById(R.id.notice_nickname_tv);
            holder.introducTv = (TextView) convertView.findViewById(R.id.notice_introduce_tv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.notice_title_tv);
            holder.zanNumTv = (TextView) convertView.findViewById(R.id.notice_commentnum_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.notice_content_tv);
            holder.notice_v_iv = (ImageView) convertView.findViewById(R.id.notice_v_iv);
            // The holder rides on the row view, so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GetNotice.GetNoticeData getNoticeData = list.get(position);

        if (getNoticeData != null) {
            // Stores the row index in the notice so the title click handler can find the same list
            // entry again.
            getNoticeData.setPosition(position);
            // The click handlers and getUserInfo read the notice back from these tags, so they
            // must be set before getUserInfo runs and before any click.
            holder.noticeLl.setTag(getNoticeData);
            holder.titleTv.setTag(getNoticeData);
            holder.iconIv.setTag(getNoticeData);
            holder.notice_v_iv.setTag(getNoticeData);
            // Hides any badge left from the notice this recycled row showed before; the async
            // response makes it visible again only if it matches.
            holder.notice_v_iv.setVisibility(View.GONE);

            uid = PrefUtils.getString(mContext, "uid", "");


            // Starts one network request per bind, including every rebind caused by
            // notifyDataSetChanged.
            getUserInfo(holder.notice_v_iv);

            String photoUrl = getNoticeData.getPhotourl();
            String isShow = getNoticeData.getIsshow();
            String addAdmin = getNoticeData.getAddadminname();    //用户昵称
            String comment = getNoticeData.getComment();        //通知内容
            String extended = getNoticeData.getExtended();      //extended json数据
            LogUtils.i("EX",addAdmin+":"+extended);

            // The photo path is relative and is joined to the current server base URL.
            imageLoad.displayImage(BaseVolleyPostHttp.current_URL + photoUrl, holder.iconIv, options);
            //解析extended
            title = null;
            // Clearing these stops a notice with no or partial "extended" from showing the
            // previous row's title, content or like count.
            content = null;
            num = null;
            try {
                if (!TextUtils.isEmpty(extended)) {
                    JSONObject obj = new JSONObject(extended);
                    // "qid" is required: if it is missing, getString throws and the catch leaves
                    // title, content and num null. For example, {"title":"T"} alone shows no
                    // title.
                    obj.getString("qid");
                    if (obj.has("aid")) {
                        obj.getString("aid");
                    }
                    // "title" is also required, while "content" and "laud" are optional and stay
                    // null when absent.
                    title = obj.getString("title");
                    if (obj.has("content")) {
                        content = obj.getString("content");
                    }
                    if (obj.has("laud")) {
                        num = obj.getString("laud");
                    }
                    type = obj.getString("type");
                    LogUtils.i("TIT", title + "");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // A sender name of exactly "admin" marks a system announcement: a fixed green name,
            // the full comment in the title view, and no row-level click.
            if(addAdmin.equals("admin")){
                holder.nickNameTv.setTextSize(14);
                holder.nickNameTv.setTextColor(Color.parseColor("#FF17A97D"));
                holder.nickNameTv.setText("巧育儿");
                LogUtils.i("NICK", addAdmin);
                holder.titleTv.setVisibility(View.VISIBLE);
                holder.noticeLl.setOnClickListener(null);
                // Collapsed announcements are fixed at three lines with an ellipsis; once tapped,
                // the line limit is removed.
                if (expandedNotices.contains(getNoticeData)) {
                    holder.titleTv.setMaxLines(Integer.MAX_VALUE);
                } else {
                    holder.titleTv.setLines(3);
                }
                holder.titleTv.setEllipsize(TextUtils.TruncateAt.END);
                holder.titleTv.setText(comment);
                // The no-label MyClick is used here; only its title branch runs for this view, so
                // its null label is never read.
                holder.titleTv.setOnClickListener(new MyClick());
                holder.introducTv.setVisibility(View.GONE);
                holder.zanNumTv.setVisibility(View.GONE);
                holder.contentTv.setVisibility(View.GONE);
            }else{
                holder.introducTv.setVisibility(View.VISIBLE);
                holder.nickNameTv.setTextSize(14);
                holder.nickNameTv.setTextColor(Color.parseColor("#FF019AF3"));
                holder.nickNameTv.setText(addAdmin);
                holder.iconIv.setOnClickListener(new MyClick());
                //注意处理comment
                String newStr = comment.replace(addAdmin,"");
                holder.introducTv.setText(newStr);
                // Notices about an answer show the question title, like count and answer content
                // parsed from "extended".
                if(comment.contains("答案")){		//点赞或收藏或评论
                    holder.zanNumTv.setVisibility(View.VISIBLE);
                    holder.contentTv.setVisibility(View.VISIBLE);
                    holder.titleTv.setVisibility(View.VISIBLE);
                    holder.titleTv.setText(title);
                    holder.zanNumTv.setText(num);
                    holder.contentTv.setText(content);
                    // A comment that mentions both the answer and "评论" opens the comment list.
                    // Otherwise the inner "答案" test always holds, because the outer test already
                    // required it, and the row opens the agree list.
                    if(comment.contains("评论")){
                        holder.noticeLl.setOnClickListener(new MyClick("评论"));
                    }
                    else if(comment.contains("答案")){
                        holder.noticeLl.setOnClickListener(new MyClick("答案"));
                    }
                }else{//关注或关注提问或回答问题
                    // In this branch the four checks below are independent ifs, so a later match
                    // overrides both the title visibility and the click label set by an earlier
                    // one.
                    holder.zanNumTv.setVisibility(View.GONE);
                    holder.contentTv.setVisibility(View.GONE);
                    holder.titleTv.setText(title);
                    if(comment.contains("关注了你")){
                        //关注了你
                        holder.titleTv.setVisibility(View.GONE);
                        holder.noticeLl.setOnClickListener(new MyClick("关注了你"));
                    }
                    // For example, a comment containing "关注了你" and also "提问" ends up with a
                    // visible title and the "关注提问" target.
                    if(comment.contains("关注")&&(comment.contains("提问"))){
                        //关注提问
                        holder.titleTv.setVisibility(View.VISIBLE);
                        holder.noticeLl.setOnClickListener(new MyClick("关注提问"));
                    }
                    if(comment.contains("回答")&&(comment.contains("问题"))){
                        //回答问题
                        holder.titleTv.setVisibility(View.VISIBLE);
                        holder.noticeLl.setOnClickListener(new MyClick("回答问题"));
                    }
                    if(comment.contains("邀请")){
                        //邀请
                        holder.titleTv.setVisibility(View.VISIBLE);
                        holder.noticeLl.setOnClickListener(new MyClick("邀请"));
                    }
                }
            }

            // Only "1" shows the red unread dot; tapping an announcement's title sets it to "0"
            // and redraws.
            if (isShow.equals("1")) {
                holder.pointIv.setVisibility(View.VISIBLE);
                holder.pointIv.setImageResource(R.drawable.xiaoxi_hongdian_normal2x);
            } else {
                holder.pointIv.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * Looks up whether the notice's sender is an expert or a celebrity and shows the green or blue
     * badge. The notice is read from the tag getView has just set on the badge view.
     */
    private void getUserInfo(final ImageView notice_v_iv) {
        String path1 = "m=Users&a=getUser";
        final GetNotice.GetNoticeData getNoticeData = (GetNotice.GetNoticeData) notice_v_iv.getTag();
        followId = getNoticeData.getUid();
        final String name = getNoticeData.getAddadminname();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", followId);
        map.put("myuid", uid);
        // No request is sent when the notice has no sender uid, so the badge stays hidden.
        if (TextUtils.isEmpty(followId) || TextUtils.isEmpty(followId)) {

        } else {
            BaseVolleyPostHttp.getInstance(mContext).postJSON(mContext, path1, map, new IRequestResult() {
                @Override
                public void requestSuccess(String req) {
                    GetUser mUserInfo = GsonUtils.json2Bean(req, GetUser.class);

                    if (mUserInfo != null) {
                        int code = mUserInfo.getCode();
                        // 10000 is the success code; any other code goes to ErrorCodeToast.
                        if (code == 10000) {
                            if (mUserInfo != null) {
                                isexpert = null;
                                iscelebrity = null;
                                GetUser.UserInfoData user = mUserInfo.getData();
                                if (user != null) {
                                    isexpert = user.getIsexpert();
                                    iscelebrity = user.getIscelebrity();
                                }
                            }
                            LogUtils.i("INFO", name + ":" + isexpert + ":" + iscelebrity);

                            // Drops the answer if the row has since been recycled for another
                            // notice, so a late reply cannot badge the wrong sender.
                            if (notice_v_iv.getTag() != getNoticeData) {
                                return;
                            }
                            if ("1".equals(isexpert)) {
                                notice_v_iv.setVisibility(View.VISIBLE);
                                notice_v_iv.setImageResource(R.drawable.v_green);
                            }
                            // Checked after the expert flag, so a user who is both gets the blue
                            // badge.
                            if ("1".equals(iscelebrity)) {
                                notice_v_iv.setVisibility(View.VISIBLE);
                                notice_v_iv.setImageResource(R.drawable.v_blue);
                            }
                        } else {
                            ErrorCodeToast.showErrorToast(mContext, code);
                        }

                    }
                }

                @Override
                public void requestFail() {
                    // A failed request and a connection error each show their own network toast,
                    // and the badge stays hidden.
                    ToastUtils.showErrorToast(mContext, mContext.getString(R.string.net_error));
                }

                @Override
                public void requestNetExeption() {
                    ToastUtils.showErrorToast(mContext, mContext.getString(R.string.net_conected_error));
                }
            });
        }
    }

    /**
     * Cached child views of one row, created once per inflated row.
     */
    class ViewHolder {
        private LinearLayout noticeLl;
        private RoundImageView iconIv;
        private ImageView pointIv;
        private ImageView notice_v_iv;
        private TextView nickNameTv;
        private TextView introducTv;
        private TextView titleTv;
        private TextView zanNumTv;
        private TextView contentTv;
    }
    /**
     * One click handler for three views, chosen by view id. The label is set only for instances on
     * the row container, where it picks the destination screen.
     */
    public class MyClick implements View.OnClickListener {
        private String str;

        public MyClick() {
            super();
        }

        public MyClick(String string) {
            this.str = string;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.notice_headphoto_iv:

                    // The notice comes from the view's tag, so the profile opened is that of the
                    // notice's sender.
                    GetNotice.GetNoticeData data = (GetNotice.GetNoticeData) view.getTag();
                    String id = data.getUid();
                    Intent icon = new Intent(mContext, ActivityUserInfomation.class);
                    icon.putExtra("uid",id);
                    mContext.startActivity(icon);

                    break;
                case R.id.notice_ll:
                    GetNotice.GetNoticeData  getNoticeData = (GetNotice.GetNoticeData) view.getTag();
                    String extended = getNoticeData.getExtended();
                    // Every row target, even the profile one, needs a non-empty, parseable
                    // "extended"; otherwise the tap does nothing.
                    if(!TextUtils.isEmpty(extended)){
                    try {
                        JSONObject jObject = new JSONObject(extended);
                        // "qid" and "aid" stay null when absent and are passed on as null extras.
                        String qid=null,aid=null;
                        if(jObject.has("qid")){
                            qid = jObject.getString("qid");
                        }
                        if(jObject.has("aid")){
                            aid = jObject.getString("aid");
                        }
                        // The comment, agree and answer-detail screens take the answer id as "id".
                        // The two question targets take "qid".
                        if (str.equals("评论")) {
                            //评论
                            Intent commentListIt = new Intent(mContext, ActivityCommentList.class);
                            commentListIt.putExtra("id", aid);
                            mContext.startActivity(commentListIt);
                        } else if (str.equals("答案")) {
                            //同意 点赞
                            Intent agreeIt = new Intent(mContext, ActivityAgree.class);
                            agreeIt.putExtra("id", aid);
                            mContext.startActivity(agreeIt);

                        } else if (str.equals("关注提问")) {
                            //关注提问
                            Intent QAnswerDetailIt = new Intent(mContext, ActivityQuesstionAndAnswerDetail.class);
                            QAnswerDetailIt.putExtra("qid", qid);
                            mContext.startActivity(QAnswerDetailIt);
                        } else if (str.equals("回答问题")) {
                            //回答问题
                            Intent answerDetailIt = new Intent(mContext, ActivityAnswerDetail.class);
                            answerDetailIt.putExtra("id", aid);
                            mContext.startActivity(answerDetailIt);
                        } else if (str.equals("邀请")) {
                            // 邀请
                            Intent QAnswerDetailIt = new Intent(mContext, ActivityQuesstionAndAnswerDetail.class);
                            QAnswerDetailIt.putExtra("qid", qid);
                            mContext.startActivity(QAnswerDetailIt);
                        } else if (str.equals("关注了你")) {
                            // 关注了你

                            String uid = getNoticeData.getUid();
                            // Uses the notice's own uid, not the logged-in user's, so the
                            // follower's profile opens.
                            Intent userInfomation = new Intent(mContext, ActivityUserInfomation.class);
                            userInfomation.putExtra("uid", uid);
                            mContext.startActivity(userInfomation);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }
                    break;
                case R.id.notice_title_tv:
                    TextView view1 = (TextView) view;
                    // Expands at once, before the redraw; expandedNotices keeps it expanded on the
                    // next bind.
                    view1.setMaxLines(Integer.MAX_VALUE);
                    GetNotice.GetNoticeData noticeData =(GetNotice.GetNoticeData) view.getTag();
                    expandedNotices.add(noticeData);
                    int position = noticeData.getPosition();
                    // Marks the notice read, so the redraw hides its unread dot.
                    list.get(position).setIsshow("0");
                    NoticeAdapter.this.notifyDataSetChanged();
                    break;
            }
        }

    }
}
