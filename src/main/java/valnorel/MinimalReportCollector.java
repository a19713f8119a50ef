/*
 * Extends the default report with three values. It adds the current logger's exported log and a
 * timestamp pair that falls back to the current time and the app start time, because both inputs
 * are 0. It also adds the feature module's library log, which is written only while the service
 * runs.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;

import java.util.Queue;

public class MinimalReportCollector extends ReportCollector
{
    @Override
    public void collectValues(Context context, Queue<ReportValue> valueQueue)
    {
        valueQueue.add(
            new LogValue(
                AppLogState.getInstance().getLogger()
            )
        );

        valueQueue.add(
            new TimestampValue(0, 0)
        );

        valueQueue.add(
            new LibraryLogValue(
                ValnorelApp.getInstance().getFeatureModule()
            )
        );
    }
}
