/*
 * Helpers shared by the Robolectric tests: start a local BackendServer once and point
 * BaseVolleyPostHttp at it, run the main looper until a condition holds, type into and click views
 * that are shown, pick dates in the popup, and read the latest toast. Screens are chained by
 * taking the intent an activity started and launching it as the system would, which is how signIn
 * goes from login to the main screen. tearDown resets the static image-loader and Volley state so
 * the next test starts from a fresh queue.
 */
package com.caldenex.qye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenex.qye.base.BaseVolleyPostHttp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** 测试与启动共用：后端替身、主线程循环、Toast 文字 */
public class AppHarness {

	/**
	 * Static and shared by every test in the JVM once started.
	 */
	public static BackendServer server;

	/** 启动后端替身并把应用指向它（每个 JVM 一次） */
	public static synchronized BackendServer backend() throws Exception {
		if (server == null) {
			server = new BackendServer();
			// start returns the base URL, which post later prefixes to "index.php?".
			String url = server.start();
			BaseVolleyPostHttp.current_URL = url;
		}
		return server;
	}

	/** 种子用户从启动页经登录页进入主页（种子密码 123456） */
	public static android.support.v4.app.FragmentActivity signIn(String phone) throws Exception {
		backend();
		Activity login = com.caldenex.qye.activity.AccountJobsTest.openLogin();
		type(login, com.caldenex.qye.R.id.et_denglu_userid, phone);
		type(login, com.caldenex.qye.R.id.et_denglu_pwd, "123456");
		click(login, com.caldenex.qye.R.id.bt_dl);
		// Whatever screen the login opens is launched and cast; a sign-in that opens no screen
		// fails inside next.
		return (android.support.v4.app.FragmentActivity) next(login);
	}

	/** 让主线程跑到条件成立（Volley 回调、延时任务），最多 10 秒 */
	public static boolean waitFor(BooleanSupplier done) {
		return waitFor(done, 10000);
	}

	public static boolean waitFor(BooleanSupplier done, long ms) {
		long deadline = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < deadline) {
			// idle runs queued main-thread work, and the sleep gives Volley's background threads
			// time to post their results; the condition is checked after each idle.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Timeout and interrupt both return false rather than throwing, so callers must
				// check the result.
				return false;
			}
		}
		return false;
	}

	/** 应用发出的请求都已送达（Volley 在送达回调之后才把请求移出队列） */
	public static boolean requestsDone() {
		try {
			java.lang.reflect.Field queue = BaseVolleyPostHttp.class.getDeclaredField("mRequestQueue");
			queue.setAccessible(true);
			// A null queue means the app has not sent anything yet, which counts as done.
			if (queue.get(null) == null) return true;
			java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			java.util.Set<?> requests = (java.util.Set<?>) current.get(queue.get(null));
			// RequestQueue takes the same lock on this set when it adds and finishes requests.
			synchronized (requests) {
				return requests.isEmpty();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 像应用一样向后端替身发一个表单请求 */
	public static JsonObject post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		// Arguments alternate key, value; keys go in as given and values are form-encoded, so
		// ("name", "a b") yields "name=a+b".
		for (int i = 0; i < kv.length; i += 2) {
			if (body.length() > 0) body.append('&');
			body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(BaseVolleyPostHttp.current_URL + "index.php?" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			// getInputStream throws on an HTTP error status, and the body must be a JSON object
			// for the parse below.
			in.transferTo(bytes);
		}
		return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
	}

	/** 像宿主一样启动一个界面 */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start, resume and making it visible.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 让启动页的延时走完 */
	public static void passTime(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 等待 from 打开下一个界面，并像系统一样把它启动起来 */
	public static Activity next(Activity from) {
		final Intent[] started = new Intent[1];
		// The intent goes into an array because the lambda can only capture effectively final
		// locals; getNextStartedActivity consumes it, so it is read once per poll.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (started[0] == null) throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
			return launch(cls, started[0]);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 点击界面上显示着的那个 id 的控件 */
	public static void click(Activity a, int id) {
		// Only views that are shown count, so a hidden view with the same id is skipped; the first
		// match in depth-first order wins.
		View v = shown(a.getWindow().getDecorView(), id);
		if (v == null) throw new AssertionError("no shown view " + a.getResources().getResourceEntryName(id));
		v.performClick();
		// Idling afterwards runs whatever the click handler posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View shown(View v, int id) {
		if (v.getId() == id && v.isShown()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shown(((ViewGroup) v).getChildAt(i), id);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** 在弹出的日期选择里选一天并确定 */
	public static void pickDate(Calendar day) {
		// The most recent popup is taken to be the date picker.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup root = (ViewGroup) popup.getContentView();
		find(root, DatePicker.class).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		for (Button b : buttons(root, new java.util.ArrayList<>())) {
			// Every button in the popup whose text equals the label is clicked.
			if ("确定".contentEquals(b.getText())) b.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v)) return cls.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static java.util.List<Button> buttons(View v, java.util.List<Button> out) {
		if (v instanceof Button) out.add((Button) v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttons(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) return null;
		// A toast with no custom view is read as plain text; otherwise the first TextView found
		// depth-first supplies the text.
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
		// 上一个测试的窗口在下一个测试里还会重画（列表要用 ImageLoader）：图片加载器换成这个应用的新配置，不留空
		passTime(100);
		// Destroying first lets initLoadImageConfig install a fresh configuration on the same
		// singleton.
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
		com.caldenex.qye.utils.ImageLoaderImageConfigUtils.initLoadImageConfig(RuntimeEnvironment.getApplication());
		// Volley 把同一地址的请求排在前一个之后，前一个要等主线程送达才算完；这个测试里没送达的
		// 请求会让那个地址一直排队，所以下一个测试用新的请求队列
		try {
			java.lang.reflect.Field queue = BaseVolleyPostHttp.class.getDeclaredField("mRequestQueue");
			queue.setAccessible(true);
			// stop ends the queue's worker threads before both static fields are cleared.
			if (queue.get(null) != null) ((com.android.volley.RequestQueue) queue.get(null)).stop();
			queue.set(null, null);
			java.lang.reflect.Field instance = BaseVolleyPostHttp.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
