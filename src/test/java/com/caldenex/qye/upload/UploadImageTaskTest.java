/*
 * Runs UploadImageTask synchronously against the harness backend. One test posts three fields and
 * a PNG to a user-update route, then checks the stored user and fetches the uploaded image back.
 * The other posts to an unknown route and expects the status code in uploadFail. The callback
 * writes its results into two instance arrays that the assertions read after run() returns.
 */
package com.caldenex.qye.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.caldenex.qye.AppHarness;
import com.caldenex.qye.activity.photos.ReleaseTableImage;
import com.caldenex.qye.base.BaseVolleyPostHttp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** 图文上传：每个字段和文件都发出去，失败时回报状态码 */
@RunWith(RobolectricTestRunner.class)
public class UploadImageTaskTest {

	private BackendServer server;
	private Context context;
	/**
	 * One-slot holder the anonymous callback can write to; it stays null unless uploadSuccess
	 * fires.
	 */
	private final String[] success = new String[1];
	/**
	 * Slot 0 takes the error message and slot 1 the status code.
	 */
	private final Object[] failure = new Object[2];

	@Before
	public void setUp() throws Exception {
		server = AppHarness.backend();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

	private UploadImageTask task(String path, Map<String, Object> fields, ArrayList<ReleaseTableImage> images) {
		// The task URL and the later image fetch share the same current_URL base, so the stored
		// relative path resolves against it.
		UploadImageTask task = new UploadImageTask(context, BaseVolleyPostHttp.current_URL + "index.php?" + path, fields, images);
		task.setContextUploadCallBack(new UploadImageTask.ContextUploadCallBack() {
			public void uploadSuccess(String result, String hashCode) {
				success[0] = result;
			}

			public void uploadFail(String errMsg, int errCode) {
				failure[0] = errMsg;
				failure[1] = errCode;
			}
		});
		return task;
	}

	@Test
	public void postsFieldsAndImage() throws Exception {
		File photo = new File(context.getCacheDir(), "avatar.png");
		// A 40 by 30 red bitmap saved as PNG gives the task a real image file on disk to send.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ReleaseTableImage image = new ReleaseTableImage();
		image.setImage_local_path(photo.getAbsolutePath());
		ArrayList<ReleaseTableImage> images = new ArrayList<>();
		images.add(image);
		Map<String, Object> fields = new HashMap<>();
		// The uid comes from the backend so the update targets an existing user.
		fields.put("uid", server.userByMobile("13800000001").get("uid"));
		fields.put("nickname", "小雨的妈妈");
		fields.put("city", "杭州");

		// run() executes on this thread, so the callback has fired before the assertions below.
		task("m=Users&a=updateUserExtended", fields, images).run();

		assertNotNull(success[0]);
		assertEquals(10000, new JSONObject(success[0]).getInt("code"));
		Map<String, String> user = server.userByMobile("13800000001");
		assertEquals("小雨的妈妈", user.get("nickname"));
		assertEquals("杭州", user.get("city"));
		String photourl = user.get("photourl");
		// The server stores a relative path under attachments/upload/, which is appended to the
		// base URL below.
		assertTrue(photourl.startsWith("attachments/upload/"));
		// 上传的图片能按地址取回
		try (InputStream in = new URL(BaseVolleyPostHttp.current_URL + photourl).openStream()) {
			ByteArrayOutputStream got = new ByteArrayOutputStream();
			// Reads the whole body so its leading bytes can be compared.
			in.transferTo(got);
			// 发出去的是压缩后的 JPEG 副本
			assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, java.util.Arrays.copyOf(got.toByteArray(), 2));
		}
	}

	@Test
	public void reportsHttpFailure() {
		Map<String, Object> fields = new HashMap<>();
		fields.put("uid", "1");
		// No image list is given, and the unknown module and action make the backend answer 404.
		task("m=Nothing&a=here", fields, null).run();
		assertEquals(404, failure[1]);
		// success stays null, showing the success callback never ran.
		assertEquals(null, success[0]);
	}
}
