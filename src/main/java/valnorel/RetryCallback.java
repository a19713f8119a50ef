/*
 * A Retrofit callback that reissues a failed request up to maxRetries times, optionally after a
 * delay, by enqueueing a clone of the call with itself as the callback. Every failure reaches
 * onRequestFailed first, including the last one, which triggers no retry. retryCount is shared
 * across all attempts and is never reset here.
 */
package valnorel;

import android.os.Handler;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class RetryCallback<T> implements Callback<T> {

    public final int maxRetries;
    public int retryCount = 0;
    public long retryDelayMs = 0;

    public RetryCallback(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public RetryCallback(int maxRetries, long retryDelayMs) {
        this.maxRetries = maxRetries;
        this.retryDelayMs = retryDelayMs;
    }

    private void retryAfterDelay(Call<T> call, Throwable t) {
        retry(call, t);
    }

    public final void retry(Call<T> call, Throwable t) {
        if (retryCount < maxRetries) {
            retryCount++;

            // A Retrofit Call that was already executed cannot be enqueued again, so a clone is
            // sent.
            call.clone().enqueue(this);

            if (LogFlags.isDebugLogging()) {
                Logger.log("CallbackWithRetry",
                        "Retrying request, reason: " + t.getMessage());
            }
        }
    }

    public abstract void onRequestFailed(Call<T> call, Throwable t);

    @Override
    public final void onFailure(final Call<T> call, final Throwable t) {

        onRequestFailed(call, t);

        if (retryDelayMs > 0) {
            // new Handler() binds to the current thread's Looper, so a delayed retry needs
            // onFailure to run on a thread that has one.
            Handler handler = new Handler();

            handler.postDelayed(() -> retryAfterDelay(call, t), retryDelayMs);
        } else {
            retry(call, t);
        }
    }
}
