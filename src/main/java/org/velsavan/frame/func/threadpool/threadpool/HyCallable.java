/*
 * Callable base whose subclasses launch operating-system commands through newProcess. Every
 * started Process joins a copy-on-write list, which HyThreadPoolExecutor reads to destroy the
 * processes when the task is cancelled or ends. The executor's cancel(id) picks tasks by their id.
 */
package org.velsavan.frame.func.threadpool.threadpool;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;

public abstract class HyCallable<V> implements Callable<V> {

	private List<Process> list = new CopyOnWriteArrayList<Process>();
	private Process process = null;
	private String id;

	public HyCallable(String id) {
		this.id = id;
	}

	public HyCallable() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@SneakyThrows
	public Process newProcess(String processName) {
		// The process field holds only the latest Process, while list keeps every one.
		process = Runtime.getRuntime().exec(processName);
		list.add(process);
		return process;
	}

	public List<Process> getProcesses() {
		return list;
	}
}
