/*
 * Launches the app under Robolectric with native graphics, running against the server returned by
 * AppHarness.backend, and can sign in first. It then renders whichever screen follows the splash
 * into a PNG under target/ and prints that screen's class name. When the phone property is set,
 * the login screen is filled in and submitted before the splash launch, so the splash starts after
 * that login. The password defaults to an empty string.
 */
package com.caldenex.qye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.caldenex.qye.activity.LoginActivity;
import com.caldenex.qye.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 宿主：启动后端替身，从启动页打开应用，打印当前界面并存一张截图到 target/。
 * mvn -B -q test -Dtest=Start [-Dphone=13800000001 -Dpassword=123456]
 * 给出手机号和密码时，先在登录页登录，再把应用重新启动一次。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppHarness.backend();
		String phone = System.getProperty("phone");
		// With no phone property the login step is skipped entirely, and the splash starts from
		// whatever state the app already holds.
		if (phone != null) {
			Activity login = AppHarness.launch(LoginActivity.class, new Intent());
			((android.widget.EditText) login.findViewById(R.id.et_denglu_userid)).setText(phone);
			((android.widget.EditText) login.findViewById(R.id.et_denglu_pwd)).setText(System.getProperty("password", ""));
			AppHarness.click(login, R.id.bt_dl);
			AppHarness.next(login);
		}
		// The splash is launched fresh. After the 2100 passed to passTime, next(splash) is
		// expected to return the screen the splash moved on to.
		Activity splash = AppHarness.launch(SplashActivity.class, new Intent());
		AppHarness.passTime(2100);
		Activity screen = AppHarness.next(splash);
		// 让界面的网络请求回来
		AppHarness.waitFor(() -> false, 3000);
		View root = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's current size. The NATIVE graphics mode declared on the
		// class is what lets draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file name carries the screen's simple class name, e.g.
		// target/start-MainActivity.png, so a later run that lands on the same screen overwrites
		// it.
		File png = new File("target/start-" + screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing: " + screen.getClass().getName() + " (screenshot " + png.getAbsolutePath() + ")");
		AppHarness.tearDown();
	}
}
