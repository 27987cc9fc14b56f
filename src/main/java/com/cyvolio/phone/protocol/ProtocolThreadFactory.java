/*
 * Creates pool threads that each carry a CrashReportHandler, so an exception escaping a task is
 * reported instead of silently ending the thread.
 */
package com.cyvolio.phone.protocol;

import java.util.concurrent.ThreadFactory;

/**
 * 线程工厂类，负责产生Thread。
 */
class ProtocolThreadFactory implements ThreadFactory {

	final ThreadPoolProtocol owner;

	ProtocolThreadFactory(ThreadPoolProtocol owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public Thread newThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setUncaughtExceptionHandler(new CrashReportHandler(owner));
		return thread;
	}// newThread

}// end of class ProtocolThreadFactory
