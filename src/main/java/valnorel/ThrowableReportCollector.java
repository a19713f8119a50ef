/*
 * Builds a crash report for one throwable. After the defaults, it queues the stack trace and its
 * hash, a timestamp pair, the exported app log and the library log, and they are added to the JSON
 * in that order.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Queue;

public class ThrowableReportCollector extends ReportCollector
{
    public final Throwable throwable;

    public ThrowableReportCollector(Throwable throwable)
    {
        this.throwable = throwable;
    }

    @Override
    public void collectValues(Context context, Queue<ReportValue> valueQueue)
    {
        valueQueue.add(
            new ThrowableValue(throwable)
        );
        // Zero for both times makes TimestampValue use the current time and the app's recorded
        // start time.
        valueQueue.add(
            new TimestampValue(0, 0)
        );
        valueQueue.add(
            new LogValue(
                AppLogState.getInstance().getLogger()
            )
        );
        valueQueue.add(
            new LibraryLogValue(
                ValnorelApp.getInstance().getFeatureModule()
            )
        );
    }
}
