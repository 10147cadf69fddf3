/*
 * Shows search-result questions as rows of their titles and opens the question detail screen when
 * a row is tapped. getView stores each row's question on its clickable layout, and onClick reads
 * it back from that tag to get the question id.
 */
package com.caldenex.qye.adapter.v_1_1;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.v1_1.ActivityQuesstionAndAnswerDetail;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.SearchQuestion;

import java.util.List;

public class SearchItemAdapter extends BaseMyAdapter<SearchQuestion.QuestionData> implements View.OnClickListener {

	
	
	public SearchItemAdapter(Context context, List<SearchQuestion.QuestionData> list) {
		super(context, list);
	}

	public class ViewHolder{
		private LinearLayout searchLl;
		private TextView contentTv;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.zhuye_wenda_search_listview_item, parent, false);
			holder.searchLl =(LinearLayout) convertView.findViewById(R.id.search_ll);
			// One listener, the adapter, serves every row; the tapped question is identified by
			// the tag set below.
			holder.searchLl.setOnClickListener(this);
			holder.contentTv = (TextView) convertView.findViewById(R.id.search_item_content_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SearchQuestion.QuestionData content = list.get(position);
		if(content != null){
			String contentStr = content.getTitle();
			content.getUid();
			content.getId();
			
			holder.contentTv.setText(contentStr);
			// The tag is reset on each bind, so a recycled row opens the question it now shows.
			holder.searchLl.setTag(content);
		}
		return convertView;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_ll:
				SearchQuestion.QuestionData mData = (SearchQuestion.QuestionData) v.getTag();
				// The id travels as the "qid" extra to ActivityQuesstionAndAnswerDetail.
				String quesId = mData.getId();
				Intent it = new Intent(mContext,ActivityQuesstionAndAnswerDetail.class);
				it.putExtra("qid", quesId);
				mContext.startActivity(it);
				break;
	
			default:
				break;
		}
		
	}
}
