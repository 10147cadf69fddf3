/*
 * Shows toasts in three forms: an image-and-text layout centered on screen, an image-only sign
 * layout centered with a UIUtils.dipToPx(ctx, 40) vertical offset, or a plain long system toast.
 * showToast, showSuccessToast and showErrorToast all end in showToast1, differing only in the icon
 * id they pass.
 */
package com.caldenex.qye.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenex.qye.R;

/**
 * @Description 自定义Toast
 */
@SuppressLint("InflateParams")
public class ToastUtils {

	public static void showToast(Context context, String msg) {
		showToast2(context, msg);
	}

	public static void showSuccessToast(Context context, String msg) {
		showToast1(context, msg, R.drawable.success);
	}

	public static void showErrorToast(Context context, String msg) {
		showToast1(context, msg, R.drawable.error);
	}

	private static void showToast1(Context context, String msg, int imgId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null root drops the layout root's own layout params, which the
		// InflateParams suppression on the class allows.
		View lLayout = inflater.inflate(R.layout.toast_image_text, null);

		ImageView imageView = (ImageView) lLayout.findViewById(R.id.toast_img);
		// The -1 passed by showToast2 takes the GONE branch, so plain messages show text without
		// an icon.
		if (imgId > 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(imgId);
		} else {
			imageView.setVisibility(View.GONE);
		}

		TextView tv = (TextView) lLayout.findViewById(R.id.toast_text);
		tv.setText(msg);

		// The toast is built on the application context while the view was inflated from the
		// caller's context.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(lLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(100);

		toast.show();
	}

	  private static void showToast2(Context context, String msg) {
	        showToast1(context, msg, -1);
	    }
	  
	  public static void showSignToast(Context ctx, int imageId) {
		  LayoutInflater inflater = LayoutInflater.from(ctx);
	        View lLayout = inflater.inflate(R.layout.toast_sign_in_layout, null);
	        
	        ImageView imageView = (ImageView) lLayout.findViewById(R.id.toast_background);
	        imageView.setImageResource(imageId);
	        
	        Toast toast = new Toast(ctx.getApplicationContext());
	        toast.setView(lLayout);
	        toast.setGravity(Gravity.CENTER, 0, UIUtils.dipToPx(ctx, 40));
	        toast.setDuration(100);
	        toast.show();
	  }
	  
	  public static void showSystemToast(Context ctx, String msg) {
			Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
		}

}
