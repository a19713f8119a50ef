package valnorel;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Utility class for creating {@link TaskExecutor2} instances.
 */
public final class TaskExecutorFactory {

    /**
     * @return a task executor that submits tasks to {@link AsyncTask#THREAD_POOL_EXECUTOR}.
     */
    public static TaskExecutor2 create() {
        // Each call returns a new executor that wraps the shared AsyncTask thread pool.
        synchronized (TaskExecutorFactory.class) {
            return new MainThreadTaskExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Runs tasks on the given executor; submission must happen on the main thread.
     */
    public static class MainThreadTaskExecutor implements TaskExecutor2 {
        public final Executor executor;

        public MainThreadTaskExecutor(Executor compatExecutor) {
            executor = compatExecutor;
        }

        @SafeVarargs
        @Override
        public final <T> AsyncTask<T, ?, ?> executeTask(AsyncTask<T, ?, ?> task, T... parameters) {
            // The check runs before executeOnExecutor, so a call from another thread throws and
            // submits nothing.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                throw new IllegalStateException("Async task submission must be called from the main thread.");
            }
            return task.executeOnExecutor(executor, parameters);
        }
    }
}
