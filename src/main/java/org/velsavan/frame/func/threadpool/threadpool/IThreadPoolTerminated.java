/*
 * Callback that HyThreadPoolExecutor invokes from terminated() after the pool shuts down.
 */
package org.velsavan.frame.func.threadpool.threadpool;

public interface IThreadPoolTerminated {

	void terminated();

}
