/*
 * A RadioGroup that also keeps RadioButtons nested inside child layouts mutually exclusive. When a
 * view group is added as a child, its subtree is searched. Each nested button gets an id if it
 * lacks one, plus a listener that routes its check into check(id). check runs with a reentrancy
 * flag set, so the state changes the group makes do not loop back through that listener.
 */
package com.caldenex.qye.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 支持嵌套的RadioGroup：RadioButton可以放在子布局（如带角标的RelativeLayout）里，
 * 仍然互斥并通知OnCheckedChangeListener
 */
public class MyRadioGroup extends RadioGroup {

	// 防止check过程中嵌套按钮的回调再次进入
	private boolean mProtectFromCheckedChange = false;

	private final CompoundButton.OnCheckedChangeListener mNestedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecks are ignored, as are callbacks fired while check is already running.
			if (!isChecked || mProtectFromCheckedChange) {
				return;
			}
			check(buttonView.getId());
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// 直接子RadioButton由RadioGroup自己管理，这里只处理嵌套在子布局中的
		if (!(child instanceof RadioButton) && child instanceof ViewGroup) {
			bindNested((ViewGroup) child);
		}
	}

	private void bindNested(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof RadioButton) {
				// check works by id, so each nested button without one gets a generated unique id.
				if (v.getId() == View.NO_ID) {
					v.setId(View.generateViewId());
				}
				RadioButton rb = (RadioButton) v;
				// This replaces any listener the button already had.
				rb.setOnCheckedChangeListener(mNestedListener);
				if (rb.isChecked()) {
					// A button that was already checked in the layout becomes the group's
					// selection.
					check(rb.getId());
				}
			} else if (v instanceof ViewGroup) {
				bindNested((ViewGroup) v);
			}
		}
	}

	@Override
	public void check(int id) {
		boolean old = mProtectFromCheckedChange;
		mProtectFromCheckedChange = true;
		super.check(id);
		// Restoring the previous value, not false, keeps the flag set when check is re-entered
		// from inside another check.
		mProtectFromCheckedChange = old;
	}
}
