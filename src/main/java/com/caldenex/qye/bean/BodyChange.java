/*
 * Reference height and weight for one month of age; month is an int while both measures stay as
 * text.
 */
package com.caldenex.qye.bean;

import java.io.Serializable;

/**
 * 宝宝各月龄的身高体重参考值（来自 assets 中的 json）
 */
public class BodyChange implements Serializable {
	private static final long serialVersionUID = 1L;

	private int month;
	/**
	 * Kept as a string, so callers parse it before any numeric use.
	 */
	private String height;
	private String weight;

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
