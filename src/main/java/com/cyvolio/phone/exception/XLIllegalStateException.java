/*
 * Unchecked exception for illegal state, with no-argument and message constructors.
 */
package com.cyvolio.phone.exception;

/**
 * 非法状态异常
 */
public class XLIllegalStateException extends RuntimeException {

	public XLIllegalStateException() {}

	public XLIllegalStateException(String detailMessage) {
		super(detailMessage);
	}
}
