/*
 * Base for senders: each runs one request and reports the outcome through the callback instead of
 * returning a value.
 */
package com.cyvolio.phone.protocol.sender;

import com.cyvolio.phone.business.BusinessCallback;
import com.cyvolio.phone.protocol.Request;

public abstract class MessageSender {
	
	protected SenderFactory factory;
	
	/**
	 * <p>Discription:发送请求</p>
	 */
	abstract public void handle(Request req,BusinessCallback callback);

}
