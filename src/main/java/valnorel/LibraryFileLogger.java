/*
 * Names the library's log files and later reads them back, without writing to them. A default
 * instance uses "lib_<millis>" and "lib_old_<millis>" under the storage base path. init can delete
 * stale "lib_" files unless a pending crash log descriptor still lists them. exportLog reads the
 * current file, then the old one if present, and deletes each file it reads.
 */
package valnorel;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LibraryFileLogger {

    private static final String TAG = "LibraryLogToFile";

    private final static String LOG_NAME_PREFIX = "lib_";

    public String path;
    public String logName;
    public String logNameOld;


    public LibraryFileLogger() {

        String currentTimestamp = String.valueOf(System.currentTimeMillis());
        // For example, the millisecond count 42 gives the names "lib_42" and "lib_old_42".
        init(LOG_NAME_PREFIX + currentTimestamp, LOG_NAME_PREFIX + "old_" + currentTimestamp, true);
    }

    public LibraryFileLogger(String logName, String logNameOld, boolean removeOldFiles) {
        init(logName, logNameOld, removeOldFiles);
    }

    /**
     * Reads the whole file and deletes it in finally, so the file is gone even when the export
     * throws. An empty file raises "There is nothing to export".
     */
    public final String exportFile(final File file) throws ExportException {

        Log.i(TAG, "exportFile - file.getName=" + file.getName());

        String sResult = null;

        try (InputStream fileInputStream = new FileInputStream(file)) {

            byte[] bytesArray = new byte[fileInputStream.available()];

            int bytesRead = fileInputStream.read(bytesArray);

            if (bytesRead > 0) {
                sResult = new String(bytesArray);
            } else {
                String message = "There is nothing to export";
                Log.i(TAG, "exportFile - " + message);
                throw new ExportException(message);
            }

        } catch (IOException e) {
            Log.e(TAG, "IOException occurred on export file : " + file.getAbsolutePath(), e);
            throw new ExportException(
                    "Failed to export logger. Cannot open and read the log file.");
        } finally {

            boolean r = file.delete();
            Logger.log(TAG, "exportFile: delete file r=" + r);
        }

        return sResult;
    }

    public final void init(String logName, String logNameOld, boolean removeOldFiles) {

        this.logName = logName;
        this.logNameOld = logNameOld;

        String sb = "init - logName=" + logName + "\n" +
                "logNameOld=" + logNameOld;

        Log.i(TAG, sb);

        // File paths are built by joining this base path and the log name directly, so the base
        // path must end in a separator.
        path = StoragePathsFactory.createStoragePaths().getBasePath();

        if (removeOldFiles) {
            initialCleanup(path);
        }
    }

    /**
     * Deletes every plain file whose name starts with "lib_", which also covers "lib_old_" names,
     * unless a crash log descriptor lists that name. A folder that cannot be listed deletes
     * nothing.
     */
    public final void initialCleanup(String path) {

        Log.i(TAG, "initialCleanup");

        File logPath = new File(path);

        File[] files = logPath.listFiles();

        List<String> pendingLibraryLogNames = CrashDescriptor.LogDescriptor.listLibraryLogNames();

        Log.i(TAG, "initialCleanup - pendingLibraryLogNames=" + pendingLibraryLogNames);

        if (files != null) {

            if (files.length > 0) {

                for (File file : files) {

                    if (!file.isDirectory()) {
                        String fileName = file.getName();

                        if (file.getName().startsWith(LOG_NAME_PREFIX) ||
                                file.getName().startsWith(LOG_NAME_PREFIX + "old_")) {

                            if (!pendingLibraryLogNames.contains(fileName)) {
                                boolean result = file.delete();
                                Log.i(TAG, "initialCleanup - delete file " + file.getName() + " result=" + result);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * The current file is read first, and an empty or missing one throws before the old file is
     * touched. When both exist, the old content comes first in the result.
     */
    public String exportLog() throws ExportException {

        Log.i(TAG, "export");

        String fileName = getLogFilePath();
        File file = new File(fileName);

        String logContent = exportFile(file);

        fileName = getLogNameOldFilePath();
        File oldLog = new File(fileName);

        if (oldLog.exists() && !oldLog.isDirectory()) {
            String oldLogContent = exportFile(oldLog);
            logContent = oldLogContent + logContent;
        }

        return logContent;
    }

    public String getLogFilePath() {
        return path + logName;
    }

    public String getLogNameOldFilePath() {
        return path + logNameOld;
    }

    public String getLogName() {
        return logName;
    }

    public String getLogNameOld() {
        return logNameOld;
    }
}
