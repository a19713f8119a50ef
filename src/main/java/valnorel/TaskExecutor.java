/*
 * Runs tasks on one shared, lazily created cached thread pool. post creates the instance on first
 * use and rebuilds the pool after finish() has shut it down, so a task posted after finish still
 * runs.
 */
package valnorel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    public static TaskExecutor instance;

    public ExecutorService executor;

    public TaskExecutor(){
        initExecutor();
    }

    public static void finish() {
        if (instance != null) {
            if (instance.executor != null) {
                instance.executor.shutdown();
            }
        }
    }

    public final void initExecutor(){
        executor = Executors.newCachedThreadPool();
    }
    /**
     * Synchronized so that two first calls cannot each create their own instance.
     */
    public static synchronized void post(Runnable runnable){
        if (instance == null) {
            instance = new TaskExecutor();
        }

        if (instance.executor != null){
            if (instance.executor.isShutdown()){
                instance.initExecutor();
            }
            instance.executor.execute(runnable);
        }
    }
}
