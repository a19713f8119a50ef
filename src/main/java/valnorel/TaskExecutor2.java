package valnorel;

import android.os.AsyncTask;

/**
 * Submits {@link AsyncTask} instances for execution.
 */
public interface TaskExecutor2 {
    /**
     * Executes the given task with the given parameters.
     *
     * @param task the task to execute.
     */
    <T> AsyncTask<T, ?, ?> executeTask(AsyncTask<T, ?, ?> task, T... parameters);
}
