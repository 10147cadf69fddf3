/*
 * Fills rows of a post thread: author avatar, grade icon, nickname, time, floor label, message
 * text with emoji rendered, attached images, and a preview of a nested reply when one exists.
 * Attached images go to a single ImageView when there is exactly one URL; otherwise they go to a
 * grid backed by a new TimageAxisImageAdapter on each bind. The optional OnClickListener from the
 * three-argument constructor is attached to the avatar and the reply button. Both carry the bound
 * GetPostData as their tag, so the listener can tell which post was tapped.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetPost.GetPostData;
import com.caldenex.qye.bean.GetPost.Remessage;
import com.caldenex.qye.emoj.face.FaceConversionUtil;
import com.caldenex.qye.exception.MyException;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.GradeUtils;
import com.caldenex.qye.utils.StringUtils;
import com.caldenex.qye.view.MyGridView;
import com.caldenex.qye.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页帖子列表
 */
public class GetPostDataAdapter extends BaseMyAdapter<GetPostData> {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Shared by every row's avatar and reply button. It is null when the two-argument constructor
	 * is used, leaving those views without a click handler.
	 */
	private OnClickListener mClickListener;

	public GetPostDataAdapter(Context context, List<GetPostData> list) {
		super(context, list);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	public GetPostDataAdapter(Context context, List<GetPostData> list, OnClickListener listener) {
		this(context, list);
		mClickListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Listeners are attached only at inflation, while tags are reset at the end of each bind.
		// This way, a click on a recycled view reports the post it currently shows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.zhuye_quanzi_content_item_details, parent, false);
			holder.riv = (RoundImageView) convertView
					.findViewById(R.id.riv_quanzi_content_item_details_photourl);
			holder.riv.setOnClickListener(mClickListener);
			holder.icredits = (ImageView) convertView
					.findViewById(R.id.tv_quanzi_content_item_details_credits);
			holder.tmark = (TextView) convertView
					.findViewById(R.id.tv_quanzi_content_item_details_mark);
			holder.tcontent = (TextView) convertView
					.findViewById(R.id.tv_quanzi_content_item_details_content);

			holder.tnickname = (TextView) convertView
					.findViewById(R.id.tv_quanzi_content_item_details_nickname);
			holder.ttime = (TextView) convertView
					.findViewById(R.id.tv_quanzi_content_item_details_time);

			holder.gridImage = (MyGridView) convertView
					.findViewById(R.id.gv_quanzi_content_item_details_content_image);

			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_quanzi_content_item_details_content_image);
			
			// 回复部分
			holder.tv_reply = (TextView)convertView.findViewById(R.id.tv_item_reply);
			holder.reply_layout = convertView.findViewById(R.id.tie_reply_layout);
			holder.rep_num = (TextView) convertView.findViewById(R.id.tie_reply_tag);
			holder.rep_context = (TextView) convertView.findViewById(R.id.tie_reply_context);
			holder.rep_photo = (RoundImageView) convertView.findViewById(R.id.tie_reply_photo);
			holder.rep_addtime = (TextView) convertView.findViewById(R.id.tie_reply_time);
			holder.rep_nickname = (TextView) convertView.findViewById(R.id.tie_reply_nickName);
			
			holder.tv_reply.setOnClickListener(mClickListener);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(list == null || list.size() <= 0){
			return convertView;
		}
		GetPostData item = list.get(position);
		
		String isImage = item.getIsimages();
		List<String> imageurl = item.getImageurl();
		// Image layout works as follows. An isimages value of "0" hides both image views.
		// Otherwise, exactly one URL uses the single view, and null, empty or multi-URL lists use
		// the grid, with null replaced by an empty list.
		if ("0".equals(isImage)) {
			holder.image.setVisibility(View.GONE);
			holder.gridImage.setVisibility(View.GONE);
		} else {
			if (imageurl != null && 1 == imageurl.size()) {
				holder.image.setVisibility(View.VISIBLE);
				holder.gridImage.setVisibility(View.GONE);
				// 当只有一张图片 1*1
				imageLoad.displayImage(
						BaseVolleyPostHttp.current_URL
								+ list.get(position).getImageurl().get(0),
						holder.image, options);
			} else {
				holder.image.setVisibility(View.GONE);
				holder.gridImage.setVisibility(View.VISIBLE);
				// A fresh grid adapter is built on each bind because the grid view is reused
				// across posts that have different image lists.
				TimageAxisImageAdapter adapter = new TimageAxisImageAdapter(
						mContext, imageurl == null ? new ArrayList<String>() : imageurl);
				holder.gridImage.setAdapter(adapter);
			}
		}
		
		String photourl = item.getPhotourl();
		//头像
		if(!TextUtils.isEmpty(photourl)){
			imageLoad.displayImage(BaseVolleyPostHttp.current_URL
					+ photourl, holder.riv, options);
		} else {
			imageLoad.displayImage("", holder.riv, options);
		}
		
		//内容
		String msg = item.getMessage();
		if(TextUtils.isEmpty(msg)){
			msg = "";
		}
		// The :ph34r: code is rewritten to :aa: before FaceConversionUtil turns emoji codes into
		// images, so it is converted under the :aa: code.
		if (msg.contains(":ph34r:")) {
			msg = msg.replace(":ph34r:", ":aa:");
		}
		holder.tcontent.setText(FaceConversionUtil.getInstace().getExpressionString(mContext,
				msg));
		
		//nickname
		String nickname = item.getNickname();
		if(!TextUtils.isEmpty(nickname)){
			holder.tnickname.setText(nickname);
		} else {
			holder.tnickname.setText("");
		}
		
		
		//addtime
		String addTime = item.getAddtime();
		addTime = DataUtils.getTime1(addTime);
		if(!TextUtils.isEmpty(addTime))
			holder.ttime.setText(addTime);
		
		String first = item.getFirst();
		String num = item.getNum();
		
		// Floor label: a post whose first is "1" shows the floor character, and any other post
		// shows num minus one, so a num of "5" shows 4.
		if(!TextUtils.isEmpty(first)){
			if("1".equals(list.get(position).getFirst())){
				holder.tmark.setText("楼");
			}else{
				if (!StringUtils.isEmpty(num)) {
				holder.tmark.setText((Integer.parseInt(num) - 1)+ "");
				}
			}
		}
		
		String credites = item.getCredits();
		if(!TextUtils.isEmpty(credites)){
			// The credit string is parsed and mapped to a grade drawable by GradeUtils. A
			// non-numeric value, or a MyException from the mapping, is printed, and the icon keeps
			// its previous image.
			try {
				holder.icredits.setImageResource(GradeUtils.returnGrade(Integer.parseInt(credites)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (MyException e) {
				e.printStackTrace();
			}
		}
		
		Remessage remessage = item.getRemessage();
		if(remessage == null){
			holder.reply_layout.setVisibility(View.GONE);
		}else{
			holder.reply_layout.setVisibility(View.VISIBLE);
			// 楼层
			try {
				int rf = Integer.parseInt(remessage.getNum());
				rf = rf - 1;
				if (rf < 1) {
					rf = 1;
				}
				holder.rep_num.setText("" + rf);
			} catch (Exception e) {
				holder.rep_num.setText("1");
			}
			
			// 回复内容
			String rep_content = remessage.getMessage();
			if (TextUtils.isEmpty(rep_content)) {
				rep_content = "";
			}
			if (rep_content.contains(":ph34r:")) {
				rep_content = rep_content.replace(":ph34r:", ":aa:");
			}
			holder.rep_context.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, rep_content));
			
			// 头像
			String rep_photos = remessage.getPhotourl();
			// Relative avatar paths get the server base URL prefix; an empty path stays empty
			// rather than becoming the bare base URL.
			if (TextUtils.isEmpty(rep_photos)) {
				rep_photos = "";
			} else {
				rep_photos = BaseVolleyPostHttp.current_URL + rep_photos;
			}
			imageLoad.displayImage(rep_photos, holder.rep_photo, options);

			// 日期
			String rep_time = remessage.getAddtime();
			// A missing reply time falls back to the current time in seconds since the epoch, the
			// same unit passed to DataUtils.getTime1 here.
			if (TextUtils.isEmpty(rep_time)) {
				rep_time = System.currentTimeMillis() / 1000 + "";
			}
			holder.rep_addtime.setText(DataUtils.getTime1(rep_time));
			
			// 昵称
			String rep_nickname = remessage.getNickname();
			if (TextUtils.isEmpty(rep_nickname)) {
				rep_nickname = "匿名宝宝";
			}
			holder.rep_nickname.setText(rep_nickname);
			
		}
		
		holder.tv_reply.setTag(item);
		holder.riv.setTag(item);
		
		return convertView;
	}

	/**
	 * Holds the row's child views, including the reply preview block, so recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		// 回复 部分
		private View reply_layout;
		private TextView rep_num;
		private TextView rep_nickname;
		private RoundImageView rep_photo;
		private TextView rep_addtime;
		private TextView rep_context;
		
		private RoundImageView riv;
		private ImageView icredits;
		private TextView tmark, tcontent, tnickname, ttime,tv_reply;
		private MyGridView gridImage;
		private ImageView image;
	}
}
