/*
 * Lists the user's own answers with question title, like count, time and answer text. getView tags
 * the title, the row layout and the content view with the same MyAnswer. onClick uses that tag to
 * open the question detail when the title or row is tapped, or the single answer's detail when the
 * content is tapped.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.v1_1.ActivityAnswerDetail;
import com.caldenex.qye.activity.extended.v1_1.ActivityQuesstionAndAnswerDetail;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.MyAnswerDataPackage.MyAnswer;
import com.caldenex.qye.utils.DataUtils;

import java.util.List;

/**
 * 
 * @ClassName: AnswerAdapter
 * @Description: 我的回答适配器
 */
public class AnswerAdapter extends BaseMyAdapter<MyAnswer> implements
		View.OnClickListener {

	public AnswerAdapter(Context context, List<MyAnswer> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.zhuye_wode_answer_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.timeTV = (TextView) convertView
					.findViewById(R.id.my_a_time);
			viewHolder.questionTitleTV = (TextView) convertView
					.findViewById(R.id.my_a_title);
			// The title, the content and the row layout each get this listener, and onClick tells
			// them apart by view id.
			viewHolder.questionTitleTV.setOnClickListener(this);
			viewHolder.answerVoitTV = (TextView) convertView
					.findViewById(R.id.my_a_vote_count);
			viewHolder.answerContent = (TextView) convertView
					.findViewById(R.id.my_a_answer_content);
			viewHolder.answerContent.setOnClickListener(this);
			viewHolder.itemLayout = convertView
					.findViewById(R.id.my_a_layout);
			viewHolder.itemLayout.setOnClickListener(this);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			MyAnswer item = (MyAnswer) list.get(position);

			// 设置问题标题
			String qQuestionTitle = item.getTitle();
			if (TextUtils.isEmpty(qQuestionTitle)) {
				qQuestionTitle = "空标题";
			}
			viewHolder.questionTitleTV.setText(qQuestionTitle);

			// 设置点赞个数
			String questiondge = item.getLaud();
			if (TextUtils.isEmpty(questiondge)) {
				questiondge = "0";
			}
			viewHolder.answerVoitTV.setText(questiondge);

			// 设置时间
			String answerTime = item.getAddtime();
			if (TextUtils.isEmpty(answerTime)) {
				// A missing time is replaced by the current time in seconds, so an empty value
				// parses and displays as now; any other value must be numeric for Long.parseLong.
				answerTime = (System.currentTimeMillis() / 1000)
						+ "";
			}
			String timeDes = DataUtils.getTimeStirng(Long
					.parseLong(answerTime));
			viewHolder.timeTV.setText(timeDes);
			
			// 设置回答内容
			String replyContent = item.getContent();
			if (TextUtils.isEmpty(replyContent)) {
				replyContent = "空回答";
			}
			viewHolder.answerContent.setText(replyContent);

			// All three clickable views carry the item because any of them can be the view passed
			// to onClick.
			viewHolder.questionTitleTV.setTag(item);
			viewHolder.itemLayout.setTag(item);
			viewHolder.answerContent.setTag(item);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView timeTV;
		public TextView questionTitleTV;
		public TextView answerVoitTV;
		public TextView answerContent;
		public View itemLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_a_layout:
		case R.id.my_a_title:
			MyAnswer item = (MyAnswer) v.getTag();
			if (item != null) {
				// mIntent is inherited and reused on every click, so extras put by earlier clicks
				// stay on it unless the same key is set again; here qid and uid are overwritten.
				// mContext must be an Activity for the cast.
				mIntent.setClass(mContext,
						ActivityQuesstionAndAnswerDetail.class);
				mIntent.putExtra("qid", item.getQid());
				mIntent.putExtra("uid", item.getUid());
				((Activity) mContext).startActivityForResult(mIntent, 0);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}

			break;
		case R.id.my_a_answer_content:
			item = (MyAnswer) v.getTag();
			// Content taps open the single answer by its id, started for a result with request
			// code 0, while row and title taps pass qid and uid instead.
			mIntent.setClass(mContext, ActivityAnswerDetail.class);
			mIntent.putExtra("id", item.getId());
			((Activity) mContext).startActivityForResult(mIntent, 0);
			((Activity) mContext).overridePendingTransition(
					R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

}
