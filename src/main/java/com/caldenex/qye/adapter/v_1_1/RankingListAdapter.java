/*
 * Binds leaderboard entries to rows showing rank, avatar, verification mark, nickname, an age line
 * and a like count, and opens a user profile when a row is tapped. getView copies the item's
 * values into adapter fields and fills the row from them. It then records the row position on the
 * item and tags the clickable layout with it. onClick reads that tag back: row 0 opens the profile
 * for the uid read from preferences, and every other row opens the entry's own uid.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.user.ActivityUserInfomation;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.bean.GetLaud;
import com.caldenex.qye.utils.DataUtils;
import com.caldenex.qye.utils.LogUtils;
import com.caldenex.qye.utils.PrefUtils;

import java.util.List;

/**
 * 排行榜列表
 *
 */
public class RankingListAdapter extends BaseMyAdapter<GetLaud.GetLaudData> implements View.OnClickListener {
	/**
	 * These per-row values are adapter fields, not locals: each getView call copies them from the
	 * current item, and the badge, avatar, name, age and like-count steps after the branch read
	 * them.
	 */
	private String url;
	private String nickName, isExpert, isCelebrity, babyBirthday,
			preproductionperiod, count;
	/**
	 * Read once from preferences in the constructor; tapping the row at position 0 opens this
	 * uid's profile.
	 */
	private String uid;
	private String num;
	private long difference;

	

	public RankingListAdapter(Context context, List<GetLaud.GetLaudData> list) {
		super(context, list);
		uid = PrefUtils.getString(mContext, "uid", "");
		LogUtils.i("Log", uid + "");
		
	}

	public class ViewHolder {
		LinearLayout totalLl;
		ImageView iconIv;
		TextView nickName;
		TextView rankTv;
		TextView ageTv;
		ImageView vIv;
		TextView zanNumTv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.zhuye_wenda_rankinglist_listview_item,
					parent, false);
			holder.totalLl = (LinearLayout) convertView.findViewById(R.id.rankinglist_ll);
			// The adapter itself is the listener for every row, so onClick finds the tapped entry
			// through the tag set on totalLl during binding.
			holder.totalLl.setOnClickListener(this);
			holder.rankTv = (TextView) convertView.findViewById(R.id.rankinglist_rank_tv);
			holder.iconIv = (ImageView) convertView
					.findViewById(R.id.rankinglist_headphoto_iv);
			holder.vIv = (ImageView) convertView.findViewById(R.id.rankinglist_v_iv);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.rankinglist_nickname_tv);
			holder.ageTv = (TextView) convertView.findViewById(R.id.rankinglist_days_tv);
			holder.zanNumTv = (TextView) convertView.findViewById(R.id.rankinglist_zannum_tv);
			convertView.setTag(holder);
		} else {
			 holder = (ViewHolder) convertView.getTag();
		}
		
			

			// Row 0 shows the entry's own num value as text and clears any medal drawable left by
			// a recycled row; the other rows derive their rank from the position.
			if(position==0){
				GetLaud.GetLaudData mLaudData = list.get(0);
				mLaudData.setPosition(0);
				holder.totalLl.setTag(mLaudData);
				count = mLaudData.getCount();
				url = mLaudData.getPhotourl();
				nickName = mLaudData.getNickname();
				isExpert = mLaudData.getIsexpert();
				isCelebrity = mLaudData.getIscelebrity();
				babyBirthday = mLaudData.getBabybirthday();
				preproductionperiod = mLaudData.getPreproductionperiod();
				String num=mLaudData.getNum();
				holder.rankTv.setText(String.valueOf(num));
				holder.rankTv.setCompoundDrawables(null, null, null, null);
				// A dash replaces the rank text when both num and count are the string "0".
				if("0".equals(num)&&"0".equals(count)){
					holder.rankTv.setText("—");
				}
			}else{
				GetLaud.GetLaudData mLaudData = list.get(position);
				mLaudData.setPosition(position);
			if (mLaudData != null) {
				holder.totalLl.setTag(mLaudData);
				count = mLaudData.getCount();
				url = mLaudData.getPhotourl();
				nickName = mLaudData.getNickname();
				isExpert = mLaudData.getIsexpert();
				isCelebrity = mLaudData.getIscelebrity();
				babyBirthday = mLaudData.getBabybirthday();
				preproductionperiod = mLaudData.getPreproductionperiod();
				// Positions 1 to 3 get the rank1 to rank3 images to the right of empty text;
				// setBounds is required because setCompoundDrawables draws nothing for a drawable
				// without bounds.
				if(position==1){
					Drawable nav_up = mContext.getResources().getDrawable(
							R.drawable.rank1);
					nav_up.setBounds(0,0,nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
					holder.rankTv.setCompoundDrawables(null, null, nav_up, null);
					holder.rankTv.setText("");
				}else if(position==2){
					Drawable nav_up = mContext.getResources().getDrawable(
							R.drawable.rank2);
					nav_up.setBounds(0,0,nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
					holder.rankTv.setCompoundDrawables(null, null, nav_up, null);
					holder.rankTv.setText("");
				}else if(position==3){
					Drawable nav_up = mContext.getResources().getDrawable(
							R.drawable.rank3);
					nav_up.setBounds(0,0,nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
					holder.rankTv.setCompoundDrawables(null, null, nav_up, null);
					holder.rankTv.setText("");
				}else{
					// From position 4 on, the position itself is the rank, so position 7 shows
					// "7", and the drawable is cleared so a recycled medal row loses its image.
					holder.rankTv.setText(position+"");
					holder.rankTv.setCompoundDrawables(null, null, null, null);
				}
			}}
			// Expert takes precedence over celebrity: green mark for an expert, blue for a
			// celebrity only, otherwise INVISIBLE so the layout keeps its space.
			if ("1".equals(isExpert)) {
				holder.vIv.setVisibility(View.VISIBLE);
				holder.vIv.setImageResource(R.drawable.v_green);
			} else if ("1".equals(isCelebrity)) {
				holder.vIv.setVisibility(View.VISIBLE);
				holder.vIv.setImageResource(R.drawable.v_blue);
			} else {
				holder.vIv.setVisibility(View.INVISIBLE);
			}

			// The photo url is relative and is joined to the base address in
			// BaseVolleyPostHttp.current_URL.
			if (url != null) {
				imageLoad.displayImage(BaseVolleyPostHttp.current_URL + url,
						holder.iconIv, options);
			}
			if (nickName != null) {
				holder.nickName.setText(nickName);
			}
			if ("1".equals(isExpert)) {
				holder.ageTv.setVisibility(View.GONE);
			} else {
				holder.ageTv.setVisibility(View.VISIBLE);
				holder.ageTv.setText("");
				// Both values are parsed as epoch seconds to match currentTime, and strings
				// shorter than two characters are skipped; when both are present, the second text
				// replaces the birthday text.
				if(babyBirthday!=null&&babyBirthday.length()>1){
					long timeBegin = Long.parseLong(babyBirthday);
					long currentTime = System.currentTimeMillis() / 1000;
					String date = DataUtils.getTimeDate(timeBegin, currentTime);
					holder.ageTv.setText(date);
				}
				if(preproductionperiod!=null&&preproductionperiod.length()>1){
					long longTime = Long.parseLong(preproductionperiod);
					// A fixed 24192000 seconds is taken off before the elapsed seconds go to
					// getAgeDes1.
					longTime = longTime-24192000L;
					long currentTime = System.currentTimeMillis() / 1000;
					difference = currentTime - longTime;
					String ageDes = DataUtils.getAgeDes1(difference);
					holder.ageTv.setText(ageDes);
				}
			}
			
			// Counts under 1000 show as they are; larger ones are divided by 1000 and rounded up,
			// so 1500 becomes 1.5, then 2, shown as "2K", while 1000 stays "1K".
			if (count != null) {
				int zannum = Integer.parseInt(count);
				if (zannum < 1000) {
					holder.zanNumTv.setText(count);
				} else if (zannum >= 1000) {
					float floatNum = zannum;
					double dnum = floatNum / 1000;
					int finalnum = (int) Math.ceil(dnum);
					holder.zanNumTv.setText(finalnum + "K");
				}
			}
		

		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rankinglist_ll:
			GetLaud.GetLaudData mLaudData_item = (GetLaud.GetLaudData) v.getTag();
			int position = mLaudData_item.getPosition();
			if(position==0){
				Intent it = new Intent(mContext, ActivityUserInfomation.class);
				it.putExtra("uid", uid);
				mContext.startActivity(it);
			}else{
				String touId = mLaudData_item.getUid();
				mLaudData_item.getIsexpert();
				mLaudData_item.getIscelebrity();
				Intent fIt = new Intent(mContext, ActivityUserInfomation.class);
				fIt.putExtra("uid", touId);
				mContext.startActivity(fIt);
			}
			break;
		}
	}

}
