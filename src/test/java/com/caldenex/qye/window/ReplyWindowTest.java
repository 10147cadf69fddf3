/*
 * Builds a ReplyWindow on a Robolectric activity and drives its content view by clicks. The send
 * button passes trimmed, non-blank input to the setOnClickSend listener and otherwise shows a
 * toast. The emoji button reveals the face panel, whose grid edits the input text. Toast text is
 * read back through AppHarness.
 */
package com.caldenex.qye.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.caldenex.qye.AppHarness;
import com.caldenex.qye.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 回复窗口：只发送非空内容；表情面板插入与删除 */
@RunWith(RobolectricTestRunner.class)
public class ReplyWindowTest {

	/**
	 * JUnit runs this after every test, whether it passed or failed.
	 */
	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

	@Test
	public void sendsOnlyNonEmptyTrimmedText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ReplyWindow window = new ReplyWindow(activity);
		final List<String> sent = new ArrayList<>();
		window.setOnClickSend(sent::add);
		View root = window.getContentView();
		EditText input = (EditText) root.findViewById(R.id.et_zy_qz_content_item_content_reply_dialog);

		// Three spaces trim to nothing, so the listener receives no text and the list stays empty.
		input.setText("   ");
		root.findViewById(R.id.iv_reply_window_send).performClick();
		assertTrue(sent.isEmpty());
		assertEquals("回复的内容不能为空", AppHarness.toastText());

		// Leading and trailing spaces are removed before sending, while the full-width question
		// mark inside the text is kept.
		input.setText("  宝宝几个月会翻身？ ");
		root.findViewById(R.id.iv_reply_window_send).performClick();
		assertEquals(List.of("宝宝几个月会翻身？"), sent);
	}

	@Test
	public void emojiPanelInsertsAndDeletes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ReplyWindow window = new ReplyWindow(activity);
		View root = window.getContentView();
		EditText input = (EditText) root.findViewById(R.id.et_zy_qz_content_item_content_reply_dialog);
		root.findViewById(R.id.iv_reply_window_biaoqing).performClick();
		assertEquals(View.VISIBLE, root.findViewById(R.id.reply_window_face_layout).getVisibility());

		input.setText("好");
		GridView grid = find(root.findViewById(R.id.FaceRelativeLayout));
		grid.performItemClick(null, 0, 0);
		String withEmoji = input.getText().toString();
		assertEquals("好:aa:", withEmoji);
		// 最后一格是删除，整个表情一次删掉
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		assertEquals("好", input.getText().toString());
	}

	/**
	 * Depth-first search of the view tree that returns the first GridView it meets, or null if
	 * there is none. This keeps the test independent of how deeply the face layout nests its grid.
	 */
	private static GridView find(View v) {
		if (v instanceof GridView) return (GridView) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				GridView g = find(((android.view.ViewGroup) v).getChildAt(i));
				if (g != null) return g;
			}
		}
		return null;
	}
}
