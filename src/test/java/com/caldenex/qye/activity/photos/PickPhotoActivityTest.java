/*
 * Robolectric test of the photo picker's selection cap. A fake media provider serves three images
 * in one album, and the picker opens on that album with a cap of two. The test clicks the pick
 * button on all three cells, then checks that the counter stays at the cap, a toast names the
 * limit and the finish button stays enabled.
 */
package com.caldenex.qye.activity.photos;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.caldenex.qye.AppHarness;
import com.caldenex.qye.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 选图：超过最多张数时拒绝并提示 */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoActivityTest {

	/** 相册里的三张图（测试用的媒体库） */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Columns follow the caller's projection, and each row supplies five values, so
			// MatrixCursor.addRow throws unless the projection has exactly five columns.
			MatrixCursor c = new MatrixCursor(projection);
			// Only the external images URI gets rows; any other URI gets an empty cursor with the
			// same columns.
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				for (int i = 1; i <= 3; i++) {
					// The fourth value is the album name the test later asks for, and the last
					// value falls as i rises (999, 998, 997).
					c.addRow(new Object[] { i, "/sdcard/DCIM/" + i + ".jpg", "photo" + i, "相机", 1000 - i });
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@After
	public void tearDown() {
		// Resets the harness after each test so the next one starts fresh.
		AppHarness.tearDown();
	}

	@Test
	public void refusesPicksBeyondMaxCount() {
		// Registering under the MediaStore authority routes the activity's image queries to Media
		// instead of a real media store.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// The album name matches the fourth value of every row, and a maxCount of 2 against three
		// photos means the third pick must be refused.
		Intent intent = new Intent().putExtra(PickFolderActivity.ALBUM_NAME, "相机").putExtra("maxCount", 2);
		PickPhotoActivity pick = AppHarness.launch(PickPhotoActivity.class, intent);
		GridView grid = (GridView) pick.findViewById(R.id.photo_grid);
		// Rows may load after launch, so this blocks until the adapter holds all three.
		AppHarness.waitFor(() -> grid.getAdapter().getCount() == 3);
		// 网格按顺序取格子（第 0 格在取第 1 格时才绑定）
		View[] cells = new View[3];
		for (int i = 0; i < 3; i++) {
			// Passing null as the recycled view makes the adapter build a new cell for each
			// position.
			cells[i] = grid.getAdapter().getView(i, null, grid);
		}
		for (View cell : cells) {
			cell.findViewById(R.id.pick_btn).performClick();
		}
		TextView counter = (TextView) pick.findViewById(R.id.pick_photo_max_num_txt);
		// Two of three clicks were accepted, so the counter reads 2 of 2.
		assertEquals("2/2", counter.getText().toString());
		assertEquals("最多支持2张图片上传", AppHarness.toastText());
		assertEquals(true, pick.findViewById(R.id.pick_photo_finish).isEnabled());
	}
}
