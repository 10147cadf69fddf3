/*
 * Lists health-evaluation questions, each row holding the question text and two radio buttons that
 * post iscorrect 1 or 0. The chosen answers are kept in mAnswers by question id, and getView reads
 * them back so recycled rows show the right choice. Each click also posts the answer to
 * m=Issue&a=answer through BaseVolleyPostHttp and reports the outcome with a toast. list is
 * inherited from BaseMyAdapter.
 */
package com.caldenex.qye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.base.BaseMyAdapter;
import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.caldenex.qye.base.IRequestResult;
import com.caldenex.qye.bean.GetAnswer;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthListAdapter extends BaseMyAdapter<GetAnswer.GetAnswerData> {

	private LayoutInflater mInflater;

	private Context mContext;

	/**
	 * Chosen answer per question id (getAnid): TRUE for the first button, FALSE for the second,
	 * and a missing key means unanswered. It is held only in memory for this adapter's lifetime.
	 */
	private Map<String, Boolean> mAnswers = new HashMap<String, Boolean>();

	public HealthListAdapter(Context context, List<GetAnswer.GetAnswerData> list) {
		super(context, list);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.zhuye_yuer_health_evaluation_item_helalth, parent,
					false);
			holder = new ViewHolder();

			holder.tv = (TextView) convertView
					.findViewById(R.id.tv_zhuye_yuer_health_evaluation_item_helalth_content);
			holder.ll = (LinearLayout) convertView
					.findViewById(R.id.ll_zhuye_yuer_health_evaluation_item_helalth_overall);
			holder.rb1 = (RadioButton) convertView
					.findViewById(R.id.rb_zhuye_yuer_health_evaluation_item_helalth_correct);
			holder.rb2 = (RadioButton) convertView
					.findViewById(R.id.rb_zhuye_yuer_health_evaluation_item_helalth_error);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// alternating row background, applied to recycled rows too
		if (position % 2 == 0) {
			holder.ll.setBackgroundResource(R.color.qiaoyuer_backgroud_white);
		} else {
			holder.ll.setBackgroundResource(R.color.qiaoyuer_backgroud_grey0);
		}
		// Restores the checked state from mAnswers rather than from the recycled view. With no
		// entry both buttons are cleared, TRUE checks only rb1, and FALSE checks only rb2.
		Boolean answer = mAnswers.get(list.get(position).getAnid());
		holder.rb1.setChecked(answer != null && answer);
		holder.rb2.setChecked(answer != null && !answer);
		// Listeners are reassigned on every getView, not only on inflate, so the captured position
		// refers to the row the view currently shows.
		holder.rb1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path="m=Issue&a=answer";
				final Map<String, String> params = new HashMap<String, String>();
				params.clear();
				// uid falls back to an empty string when no value is stored.
				params.put("uid", PrefUtils.getString(mContext, "uid", ""));
				params.put("issueid", list.get(position).getAnid());
				params.put("iscorrect", "1");
				// The choice is stored before the request is sent, so the row keeps it even if the
				// post fails or the network errors.
				mAnswers.put(list.get(position).getAnid(), Boolean.TRUE);
				BaseVolleyPostHttp.getInstance(mContext).postJSON(mContext,
						path, params, new IRequestResult() {
							
							@Override
							public void requestSuccess(String req) {
								try {
									JSONObject jsonObject=new JSONObject(req);
									int code = jsonObject.getInt("code");
									// Only a response whose code field is 10000 shows the success
									// toast, and any other code is silent. A body that is not
									// JSON, or that lacks an integer code, only prints the stack
									// trace.
									if(10000==code)
									{
										ToastUtils.showSuccessToast(mContext, "ok");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void requestNetExeption() {
								// A network failure and a request failure each show a different
								// error string.
								ToastUtils.showErrorToast(mContext, mContext.getString(R.string.net_conected_error));
							}
							
							@Override
							public void requestFail() {
								ToastUtils.showErrorToast(mContext, mContext.getString(R.string.net_error));
							}
						});
			}
		});
		// Same flow as rb1, except it posts iscorrect 0 and stores FALSE.
		holder.rb2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String path="m=Issue&a=answer";
				final Map<String, String> params = new HashMap<String, String>();
				params.clear();
				params.put("uid", PrefUtils.getString(mContext, "uid", ""));
				params.put("issueid", list.get(position).getAnid());
				params.put("iscorrect", "0");
				mAnswers.put(list.get(position).getAnid(), Boolean.FALSE);
				BaseVolleyPostHttp.getInstance(mContext).postJSON(mContext,
						path, params, new IRequestResult() {
							
							@Override
							public void requestSuccess(String req) {
								try {
									JSONObject jsonObject=new JSONObject(req);
									int code = jsonObject.getInt("code");
									if(10000==code)
									{
										ToastUtils.showSuccessToast(mContext, "ok");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void requestNetExeption() {
								ToastUtils.showErrorToast(mContext, mContext.getString(R.string.net_conected_error));
							}
							
							@Override
							public void requestFail() {
								ToastUtils.showErrorToast(mContext, mContext.getString(R.string.net_error));
							}
						});
			}
		});
		holder.tv.setText(list.get(position).getQuestions());
		return convertView;
	}

	private class ViewHolder {

		public TextView tv;
		public LinearLayout ll;
		public RadioButton rb1;
		public RadioButton rb2;
	}
}
