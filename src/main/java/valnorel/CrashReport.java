/*
 * Base type for a report kept as a JSON file in app storage. Subclasses supply the upload and the
 * file suffix; this class names, stores, reloads, reads and deletes the file. A report is either
 * built from fresh JSON, or recreated by createReport, which picks the subclass from the file's
 * suffix. readContent prefers the in-memory JSON and falls back to the file, and executeSend runs
 * a Retrofit call synchronously.
 */
package valnorel;

import android.content.Context;
import android.text.TextUtils;

import com.valnorel.android.phone.ValnorelApp;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public abstract class CrashReport {
    public final String filename;
    public final ReportStorage storage;
    public final JSONObject reportJson;

    public abstract boolean send() throws ReportTooLargeException;

    public abstract String getFileSuffix();

    /**
     * The name is the string under key "7" plus getFileSuffix(); that abstract method runs here
     * before subclass fields are set, so it must not rely on them.
     */
    public CrashReport(Context context, JSONObject reportJson) throws ReportException {
        this.reportJson = reportJson;
        storage = new ReportStorage(context);

        try {
            this.filename = appendSuffix(reportJson.getString(String.valueOf(7)));
        } catch (JSONException jsonException) {
            throw new ReportException("Cannot create CrashReport object");
        }
    }

    public static ReportType getReportType(String filename) {
        // Takes the suffix from the last dot inclusive, so "a.b.c" gives ".c"; a name with no dot
        // makes substring(-1) throw.
        return ReportType.fromSuffix(filename.substring(filename.lastIndexOf(".")));
    }

    public static CrashReport createReport(Context context, String filename) throws ReportException {
        ReportStorage storage = new ReportStorage(context);

        try {
            String jsonInString = storage.read(filename);
            if (jsonInString == null || TextUtils.isEmpty(jsonInString)) {
                throw new ReportException("Json string is empty");
            }

            JSONObject object = new JSONObject(jsonInString);
            ReportType reportType = getReportType(filename);

            switch (reportType) {
                case JAVA_CRASH:
                    return new JavaCrashReport(context, object);
                case NATIVE_CRASH:
                    return new NativeCrashReport(context, object);
                case LOG:
                    return new LogReport(context, object);

                // Any other type, such as EXCEPTION, yields null rather than an exception.
                default:
                    return null;
            }
        } catch (JSONException | IOException exception) {
            throw new ReportException(exception.getMessage());
        }
    }

    public boolean executeSend(Call<String> call) {
        NetworkConnection connectivity = ValnorelApp.getInstance().connectivityMonitor;

        // A missing monitor does not block sending; only a monitor that reports no connection
        // does.
        if (connectivity != null && !connectivity.isConnected()) {
            return false;
        }

        Response<String> response = null;
        try {
            // execute() blocks the calling thread until the server answers or fails; any thrown
            // exception counts as a failed send.
            response = call.execute();

        } catch (Exception e) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("Report", "Exception when sending report: " + e.getMessage());
            }
            return false;
        }

        return response.isSuccessful();
    }

    public final String appendSuffix(String name) {
        return name + getFileSuffix();
    }

    public void delete() {
        storage.delete(filename);
    }

    public String readContent() throws ReportTooLargeException {
        if (hasJsonData()) {
            return reportJson.toString();
        }

        try {
            String report = storage.read(filename);
            Configuration2 configStore = ConfigStore.getConfiguration();

            // The file text is returned if flag 1303 is set or if it is at most 1024 * 10240 =
            // 10,485,760 bytes in the platform default encoding; larger text throws.
            if (configStore.getBoolean(1303) || report.getBytes().length <= 1024 * 10240) {
                return report;
            }

            throw new ReportTooLargeException("Report with size is trying to be read " + report.getBytes().length);

        } catch (IOException iOException) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("Report", "IOException on trying to load the report: " + iOException.getMessage());
            }
        }

        // Reached only after an IOException, so callers must handle a null result.
        return null;
    }

    public String getFilename() {
        return filename;
    }

    public final boolean hasJsonData() {
        return reportJson != null && reportJson.length() > 0;
    }

    public void store() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("Report", "store - filename=" + filename);
        }

        storage.store(reportJson, filename);
    }
}
