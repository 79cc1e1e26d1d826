/*
 * Runnable counterpart of HyCallable that can also run a command given as an array.
 * HyThreadPoolExecutor reaches it through the adapter that submit wraps it in, then destroys its
 * recorded processes on cancel or completion.
 */
package org.velsavan.frame.func.threadpool.threadpool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;

public abstract class HyRunnable implements Runnable {

	private List<Process> list = new CopyOnWriteArrayList<Process>();
	private Process process = null;
	private String id;

	public HyRunnable(String id) {
		this.id = id;
	}

	public HyRunnable() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * An IOException from exec escapes unchecked through SneakyThrows, and on failure nothing is
	 * added to the list.
	 */
	@SneakyThrows
	public Process newProcess(String processName) {
		process = Runtime.getRuntime().exec(processName);
		list.add(process);
		return process;
	}

	@SneakyThrows
	public Process newProcess(String[] processName) {
		process = Runtime.getRuntime().exec(processName);
		list.add(process);
		return process;
	}

	public List<Process> getProcesses() {
		return list;
	}

	public void run() {

	}
}
