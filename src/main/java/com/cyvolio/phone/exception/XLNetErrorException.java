/*
 * Unchecked exception that carries an IOException as its cause.
 */
package com.cyvolio.phone.exception;

import java.io.IOException;

/**
 * 网络异常
 */
public class XLNetErrorException extends RuntimeException {

	public XLNetErrorException(IOException e) {
		super(e);
	}
}
