/*
 * Emoji picker panel that builds a seven-column grid of every loaded emoji followed by one delete
 * cell. Tapping an emoji only reports it to the OnCorpusSelectedListener, leaving insertion to the
 * caller; tapping delete first edits an EditText found in the same window, then notifies the
 * listener. The emoji list is copied once in init, so emojis loaded later do not appear until a
 * new panel is built.
 */
package com.caldenex.qye.emoj.face;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenex.qye.view.MyGridView;

import java.util.List;

/**
 * 表情面板：格子里列出全部表情，最后一格是“删除”。
 * 选中表情回调onCorpusSelected；删除会去掉同一窗口里输入框光标前的一个表情（或一个字），再回调onCorpusDeleted
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {

	private static final int COLUMNS = 7;

	private List<ChatEmoji> mEmojis;
	private OnCorpusSelectedListener mListener;

	public FaceRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mEmojis = FaceConversionUtil.getInstace().getEmojis(context);
		// 8dp in pixels, used for the grid padding and the row spacing.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		MyGridView grid = new MyGridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setVerticalSpacing(pad);
		grid.setPadding(pad, pad, pad, pad);
		grid.setBackgroundColor(Color.parseColor("#F5F5F5"));
		grid.setAdapter(new FaceAdapter());
		grid.setOnItemClickListener(this);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnCorpusSelectedListener(OnCorpusSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The delete cell sits at index mEmojis.size(), one past the last emoji, because the
		// adapter counts one extra cell.
		if (position == mEmojis.size()) {
			// The text is changed before onCorpusDeleted runs, so the listener already sees the
			// shortened text.
			deleteOne();
			if (mListener != null) {
				mListener.onCorpusDeleted();
			}
		} else if (mListener != null) {
			mListener.onCorpusSelected(mEmojis.get(position));
		}
	}

	// 删除输入框光标前的一个表情；前面不是表情就删一个字
	private void deleteOne() {
		EditText et = findEditText();
		if (et == null) {
			return;
		}
		Editable text = et.getText();
		int end = et.getSelectionEnd();
		// getSelectionEnd returns -1 when the field has no selection, so deletion then works from
		// the end of the text.
		if (end < 0) {
			end = text.length();
		}
		if (end == 0) {
			return;
		}
		int start = end - 1;
		// An ImageSpan ending exactly at the cursor is removed whole, e.g. ":aa:" spanned over
		// 3..7 with the cursor at 7 deletes 3..7; otherwise only the character at end-1 goes.
		ImageSpan[] spans = text.getSpans(end - 1, end, ImageSpan.class);
		for (ImageSpan span : spans) {
			if (text.getSpanEnd(span) == end) {
				start = text.getSpanStart(span);
				break;
			}
		}
		text.delete(start, end);
	}

	// 同一窗口里的输入框，优先取有焦点的
	private EditText findEditText() {
		View root = getRootView();
		// The focused EditText wins; otherwise a depth-first search returns the first EditText in
		// the view tree, or null if there is none.
		View focused = root.findFocus();
		if (focused instanceof EditText) {
			return (EditText) focused;
		}
		return findEditText(root);
	}

	private EditText findEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText et = findEditText(group.getChildAt(i));
				if (et != null) {
					return et;
				}
			}
		}
		return null;
	}

	private class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 最后一格是删除
			return mEmojis.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < mEmojis.size() ? mEmojis.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep image cells and the delete text cell from recycling each other;
			// the instanceof checks in getView also cover a convertView of the wrong kind.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < mEmojis.size() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every cell is 32dp tall and stretches to the column width.
			int size = (int) (32 * getResources().getDisplayMetrics().density);
			if (position < mEmojis.size()) {
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
				iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageResource(mEmojis.get(position).getId());
				return iv;
			}
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(13);
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setText("删除");
			return tv;
		}
	}

	/**
	 * 表情面板的选择回调
	 */
	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoji emoji);

		void onCorpusDeleted();
	}
}
