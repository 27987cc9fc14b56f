/*
 * Runs each Request on a cached thread pool. execute wraps the request in a ProtocolTask and
 * returns at once, and the callback is invoked later from a pool thread created by
 * ProtocolThreadFactory.
 */
package com.cyvolio.phone.protocol;

import com.cyvolio.phone.business.BusinessCallback;
import com.cyvolio.phone.protocol.sender.SenderFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolProtocol extends BaseProtocol {
	
	private ExecutorService executor;

	public ThreadPoolProtocol(SenderFactory senderFactory) {
		super(senderFactory);
		// A cached pool creates threads on demand and reuses idle ones, with no fixed limit on the
		// number of threads.
		executor = Executors.newCachedThreadPool(new ProtocolThreadFactory(this));
	}

	/** {@inheritDoc} */
	@Override
	public void execute(Request request,
			BusinessCallback businessCallback) {
		executor.execute(new ProtocolTask(this, request, businessCallback));
	}
}
