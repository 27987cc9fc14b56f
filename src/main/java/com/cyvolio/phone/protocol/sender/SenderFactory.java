/*
 * Contract for choosing which sender handles a given request.
 */
package com.cyvolio.phone.protocol.sender;

import com.cyvolio.phone.protocol.Request;

public interface SenderFactory {
	
	/**
	 * 时请求得到响应的Sender
	 */
	public MessageSender create(Request req);

}
