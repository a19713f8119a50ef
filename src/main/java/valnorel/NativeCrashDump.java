/*
 * Wraps a native crash dump file and turns it into a stored NativeCrashReport. The constructor
 * loads the matching CrashDescriptor and records a failure instead of throwing. report then builds
 * the JSON through a ReportEventCollector, stores the report and deletes the descriptor. Once the
 * descriptor is gone, later dump objects for the same file fail to load it, so the same crash is
 * not reported twice.
 */
package valnorel;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents native crash dump file and report creation
 */
public final class NativeCrashDump extends CrashFile {

    private static final String TAG = "NativeCrashDump";

    /**
     * Set when the descriptor cannot be loaded, for example after an earlier report deleted it;
     * report then refuses to run.
     */
    public boolean descriptorFailed = false;

    public NativeCrashDump(File file) {
        super(file);

        try {
            descriptor = CrashDescriptor.fromReport(this);
        } catch (IOException | JSONException e) {
            Log.i(TAG, "NativeCrashDump - Failed to create native crash descriptor, may be already reported", e);
            descriptorFailed = true;
        }
    }

    /**
     * Works only with a loaded descriptor. Deleting the descriptor after storing makes a new dump
     * object for the same file fail in its constructor and throw here.
     */
    public CrashReport report(Context context) throws ReportException {

        Log.i(TAG, "report");

        if (isDescriptorFailed() || descriptor == null) {

            Log.w(TAG, "report - " +
                    "This crash report is already created");
            throw new ReportException("This crash report is already created");
        }

        ReportCollector collector = createCollector(descriptor);

        JSONObject jsonObject = collector.buildReport(context);

        if (LogFlags.isTracingLogging()) {
            Log.d(TAG, "report - jsonObject=" + jsonObject);
        }

        CrashReport crashReport = new NativeCrashReport(context, jsonObject);
        crashReport.store();

        // A failed descriptor delete throws instead of returning the report, even though store has
        // already run.
        if (!descriptor.delete()) {

            Log.w(TAG, "report - " +
                    "Native crash descriptor cannot be deleted");

            throw new ReportException("Native crash descriptor cannot be deleted");
        }

        return crashReport;
    }

    /**
     * With a log descriptor, the collector also gets the app log name and both library log names;
     * without one, it gets only the time window and the dump path. Times are read from the
     * descriptor field, not from the argument.
     */
    public final ReportCollector createCollector(CrashDescriptor descriptor) {

        ReportCollector reportEventCollector = null;

        CrashDescriptor.LogDescriptor logDescriptor = descriptor.getLogDescriptor();

        if (logDescriptor != null) {

            Log.i(TAG, "createNativeCrashCollector - with logging");

            reportEventCollector = new ReportEventCollector(this.descriptor.getStartTime(),
                    this.descriptor.getEndTime(), getFile().getAbsolutePath(),
                    logDescriptor.getAppLogName(), logDescriptor.getLibraryLogName(),
                    logDescriptor.getLibraryLogNameOld());
        } else {

            Log.i(TAG, "createNativeCrashCollector - without logging");
            reportEventCollector = new ReportEventCollector(this.descriptor.getStartTime(),
                    this.descriptor.getEndTime(), getFile().getAbsolutePath());
        }

        return reportEventCollector;
    }

    public boolean isDescriptorFailed() {
        return descriptorFailed;
    }

    public CrashDescriptor descriptor;
}
