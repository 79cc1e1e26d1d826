/*
 * Spring thread pool that lets a caller tag the next submission with an ID, cancel it by that ID,
 * and start child processes that are destroyed when the task ends. The ID travels in a
 * thread-local of the submitting thread and is consumed by HyTaskDecorator, which holds the ID map
 * this class queries.
 */
package org.velsavan.frame.func.threadpool.springthreadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import lombok.SneakyThrows;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.task.TaskDecorator;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 支持按ID取消任务并跟踪子进程的Spring线程池
 */
public class HyThreadPoolTaskExecutor extends ThreadPoolTaskExecutor {

    private static final Logger log = LoggerFactory.getLogger(HyThreadPoolTaskExecutor.class);

    private static ThreadLocal<String> taskId = new ThreadLocal<>();

    private HyTaskDecorator curTaskDecorator;

    @Override
    public void setTaskDecorator(TaskDecorator taskDecorator) {
        // The cast requires a HyTaskDecorator, and any other decorator throws ClassCastException.
        // Without one, cancleTask has nothing to query.
        this.curTaskDecorator = (HyTaskDecorator) taskDecorator;
        super.setTaskDecorator(taskDecorator);
    }

    public void cancleTask(String id){
        Runnable r = curTaskDecorator.findTaskById(id);
        // Only FutureTask entries, as created by submit, can be cancelled. cancel(true) interrupts
        // the worker if the task is running, or keeps it from starting.
        if(r != null&&r instanceof FutureTask){
            ((FutureTask) r).cancel(true);
            log.info("尝试停止："+id);
        }
    }

    public static String getLocalTaskId() {
        return taskId.get();
    }

    public static void removeLocalTaskId() {
        taskId.remove();
    }

    //设置下一个提交任务的ID
    public static void setNextTaskId(String id) {
        // Must be called on the submitting thread just before submitting; decorate reads the ID
        // and then clears it.
        taskId.set(id);
    }

    /**
     * 启动子进程并登记到当前任务，任务结束时销毁
     * @param processName 命令
     * @return 启动的子进程
     */
    @SneakyThrows
    public static Process newProcess(String processName){
        // Must run inside a task of a pool decorated by HyTaskDecorator, because registering the
        // process needs that task's process list. @SneakyThrows rethrows the checked IOException
        // from exec without declaring it.
        Process process = Runtime.getRuntime().exec(processName);
        HyTaskDecorator.addProcess(process);
        return process;
    }

    @SneakyThrows
    public static Process newProcess(String[] processName){
        Process process = Runtime.getRuntime().exec(processName);
        HyTaskDecorator.addProcess(process);
        return process;
    }


    @Override
    public <T> Future<T> submit(Callable<T> task) {
        try {
            // If submission fails after decorate has registered the task, the wrapper's finally
            // never runs. The catch below therefore has to drop the map entry itself.
            return super.submit(task);
        } catch (Exception e) {
            //注意提交失败的任务必须删除与Runnable关联的ID
            curTaskDecorator.removeIdMapByCallable(task);
            throw e ;
        }
    }
}
