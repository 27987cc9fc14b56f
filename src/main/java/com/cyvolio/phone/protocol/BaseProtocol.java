/*
 * Base class for request executors. It holds the SenderFactory that subclasses use to obtain
 * senders, and declares execute, which takes a Request together with its callback.
 */
package com.cyvolio.phone.protocol;

import com.cyvolio.phone.business.BusinessCallback;
import com.cyvolio.phone.protocol.sender.SenderFactory;

public abstract class BaseProtocol {

	protected SenderFactory senderFactory;

	public BaseProtocol(SenderFactory senderFactory) {
		this.senderFactory = senderFactory;
	}

	public abstract void execute(Request request, BusinessCallback businessCallback);

}
