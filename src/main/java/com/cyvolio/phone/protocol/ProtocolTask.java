/*
 * Runnable executed on a pool thread. It asks the owner's SenderFactory for a sender that fits the
 * request, then hands that sender the request and its callback.
 */
package com.cyvolio.phone.protocol;

import com.cyvolio.phone.business.BusinessCallback;

/**
 * 处理发送的命令执行及回调的线程Task。
 */
class ProtocolTask implements Runnable {

	private Request request;
	private BusinessCallback businessCallback;
	final ThreadPoolProtocol owner;

	public ProtocolTask(ThreadPoolProtocol owner, Request request,
			BusinessCallback businessCallback) {
		this.owner = owner;
		this.request = request;
		this.businessCallback = businessCallback;
	}

	@Override
	public void run() {
		// The sender runs synchronously on the worker thread, and exceptions thrown here reach
		// that thread's CrashReportHandler.
		owner.senderFactory.create(request).handle(request, businessCallback);
	}

}
