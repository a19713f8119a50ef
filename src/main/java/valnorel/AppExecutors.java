/*
 * Bundles three executors made once per instance: a single-thread background queue, a fixed thread
 * pool sized to the processor count, and one that hands tasks to the main thread's Handler. The
 * getters return the same public final fields.
 */
package valnorel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    /**
     * Read once when the class loads; on an 8-core device the pool gets 8 threads.
     */
    public static final int POOL_SIZE = Runtime.getRuntime().availableProcessors();

    public final Executor backgroundExecutor;

    public final Executor poolExecutor;

    public final Executor mainExecutor;

    public AppExecutors() {
        backgroundExecutor = new BackgroundExecutor();
        poolExecutor = Executors.newFixedThreadPool(POOL_SIZE);
        mainExecutor = new MainThreadExecutor();
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor getPoolExecutor() {
        return poolExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // The task is queued on the main looper and runs later, in posting order, not on the
            // caller's thread.
            handler.post(command);
        }
    }
}
