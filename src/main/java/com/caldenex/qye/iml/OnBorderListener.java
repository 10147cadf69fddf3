/*
 * Declares two no-argument callbacks, onBottom and onTop, for implementers.
 */
package com.caldenex.qye.iml;

public interface OnBorderListener {
	void onBottom();

	void onTop();
}
