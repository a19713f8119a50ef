/*
 * Lists report files in the app's private files directory by name suffix, and while listing
 * deletes Java crash reports that are too large or too old. Both public getters pass a filter to
 * listReports, which drops each file that shouldDelete approves. Reading the list therefore
 * removes files as a side effect. Other report types are only listed, never pruned here.
 */
package valnorel;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public final class ReportFinder {
    private static final String TAG = "ReportFinder";
    /**
     * 5,259,600,000 ms, which is 60.875 days of 86,400,000 ms.
     */
    private static final long TWO_MONTHS = 5259600000L;
    /**
     * 10,485,760 bytes, or 10 MiB; the same limit appears in CrashReport.readContent.
     */
    private static final long MAX_REPORT_SIZE = 10485760;

    public final Context context;

    public ReportFinder(Context context) {
        this.context = context;
    }

    public static boolean isCrashReportFile(File dir, String name) {
        // Matches only the end of the name, using each type's toString().
        return name.endsWith(ReportType.JAVA_CRASH.toString()) || name.endsWith(ReportType.NATIVE_CRASH.toString())
                || name.endsWith(ReportType.EXCEPTION.toString());
    }

    public static boolean isNativeCrashFile(File dir, String name) {
        return name.endsWith(ReportType.NATIVE_CRASH.toString());
    }

    @NonNull
    public final FilenameFilter crashFilter() {
        return (dir, name) -> isCrashReportFile(dir, name);
    }

    @NonNull
    public final FilenameFilter nativeCrashFilter() {
        return (dir, name) -> isNativeCrashFile(dir, name);
    }

    /**
     * Returns java, native and exception crash reports that are stored in the internal phone memory
     */
    public String[] getJavaCrashReports() {
        return listReports(crashFilter());
    }

    /**
     * Returns native crash reports that are stored in the internal phone memory
     */
    public String[] getNativeCrashReports() {
        return listReports(nativeCrashFilter());
    }

    public final File getReportsDir() {
        if (context == null) {
            return null;
        }

        File reportsDir = context.getFilesDir();

        if (reportsDir == null) {
            return null;
        }

        return reportsDir;
    }

    @NonNull
    public final String[] listReports(FilenameFilter filter) {
        File reportsDir = getReportsDir();

        if (reportsDir == null) {
            return new String[0];
        }

        String[] reports = reportsDir.list(filter);

        // File.list returns null when the directory cannot be read; that is treated as no reports.
        if (reports == null) {
            return new String[0];
        }

        List<String> filteredReports = new ArrayList<>();

        for (String report : reports) {
            File reportFile = new File(reportsDir.getPath() + "/" + report);

            if (shouldDelete(reportFile)) {
                boolean fileDeleted = reportFile.delete();
                Log.d(TAG, "getReports file " + reportFile.getPath() + " deleted = " + fileDeleted);
            } else {
                filteredReports.add(report);
            }
        }

        return filteredReports.toArray(new String[0]);
    }

    public final boolean shouldDelete(File reportFile) {
        if (reportFile.isDirectory()) {
            return false;
        }

        String filename = reportFile.getName();
        String timestampString;

        // Only names containing the JAVA_CRASH text are pruned; every other match is kept
        // regardless of size or age.
        if (filename.contains(ReportType.JAVA_CRASH.toString())) {
            // replace removes every occurrence, and what remains must be a plain number of
            // milliseconds for the age test.
            timestampString = filename.replace(ReportType.JAVA_CRASH.toString(), "");

            // The size test runs before parsing, so an oversized Java crash file is deleted even
            // if its name is not a number.
            if (reportFile.length() > MAX_REPORT_SIZE) {
                Log.d(TAG, "shouldDeleteFile file " + reportFile.getPath());
                return true;
            }

        } else {
            return false;
        }

        long timestamp;

        try {
            timestamp = Long.parseLong(timestampString);
        } catch (NumberFormatException exception) {
            Log.d(TAG, "exception while parsing long" + exception);
            // An unparsable name keeps the file.
            return false;
        }

        // Example: a stripped name of 1000 read when the clock shows 5,259,601,001 gives an age of
        // 5,259,600,001 ms, one over the limit, so the file is deleted.
        if ((System.currentTimeMillis() - timestamp) > TWO_MONTHS) {
            Log.d(TAG, "report is older then 2 months");
            return true;
        }

        return false;
    }
}
