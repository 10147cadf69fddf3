/*
 * Shows the daily task list, marking each task done or not done from its isno flag, and opens
 * ActivityEveryDayTask for the tapped row. The adapter itself is the click listener of every row
 * and remembers the tapped view. It expects the hosting Activity to pass its own onActivityResult
 * through to this adapter. A finished task is then flipped to done both on screen and in the data.
 */
package com.caldenex.qye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.activity.extended.ActivityEveryDayTask;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.bean.GetTask;

import java.util.List;

public class HealthTasksAdapter extends BaseMyAdapter<GetTask.GetTaskData> implements
		View.OnClickListener {

	private LayoutInflater mInflater;

	private Context mContext;

	/**
	 * Row layout tapped last. onActivityResult updates its child views, so onClick must set it
	 * before a result arrives.
	 */
	private View mClickedView;
	private final int ACTION_MAKE_TASK = 0x1001;

	public HealthTasksAdapter(Context context, List<GetTask.GetTaskData> list) {
		super(context, list);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.zhuye_yuer_health_evaluation_item_task, parent,
					false);
			holder = new ViewHolder();

			holder.tv = (TextView) convertView
					.findViewById(R.id.tv_zhuye_yuer_health_evaluation_item_task_content);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll_zhuye_yuer_health_evaluation_item_task_overall);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.tv_zhuye_yuer_health_evaluation_item_task_failure);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.iv_zhuye_yuer_health_evaluation_item_task_Success);
			// Listener attached once per inflated row; the data each click needs travels in the
			// view tags set below.
			holder.ll.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null && list.size() > 0) {
			GetTask.GetTaskData mBean = list.get(position);
			int isno = mBean.getIsno();
			// isno 0 shows the failure text and hides the success icon; any other value does the
			// reverse.
			if (isno == 0) {
				holder.iv.setVisibility(View.GONE);
				holder.tv1.setVisibility(View.VISIBLE);
			} else {
				holder.iv.setVisibility(View.VISIBLE);
				holder.tv1.setVisibility(View.GONE);
			}
			String title = mBean.getTitle();
			holder.tv.setText(title);
			// tv1 carries the row position and ll carries the bean. onActivityResult and onClick
			// read these back respectively.
			holder.tv1.setTag(position);
			holder.ll.setTag(mBean);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_zhuye_yuer_health_evaluation_item_task_overall:
			GetTask.GetTaskData tag = (GetTask.GetTaskData) v.getTag();
			if (tag != null) {
				Intent it = new Intent(mContext, ActivityEveryDayTask.class);
				it.putExtra("art_id", tag.getArticleid());
				((Activity) mContext).startActivityForResult(it,
						ACTION_MAKE_TASK);
				mClickedView = v;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs only when the owner calls it. It acts only on ACTION_MAKE_TASK with RESULT_OK, non-null
	 * data and an isFinish extra of true.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ACTION_MAKE_TASK:
			if (Activity.RESULT_OK == resultCode) {
				if (null != data) {
					boolean isFinish = data.getBooleanExtra("isFinish", false);
					if (isFinish) {
						View findViewById = mClickedView
								.findViewById(R.id.tv_zhuye_yuer_health_evaluation_item_task_failure);
						findViewById.setVisibility(View.GONE);
						int position = (Integer) findViewById.getTag();
						mClickedView
								.findViewById(
										R.id.iv_zhuye_yuer_health_evaluation_item_task_Success)
								.setVisibility(View.VISIBLE);
						// Also writes isno 1 into the bean, so the getView that
						// notifyDataSetChanged triggers keeps the row shown as done.
						list.get(position).setIsno(1);
						notifyDataSetChanged();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private class ViewHolder {

		public TextView tv;
		public LinearLayout ll;
		public TextView tv1;
		public ImageView iv;
	}
}
