/*
 * Builds two kinds of dialogs that callers show themselves: a wait dialog with a spinner and
 * message, and a two-button confirm dialog that reports the chosen button through ConfirmDialog.
 */
package com.caldenex.qye.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 对话框工具类
 */
public class DialogUtils {

	/**
	 * 确认对话框的按钮回调，回调前对话框已关闭
	 */
	public interface ConfirmDialog {
		void onOKClick(Dialog dialog);

		void onCancleClick(Dialog dialog);
	}

	/**
	 * 等待对话框：转圈加提示文字，由调用者 show / dismiss
	 */
	public static Dialog getWaitDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16dp converted by UIUtils.dipToPx, used for the outer padding and the gap before the
		// text.
		int padding = UIUtils.dipToPx(context, 16);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		TextView tv = new TextView(context);
		tv.setText(msg);
		tv.setPadding(padding, 0, 0, 0);
		layout.addView(tv);

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Touching outside does not close it, but the back key still cancels it because the dialog
		// stays cancelable.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 确认对话框，由调用者 show
	 */
	public static Dialog confirmDialog(Context context, String msg, String ok, String cancel,
			final ConfirmDialog callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// dismiss runs first, so the callback gets an already closed dialog it may show
				// again or ignore; with a null callback the button only closes it.
				dialog.dismiss();
				if (callback != null) {
					callback.onOKClick(dialog);
				}
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				dialog.dismiss();
				if (callback != null) {
					callback.onCancleClick(dialog);
				}
			}
		});
		return dialog;
	}
}
