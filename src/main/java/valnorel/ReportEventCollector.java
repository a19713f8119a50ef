/*
 * Builds a report for a recorded event from stored data: the given start and event times, a token,
 * and logs read through their saved paths. After the defaults, values are queued in the order
 * timestamp, token, app log, library log. Each log is added only when its path is non-empty.
 */
package valnorel;

import android.content.Context;

import java.util.Queue;

public class ReportEventCollector extends ReportCollector
{
    public final long timestamp;
    public final long startTime;
    public final String token;

    public String logPath;
    public String libraryLogPath;
    public String libraryLogName;

    public ReportEventCollector(long timestamp, long startTime, String token)
    {
        // With null paths, addLogValues adds no log values, so this report has only the timestamp
        // and token beyond the defaults.
        this(timestamp, startTime, token, null, null, null);
    }

    public ReportEventCollector(
        long timestamp, long startTime,
        String token,
        String logPath, String libraryLogPath, String libraryLogName
    ) {
        this.timestamp = timestamp;
        this.startTime = startTime;
        this.token = token;
        this.logPath = logPath;
        this.libraryLogPath = libraryLogPath;
        this.libraryLogName = libraryLogName;
    }

    @Override
    public void collectValues(Context context, Queue<ReportValue> valueQueue)
    {
        // TimestampValue uses these two times only if both are positive; otherwise it substitutes
        // the current time and the app start time.
        valueQueue.add(
            new TimestampValue(startTime, timestamp)
        );
        valueQueue.add(
            new ReportTokenValue(token)
        );
        addLogValues(context, valueQueue);
    }

    public final void addLogValues(Context context, Queue<ReportValue> valueQueue)
    {
        if (logPath != null && !logPath.isEmpty()) {
            // The app log is exported from a FileLogger built on the saved path and ends up under
            // key "14".
            valueQueue.add(
                new LogValue(
                    new FileLogger(context, logPath)
                )
            );
        }

        // Only the path is checked. libraryLogName may still be null and is passed unchanged, with
        // false, to LibraryFileLogger.
        if (libraryLogPath != null && !libraryLogPath.isEmpty()) {
            valueQueue.add(
                new LibraryLogNativeValue(
                    new LibraryFileLogger(libraryLogPath, libraryLogName, false)
                )
            );
        }
    }
}
