/*
 * Shared HTTP timeouts in milliseconds: five seconds to connect and fifty seconds of socket
 * inactivity.
 */
package com.cyvolio.phone.protocol.sender.handler;

public class HttpTimeouts {


	public final static int shortTimeout = 5000;
	
	/**
	 * 连接超时
	 */
	public final static int connectTimeout = 5000;
	
	/**
	 * 通讯超时
	 */
	public final static int socketTimeout = 50000;
	
}
