/*
 * Unchecked exception for decoding failures. Its four constructors let a caller supply a message,
 * a cause, both, or neither.
 */
package com.cyvolio.phone.exception;

/**
 * 解码失败所对应的异常
 */
public class XLFailDecodingException extends RuntimeException {
	private static final long serialVersionUID = -4336543067752530794L;

	public XLFailDecodingException() {}

	public XLFailDecodingException(String detailMessage) {
		super(detailMessage);
	}

	public XLFailDecodingException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public XLFailDecodingException(Throwable throwable) {
		super(throwable);
	}
}
