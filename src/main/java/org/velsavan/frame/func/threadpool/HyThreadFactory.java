/*
 * Names each new thread after the pool with a running number: a factory for "io" yields io-1,
 * io-2, and so on.
 */
package org.velsavan.frame.func.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂: 线程名为 "池名-序号"
 */
public class HyThreadFactory implements ThreadFactory {
	private final String poolName;
	/**
	 * Atomic, so concurrent newThread calls never share a number.
	 */
	private final AtomicInteger threadNumber = new AtomicInteger(1);

	public HyThreadFactory(String poolName) {
		this.poolName = poolName;
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, poolName + "-" + threadNumber.getAndIncrement());
	}
}
