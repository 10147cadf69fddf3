/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.caldenex.qye.exception;

/**
 * 应用自定义的异常（受检异常），调用者必须处理
 */
public class MyException extends Exception {
	private static final long serialVersionUID = 1L;

	public MyException(String message) {
		super(message);
	}
}
