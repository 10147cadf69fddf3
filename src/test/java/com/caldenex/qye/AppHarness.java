package com.caldenex.qye;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** 测试与启动共用：后端替身、主线程循环、Toast 文字 */
public class AppHarness {

	public static BackendServer server;

	/** 启动后端替身并把应用指向它（每个 JVM 一次） */
	public static synchronized BackendServer backend() throws Exception {
		if (server == null) {
			server = new BackendServer();
			String url = server.start();
			BaseVolleyPostHttp.current_URL = url;
		}
		return server;
	}

	/** 让主线程跑到条件成立（Volley 回调、延时任务），最多 10 秒 */
	public static boolean waitFor(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) return null;
		if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
		return firstText(toast.getView());
	}

	private static String firstText(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = firstText(((ViewGroup) v).getChildAt(i));
				if (s != null) return s;
			}
		}
		return null;
	}

	public static void tearDown() {
		ImageLoader.getInstance().destroy();
	}
}
