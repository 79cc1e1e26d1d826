/*
 * Spring TaskDecorator that registers each submitted task in a static ID map and wraps it so the
 * worker thread tracks the task's child processes. decorate runs on the submitting thread and
 * takes the ID left by HyThreadPoolTaskExecutor.setNextTaskId, or a random UUID if none is set.
 * The wrapper runs on a worker thread, and its finally destroys live processes, clears the
 * thread-locals and drops the task's IDs. The map is static, so all pools using this class share
 * it.
 */
package org.velsavan.frame.func.threadpool.springthreadpool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import org.joor.Reflect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.task.TaskDecorator;

public class HyTaskDecorator implements TaskDecorator {

    private static final Logger log = LoggerFactory.getLogger(HyTaskDecorator.class);

    private static ThreadLocal<List<Process>> processList = new ThreadLocal<>();

    private static ThreadLocal<Runnable> curRunnable = new ThreadLocal<>();

    //ID 与 Runnable一一对应,用于搜索任务与停止
    private static Map<String, Runnable> idMap = new ConcurrentHashMap<>();

    @Override
    public Runnable decorate(Runnable runnable) {
        if (HyThreadPoolTaskExecutor.getLocalTaskId()!=null&&!"".equals(HyThreadPoolTaskExecutor.getLocalTaskId())){
            idMap.put(HyThreadPoolTaskExecutor.getLocalTaskId(), runnable);
            // Removing the ID makes sure it labels only this one submission.
            HyThreadPoolTaskExecutor.removeLocalTaskId();
        }else {
            idMap.put(String.valueOf(UUID.randomUUID()), runnable);
        }
        return ()-> {
            try {
                // Worker threads are reused, so the per-task list and current runnable are set
                // fresh here and removed in clearWork.
                processList.set(new ArrayList<>());
                curRunnable.set(runnable);
                runnable.run();
            }catch (Exception e){
                log.error(e.getMessage(), e);
                log.info("线程池出现错误..");
                throw e;
            }
            finally {
                log.info(Thread.currentThread().getName() + "任务结束....");
                // This runs even when the task throws, so processes registered by a failed task
                // are still destroyed.
                clearWork(curRunnable.get());
            }
        };
    }

    /**
     * 必须finally 中使用
     */
    private void clearWork(Runnable runnable){
        for (Process process : processList.get()) {
            if (process != null&&process.isAlive()){
                process.destroy();
            }
        }
        processList.remove();
        curRunnable.remove();
        //移除idmap
        idMap.forEach((k,v)->{
            // Entries are compared by identity, so this also removes any extra IDs added through
            // setRunnerId for the same task.
            if (v == runnable){
                idMap.remove(k);
            }
        });
    }

    public void removeIdMapByCallable(Callable task){
        if(task != null){
            idMap.forEach((k,v)->{
                if(v instanceof FutureTask){
                    FutureTask ft = (FutureTask) v;
                    // For a submitted Callable the registered runnable is its FutureTask. The
                    // Callable is therefore read from the FutureTask's private callable field and
                    // matched by identity.
                    Callable callable = Reflect.on(ft).field("callable").get();
                    if(task == callable){
                        idMap.remove(k);
                    }
                }
            });
        }
    }

    public static void setRunnerId(int id){
        // Only valid while a decorated task is running on this thread. Anywhere else curRunnable
        // is null, and ConcurrentHashMap rejects a null value with a NullPointerException.
        idMap.put(String.valueOf(id), curRunnable.get());
    }

    public static void addProcess(Process process){
        // Same precondition: outside a running decorated task the list is null.
        processList.get().add(process);
    }

    public Runnable findTaskById(String id) {
        return idMap.get(id);
    }

}
