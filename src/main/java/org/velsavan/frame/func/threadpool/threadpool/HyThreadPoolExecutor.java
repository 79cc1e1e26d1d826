/*
 * ThreadPoolExecutor that tracks running tasks and stops the operating-system processes started by
 * HyCallable and HyRunnable tasks. beforeExecute records each task in list and, for a FutureTask,
 * its inner callable in callableMap. afterExecute destroys the finished task's processes and drops
 * both entries. cancelAllTask and cancel(id) walk the queue and then the running list, and
 * cancelTask unwraps each FutureTask by reflection to hand the Hy task's processes to
 * clearProcess. Tasks that are not FutureTasks are tracked but never cancelled.
 */
package org.velsavan.frame.func.threadpool.threadpool;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.joor.Reflect;
import org.joor.ReflectException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.SneakyThrows;

public class HyThreadPoolExecutor extends ThreadPoolExecutor {

	private static final Logger log = LoggerFactory.getLogger(HyThreadPoolExecutor.class);
	/**
	 * Optional shutdown callback; while it is null, terminated() only logs.
	 */
	private IThreadPoolTerminated iThreadPoolTerminated;
	/**
	 * Tasks between beforeExecute and afterExecute, appended in start order. The field is public
	 * and live, so outside changes alter what the cancel methods see.
	 */
	public CopyOnWriteArrayList<Runnable> list = new CopyOnWriteArrayList<Runnable>();
	/**
	 * The task inside each running FutureTask, kept from beforeExecute: the FutureTask drops it once
	 * it has run or been cancelled, and afterExecute still needs its processes.
	 */
	private Map<Runnable, Object> callableMap = new ConcurrentHashMap<Runnable, Object>();

	public HyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	public HyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}

	public HyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
	}

	public HyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		log.info(Thread.currentThread().getName() + "任务开始运行....");
		list.add(r);
		// Read now, while the FutureTask still holds its callable; a task that is not a FutureTask
		// yields null and is not mapped.
		Object callable = r instanceof FutureTask<?> ? Reflect.on(r).field("callable").get() : null;
		if (callable != null) {
			callableMap.put(r, callable);
		}
		super.beforeExecute(t, r);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		log.info(Thread.currentThread().getName() + "任务结束....");
		// Matches by identity. Cancelling a FutureTask that is already done has no effect, so what
		// this loop achieves is destroying any processes still alive.
		for (Runnable runnable : list) {
			if (r == runnable) {
				// flag true destroys processes and cancels whether or not the ids match,
				// so finished tasks never leave live processes behind.
				cancelTask(runnable, null, true);
			}
		}
		// Every finished task, FutureTask or plain Runnable from execute(), leaves the list here.
		list.remove(r);
		callableMap.remove(r);
		super.afterExecute(r, t);
	}

	public void setiThreadPoolTerminated(IThreadPoolTerminated iThreadPoolTerminated) {
		this.iThreadPoolTerminated = iThreadPoolTerminated;
	}

	@Override
	protected void terminated() {
		log.info("线程池关闭...");
		// Called once the pool has shut down and all workers have exited.
		if (iThreadPoolTerminated != null) {
			iThreadPoolTerminated.terminated();
		}
		super.terminated();
	}

	@SneakyThrows
	public List<Runnable> getList() {
		// Pauses 100 ms before returning the live list on every call. clearProcess, run from
		// afterExecute on a possibly interrupted worker, uses the list directly.
		Thread.sleep(100);
		return list;
	}

	/**
	 * A null id makes cancelTask compare each task's id with itself, so every Hy task is cancelled
	 * and its processes destroyed. Queued tasks are handled before running ones.
	 */
	public void cancelAllTask() {
		log.info("尝试关闭所有任务....");
		// A cancelled FutureTask stays in the queue but returns at once when a worker later runs
		// it.
		for (Runnable runnable : getQueue()) {
			cancelTask(runnable, null, false);
		}

		for (Runnable runnable : getList()) {
			cancelTask(runnable, null, false);
		}
	}

	/**
	 * Example: cancel("a") cancels tasks whose getId() is "a" and leaves one with id "b" alone. A
	 * null or "" id behaves like cancelAllTask.
	 */
	public void cancel(String id) {
		log.info("尝试关闭线程：" + id);
		for (Runnable runnable : getQueue()) {
			cancelTask(runnable, id, false);
		}

		for (Runnable runnable : getList()) {
			cancelTask(runnable, id, false);
		}
	}

	/**
	 * Resolves the Hy task behind a FutureTask and passes its id and processes to clearProcess;
	 * any other Runnable is ignored.
	 */
	@SuppressWarnings("unchecked")
	private void cancelTask(Runnable runnable, String id, boolean flag) {
		if (runnable instanceof FutureTask<?>) {
			FutureTask<Object> ft = (FutureTask<Object>) runnable;
			Reflect callable = Reflect.on(callableMap.containsKey(ft) ? callableMap.get(ft) : Reflect.on(ft).field("callable").get());

			if (callable.get() != null) {
				HyRunnable hyRunnable = null;
				HyCallable<Object> hyCallable = null;
				// Plain Callables and Runnables have no processes to destroy and are only skipped.
				try {
					// For a submitted Runnable, the callable is an adapter whose task field holds
					// that Runnable. A callable without such a field throws ReflectException,
					// which routes to the HyCallable check.
					Object task = callable.field("task").get();
					hyRunnable = task instanceof HyRunnable ? (HyRunnable) task : null;
				} catch (ReflectException e) {
					hyCallable = callable.get() instanceof HyCallable ? (HyCallable<Object>) callable.get() : null;
				}

				if (hyCallable != null) {
					if (id != null && !"".equals(id)) {// 传入id 关闭指定线程
						clearProcess(runnable, id, hyCallable.getId(), hyCallable.getProcesses(), flag);
					} else {// 没有传入id 关闭所有
						clearProcess(runnable, hyCallable.getId(), hyCallable.getId(), hyCallable.getProcesses(), flag);
					}
				}

				if (hyRunnable != null) {
					if (id != null && !"".equals(id)) {// 传入id 关闭指定线程
						clearProcess(runnable, id, hyRunnable.getId(), hyRunnable.getProcesses(), flag);
					} else {// 没有传入id 关闭所有
						clearProcess(runnable, hyRunnable.getId(), hyRunnable.getId(), hyRunnable.getProcesses(), flag);
					}
				}

			}
		}
	}

	/**
	 * With flag false, processes are destroyed and the task cancelled only when cancelId equals id
	 * (Objects.equals, so two nulls match too); with flag true this happens regardless. Example:
	 * cancelId "a", id "b" and flag false do nothing.
	 */
	@SuppressWarnings("unchecked")
	private void clearProcess(Runnable runnable, String cancelId, String id, List<Process> list, Boolean flag) {
		FutureTask<Object> ft = (FutureTask<Object>) runnable;
		// 传入id 关闭指定线程 任务没有运行完的情况
		if (Objects.equals(cancelId, id) && !flag) {
			for (Process process : list) {
				if (process.isAlive()) {
					process.destroy();
				}
			}
			// cancel(true) interrupts the worker if the task is running and keeps a queued task
			// from starting.
			ft.cancel(true);
			// 任务已经运行完 关闭进程
		} else if (flag) {
			for (Process process : list) {
				if (process.isAlive()) {
					process.destroy();
				}
			}
			ft.cancel(true);
		}
	}
}
