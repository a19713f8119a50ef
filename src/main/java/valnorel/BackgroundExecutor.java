/*
 * Runs every submitted task on one shared worker thread, one after another in submission order.
 */
package valnorel;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundExecutor implements Executor {
    public final Executor singleExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void execute(@NonNull Runnable command) {
        singleExecutor.execute(command);
    }
}
