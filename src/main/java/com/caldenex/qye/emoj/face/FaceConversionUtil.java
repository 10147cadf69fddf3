/*
 * Loads the emoji table from assets once into a shared singleton and uses it to turn emoji codes
 * in text into inline images. getFileText fills a code-to-emoji map and an ordered list; getEmojis
 * hands out a copy of the list, and getExpressionString scans text with FACE_PATTERN and wraps
 * each known code in an ImageSpan. Both of those load the table first, so callers need no set call
 * order, and the shared state is guarded by the instance lock.
 */
package com.caldenex.qye.emoj.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：读取assets/emoji表（每行“资源名,代码”），把文字中的表情代码换成表情图片
 */
public class FaceConversionUtil {

	/** assets中的表情表 */
	private static final String EMOJI_FILE = "emoji";
	/** 表情代码的格式，如 :aa: */
	private static final Pattern FACE_PATTERN = Pattern.compile(":[A-Za-z0-9_]+:");

	private static FaceConversionUtil mFaceConversionUtil;

	/** 代码 -> 表情 */
	private final Map<String, ChatEmoji> emojiMap = new HashMap<String, ChatEmoji>();
	/** 按表中顺序的全部表情 */
	private final List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	/**
	 * Set only after the whole file was read; after an IOException it stays false and the next
	 * call reads the file again.
	 */
	private boolean inited = false;

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/** 表情表是否已读取 */
	public synchronized boolean hasInitEmoji() {
		return inited;
	}

	/** 读取表情表（只读一次） */
	public synchronized void getFileText(Context context) {
		if (inited) {
			return;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(EMOJI_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Only the whole line is trimmed, so spaces around the comma stay part of the name
				// and code; fields after the second are ignored.
				String[] parts = line.trim().split(",");
				if (parts.length < 2) {
					continue;
				}
				int resId = context.getResources().getIdentifier(parts[0], "drawable", context.getPackageName());
				if (resId != 0) {
					ChatEmoji emoji = new ChatEmoji(resId, parts[1], parts[0]);
					// A repeated code keeps the last entry in the map but appears twice in the
					// list.
					emojiMap.put(parts[1], emoji);
					emojis.add(emoji);
				}
			}
			inited = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 全部表情，供表情面板显示 */
	public synchronized List<ChatEmoji> getEmojis(Context context) {
		getFileText(context);
		return new ArrayList<ChatEmoji>(emojis);
	}

	/**
	 * 把str中的表情代码换成表情图片，不认识的代码保持原样
	 */
	public CharSequence getExpressionString(Context context, String str) {
		getFileText(context);
		SpannableString spannable = new SpannableString(str);
		// 20dp in pixels, e.g. 40 px at density 2.0.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		Matcher matcher = FACE_PATTERN.matcher(str);
		int start = 0;
		while (matcher.find(start)) {
			ChatEmoji emoji;
			synchronized (this) {
				emoji = emojiMap.get(matcher.group());
			}
			if (emoji == null) {
				// Backing up one character lets the closing colon of an unknown code open the next
				// one, e.g. in ":x:aa:" the unknown ":x:" is skipped and ":aa:" still matches;
				// start still moves forward, so the loop ends.
				start = matcher.end() - 1;
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(emoji.getId());
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = matcher.end();
		}
		return spannable;
	}
}
