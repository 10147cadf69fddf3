/*
 * Callback for postJSON. Each call ends in exactly one of these three outcomes.
 */
package com.caldenex.qye.base;

public interface IRequestResult {
	void requestSuccess(String response);
	void requestFail();
	void requestNetExeption();
}
