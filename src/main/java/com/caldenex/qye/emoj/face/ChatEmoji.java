/*
 * One emoji: drawable resource id, the text code it replaces, and the resource name, all set only
 * by the constructor.
 */
package com.caldenex.qye.emoj.face;

/**
 * 一个表情：图片资源、文字代码（如 :aa: ）和资源名
 */
public class ChatEmoji {

	/** 表情图片资源id */
	private int id;
	/** 表情在文字中的代码 */
	private String character;
	/** 表情资源名 */
	private String faceName;

	public ChatEmoji(int id, String character, String faceName) {
		this.id = id;
		this.character = character;
		this.faceName = faceName;
	}

	public int getId() {
		return id;
	}

	public String getCharacter() {
		return character;
	}

}
