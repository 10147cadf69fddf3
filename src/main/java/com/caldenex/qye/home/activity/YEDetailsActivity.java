/*
 * Shows a detail screen whose title and horizontal tab strip depend on the stored "state"
 * preference and the "dateType" intent extra. onCreate sets the layout, looks up the views, reads
 * the extra, and then calls setView. setView picks which of three HorizontalListViews is visible
 * and gives it an adapter. State "1" gives a 40-week strip or a 280-day strip, depending on
 * dateType, while state "2" gives a 2190-day strip. Each adapter reuses recycled rows through a
 * ViewHolder kept in the view tag, and builds its labels from the row position alone.
 */
package com.caldenex.qye.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldenex.qye.R;
import com.caldenex.qye.utils.PrefUtils;
import com.caldenex.qye.view.HorizontalListView;

public class YEDetailsActivity extends Activity {

	/**
	 * Three alternative strips: each branch of setView makes one of them VISIBLE and hides the
	 * other two.
	 */
	private HorizontalListView hlv_zhuye_yuer_details_tab_week;
	private HorizontalListView hlv_zhuye_yuer_details_tab_day_hy;
	private HorizontalListView hlv_zhuye_yuer_details_tab_day_mm;
	private Button backBtn;
	private LinearLayout ll;
	/**
	 * Filled by getData from the intent extras; setView compares it against "week" and "day", so
	 * null or any other value leaves the state-"1" strips without an adapter.
	 */
	private String dateType;
	private TextView titleTv;

	Bundle bundle1 = new Bundle();

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before initView, because findViewById only searches the content view set here.
		setContentView(R.layout.zhuye_yuer_details);
		initView();
		// Must run before setView, which branches on the dateType read here.
		getData();
		initData();
		setView();
	}

	public void initView() {
		backBtn = (Button) findViewById(R.id.bt_zhuye_yuer_details_return);
		titleTv = (TextView) findViewById(R.id.tv_zhuye_yuer_details_title);
		WebView webView = (WebView) findViewById(R.id.webView);
		ListView comment = (ListView) findViewById(R.id.lv_zhuye_yuer_details_comment);
		
		// 妈咪列表HorizontalListView
		hlv_zhuye_yuer_details_tab_week = (HorizontalListView) findViewById(R.id.hlv_zhuye_yuer_details_tab_week);
		hlv_zhuye_yuer_details_tab_day_hy = (HorizontalListView) findViewById(R.id.hlv_zhuye_yuer_details_tab_day_hy);
		hlv_zhuye_yuer_details_tab_day_mm = (HorizontalListView) findViewById(R.id.hlv_zhuye_yuer_details_tab_day_mm);
		
		// Inflated with a null parent, so this header is not attached to the screen here; it is
		// only held in the ll field.
		ll = (LinearLayout) getLayoutInflater().inflate(
				R.layout.zhuye_yuer_list_details_item_head, null);

		WebView wv = (WebView) ll
				.findViewById(R.id.wv_zhuye_yuer_details_content);
		
		TextView pinglun = (TextView) ll
				.findViewById(R.id.tv_zhuye_yuer_details_comment);
		TextView xihuan = (TextView) ll
				.findViewById(R.id.tv_zhuye_yuer_deatils_praise);
	}

	public void getData() {
		// The launching intent must carry extras, because this bundle is used without a null
		// check.
		Bundle bundle = this.getIntent().getExtras();
		dateType = bundle.getString("dateType");
		
		if(dateType != null){
			
		}else{
			
		}
	}

	public void setView() {
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YEDetailsActivity.this.finish();
			}
		});
		
		// The preference default is "", so a missing "state" matches neither "1" nor "2", and only
		// the back button gets wired up.
		if("1".equals(PrefUtils.getString(YEDetailsActivity.this, "state", ""))){// 准妈妈
			titleTv.setText("准妈妈身体变化");
			// For state "1", dateType chooses the strip; when it is neither "week" nor "day", the
			// title is set but no strip gets an adapter.
			if("week".equals(dateType)){
				hlv_zhuye_yuer_details_tab_week.setVisibility(View.VISIBLE);
				hlv_zhuye_yuer_details_tab_day_mm.setVisibility(View.GONE);
				hlv_zhuye_yuer_details_tab_day_hy.setVisibility(View.GONE);
				
				hlv_zhuye_yuer_details_tab_week.setAdapter(new MyHLVAdapterWeek());
			}else if("day".equals(dateType)){
				
				hlv_zhuye_yuer_details_tab_week.setVisibility(View.GONE);
				hlv_zhuye_yuer_details_tab_day_mm.setVisibility(View.GONE);
				hlv_zhuye_yuer_details_tab_day_hy.setVisibility(View.VISIBLE);
				hlv_zhuye_yuer_details_tab_day_hy.setAdapter(new MyHLVAdapterDayHY());
			}
		}else if("2".equals(PrefUtils.getString(YEDetailsActivity.this, "state", ""))){
			titleTv.setText("宝宝变化");
			
			hlv_zhuye_yuer_details_tab_week.setVisibility(View.GONE);
			hlv_zhuye_yuer_details_tab_day_mm.setVisibility(View.VISIBLE);
			hlv_zhuye_yuer_details_tab_day_hy.setVisibility(View.GONE);
			
			hlv_zhuye_yuer_details_tab_day_mm.setAdapter(new MyHLVAdapterDayMM());
			
		}
	}
	
	public void initData() {
		
		
	}
	class MyHLVAdapterWeek extends BaseAdapter {
		@Override
		public int getCount() {
			// Fixed at 40 rows, labelled 孕1周 through 孕40周; getItem returns null, so rows are built
			// from the position only.
			return 40;
		}

		@Override
		public Object getItem(int paramInt) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Only a fresh row inflates its layout and looks up its child; a recycled row gets its
			// holder back from the tag set below.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.zhuye_yuer_list_details_item_tab, parent, false);
				holder = new ViewHolder();
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_zhuye_yuer_details_tab);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Position is zero-based, so position 0 shows "孕1周" and position 39 shows "孕40周".
			holder.time.setText("孕" + (position+1 ) + "周");

			

			return convertView;
		}

		private class ViewHolder {
			public TextView time;
		}

	}
	
	
	class MyHLVAdapterDayHY extends BaseAdapter {
		@Override
		public int getCount() {
			// 280 rows, that is 40 weeks of 7 days, matching the week strip's 40 rows.
			return 280;
		}

		@Override
		public Object getItem(int paramInt) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.zhuye_yuer_list_details_item_tab_hy, parent, false);
				
				holder.time1 = (TextView) convertView
						.findViewById(R.id.tv_zhuye_yuer_details_tab_hy1);
				holder.time2 = (TextView) convertView
						.findViewById(R.id.tv_zhuye_yuer_details_tab_hy2);
				holder.tabBlockLl = (LinearLayout) convertView
						.findViewById(R.id.ll_tv_zhuye_yuer_details_tab_hy);
					
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Splits the zero-based position into week and day, for example position 9 gives 9/7+1
			// = 2 and 9%7+1 = 3, so "2周3天", and time2 shows "10日"; the last position, 279, gives
			// "40周7天" and "280日".
			holder.time1.setText((position / 7 + 1) + "周" + (position % 7 + 1) + "天");
			
			holder.time2.setText((position + 1) + "日");
			
			// The listener is set again on every bind so that it captures this row's view,
			// even when the view is recycled. It gives the child that is this row the selected
			// shape and every other child the unselected shape.
			final View rowView = convertView;
			holder.tabBlockLl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walks only the children currently attached to the parent, so rows scrolled
					// off screen are not restyled; the background goes on the whole row view, not
					// on tabBlockLl.
					for (int i = 0; i < parent.getChildCount(); i++) {   
			            View v1 = parent.getChildAt(i);   
			            if (v1 == rowView) {   
			            	v1.setBackgroundResource(R.drawable.shape_green_btn);   
			            } else {   
			            	v1.setBackgroundResource(R.drawable.shape_green_unselect_btn);   
			            }   
			        }
				}
				
			});

			return convertView;
		}

		private class ViewHolder {
			public TextView time1;
			public TextView time2;
			public LinearLayout tabBlockLl;
		}

	}
	
	class MyHLVAdapterDayMM extends BaseAdapter {
		/**
		 * 365 * 6 = 2190 rows, returned as-is by getCount.
		 */
		int size = 365 * 6;

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int paramInt) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.zhuye_yuer_list_details_item_tab_mm, parent,
						false);
				holder = new ViewHolder();
				holder.time1 = (TextView) convertView
						.findViewById(R.id.tv_zhuye_yuer_details_tab_mm1);

				holder.time2 = (TextView) convertView
						.findViewById(R.id.tv_zhuye_yuer_details_tab_mm2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Same week/day split as the 280-day strip, but running further, for example the last
			// position, 2189, gives 2189/7+1 = 313 and 2189%7+1 = 6, so "313周6天" and "2190日".
			holder.time1.setText((position / 7 + 1) + "周" + (position % 7 + 1)
					+ "天");

			holder.time2.setText((position + 1) + "日");

			return convertView;
		}

		private class ViewHolder {
			public TextView time1;
			public TextView time2;
		}

	}

}
