/*
 * Fluent builder that turns a pool name, core and max thread counts, queue capacity and keep-alive
 * into either a Spring HyThreadPoolTaskExecutor or a plain HyThreadPoolExecutor. Setters return
 * the builder for chaining, and the build methods read the fields at call time, so one builder can
 * produce several pools. Both kinds reject work with AbortPolicy when full, and the fixed variants
 * use one count for both core and max.
 */
package org.velsavan.frame.func.threadpool;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.velsavan.frame.func.threadpool.springthreadpool.HyTaskDecorator;
import org.velsavan.frame.func.threadpool.springthreadpool.HyThreadPoolTaskExecutor;
import org.velsavan.frame.func.threadpool.threadpool.HyThreadPoolExecutor;

/**
 * 线程池构建器：链式设置参数后创建线程池
 */
public class HyThreadPoolBuilder {

    private String poolName = "HaiyiPool-";

    private int coreSize = 3;

    private int maxSize = 5;

    /**
     * Counted in unit (milliseconds); the Spring pool takes it converted to seconds.
     */
    private int keepAliveTime = 300000;

    /**
     * Sets how many tasks wait in the queue before extra threads start. With the defaults of 3
     * core, 5 max and 5 queued, three tasks get core threads, the next five wait, two more start
     * extra threads, and an eleventh concurrent task is rejected.
     */
    private int capacity = 5;

    private TimeUnit unit = TimeUnit.MILLISECONDS;

    private BlockingQueue<Runnable> workQueue;

    private ThreadFactory threadFactory;

    private RejectedExecutionHandler rejectedExecutionHandler;


    public HyThreadPoolBuilder setPoolName(String poolName) {
        this.poolName = poolName;
        return this;
    }

    public HyThreadPoolBuilder setCoreSize(int coreSize) {
        this.coreSize = coreSize;
        return this;
    }

    public HyThreadPoolBuilder setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public HyThreadPoolBuilder setCapcity(int capcity) {
        this.capacity = capcity;
        return this;
    }

    /**
     * 创建Spring异步线程池
     */
    public HyThreadPoolTaskExecutor springBuild() {
        return createSpringThreadPool(coreSize, maxSize);
    }

    /**
     * 创建核心线程数与最大线程数相同的Spring线程池
     */
    public HyThreadPoolTaskExecutor springFiexedBuild(int coresize) {
        return createSpringThreadPool(coresize, coresize);
    }

    private HyThreadPoolTaskExecutor createSpringThreadPool(int coresize, int maxsize) {
        HyThreadPoolTaskExecutor executor = new HyThreadPoolTaskExecutor();
        executor.setCorePoolSize(coresize);
        executor.setMaxPoolSize(maxsize);
        executor.setQueueCapacity(capacity);
        // 300000 ms converts to 300 seconds. toSeconds truncates, so any value under 1000 ms would
        // become 0.
        executor.setKeepAliveSeconds((int) unit.toSeconds(keepAliveTime));
        //设置线程名前缀
        executor.setThreadNamePrefix(poolName);
        //拒绝策略
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        //setWaitForTasksToCompleteOnShutdown  shutdow 是以阻塞方式等待任务的完成，也就是等待终止
        //awaitTerminationSeconds  配置这个参数后，使得 shutdow 方法最多等待指定的时间
        executor.setTaskDecorator(new HyTaskDecorator());
        executor.setWaitForTasksToCompleteOnShutdown(true);
        executor.setAwaitTerminationSeconds(60);
        // initialize() builds the underlying executor from the settings above, including the
        // decorator, so every setter has to come before it. The executor returned is ready to
        // accept tasks.
        executor.initialize();
        return executor;
    }

    private HyThreadPoolExecutor createThreadPool(int coresize, int maxsize) {
        // Each build makes a fresh bounded queue, thread factory and abort handler and overwrites
        // these fields, so pools built earlier keep their own.
        workQueue = new ArrayBlockingQueue<Runnable>(capacity);
        threadFactory = new HyThreadFactory(poolName);
        rejectedExecutionHandler = new ThreadPoolExecutor.AbortPolicy();
        // Here keepAliveTime and unit are passed unchanged, as 300000 milliseconds, unlike the
        // Spring path, which converts to seconds.
        HyThreadPoolExecutor executorService = new HyThreadPoolExecutor(coresize, maxsize, keepAliveTime, unit, workQueue, threadFactory, rejectedExecutionHandler);
        return executorService;
    }

    public HyThreadPoolExecutor build() {
        return createThreadPool(coreSize, maxSize);
    }

    public HyThreadPoolExecutor fiexedBuild(int coresize) {
        return createThreadPool(coresize, coresize);
    }

}
