/*
 * Loads the JSON descriptor saved for a native crash: its start and end times and, when a matching
 * "log_" companion file exists, the names of the app log and of the current and previous library
 * logs. NativeCrashDump gets one through fromReport, reads the times and log names to build its
 * report, then calls delete to remove both files. The static LogDescriptor scans read every "log_"
 * file in the descriptor folder. FileLogger and LibraryFileLogger use those scans to keep log
 * files that a pending crash still lists.
 */
package valnorel;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent crash descriptor that is saved on fatal native crash
 * it is used to generate report content for the native crash
 */
public final class CrashDescriptor extends CrashFile {

    /**
     * Log file names tied to one crash, read from a "log_" JSON file that sits in the same folder
     * as the crash descriptors.
     */
    public static class LogDescriptor {

        /**
         * Parses the whole file as JSON. optString turns a missing key into an empty string, so
         * none of the three fields is ever null after parsing.
         */
        public LogDescriptor(File file) throws IOException, JSONException {

            String strContent = FileUtils.readFile(file);

            JSONObject jsonObject = new JSONObject(strContent);

            appLogName = jsonObject.optString("appLogName");
            libraryLogName = jsonObject.optString("libraryLogName");
            libraryLogNameOld = jsonObject.optString("libraryLogNameOld");
        }

        /**
         * Gathers current and previous library log names from each log descriptor and skips empty
         * names. A file that cannot be read or parsed is logged and left out, so the list may be
         * empty but is never null.
         */
        public static List<String> listLibraryLogNames() {

            List<File> logDescriptorFiles = listLogDescriptorFiles();

            ArrayList<String> libraryLogNames = new ArrayList<>();

            for (File descriptorFile : logDescriptorFiles) {

                try {

                    LogDescriptor logDescriptor = new LogDescriptor(descriptorFile);

                    String libraryLogName = logDescriptor.getLibraryLogName();
                    String libraryLogNameOld = logDescriptor.getLibraryLogNameOld();

                    Logger.log("Logging", "getLibraryLogNames: " +
                            "libraryLogName=" + libraryLogName + "\n" +
                            " libraryLogNameOld=" + libraryLogNameOld);

                    if (!libraryLogName.isEmpty()) {
                        libraryLogNames.add(libraryLogName);
                    }

                    if (!libraryLogNameOld.isEmpty()) {
                        libraryLogNames.add(libraryLogNameOld);
                    }

                } catch (IOException | JSONException e) {

                    Log.e("Logging", "Error while reading log descriptors - library  log names " +
                            e.getMessage());
                }
            }

            return libraryLogNames;
        }

        /**
         * Same scan as listLibraryLogNames, but it keeps only non-empty app log names.
         * FileLogger.clearOldLogs keeps any file named in this list.
         */
        public static List<String> listAppLogNames() {

            List<File> logDescriptorFiles = listLogDescriptorFiles();

            ArrayList<String> appLogNames = new ArrayList<>();

            for (File descriptorFile : logDescriptorFiles) {

                try {

                    LogDescriptor logDescriptor = new LogDescriptor(descriptorFile);

                    String appLogName = logDescriptor.getAppLogName();

                    Logger.log("Logging", "getAppLogNames: " +
                            "appLogName=" + appLogName);

                    if (!appLogName.isEmpty()) {
                        appLogNames.add(appLogName);
                    }

                } catch (IOException | JSONException e) {

                    Log.e("Logging", "Error while reading log descriptors - app log names " +
                            e.getMessage());
                }
            }

            return appLogNames;
        }


        public static List<File> listLogDescriptorFiles() {

            String path = StoragePathsFactory.createStoragePaths().getDumpDescriptorDir();

            File rootFolder = new File(path);

            List<File> fileList = new ArrayList<>();

            File[] files = rootFolder.listFiles();

            // listFiles returns null when the folder is missing or cannot be listed, and that case
            // yields an empty list.
            if (files == null) {
                return fileList;
            }

            for (File file : files) {

                // The "log_" prefix is the only thing that separates log descriptors from crash
                // descriptors in this shared folder.
                if (file.getName().startsWith("log_")) {
                    fileList.add(file);
                }
            }

            return fileList;
        }

        public String getAppLogName() {
            return appLogName;
        }

        public String getLibraryLogName() {
            return libraryLogName;
        }

        public String getLibraryLogNameOld() {
            return libraryLogNameOld;
        }

        public String appLogName;
        public String libraryLogName;
        public String libraryLogNameOld;
    }

    /**
     * Crash descriptor keys are the decimal strings of these ints, so the start time is read from
     * key "6" and the end time from key "7".
     */
    private static final int KEY_START_TIME = 6;
    private static final int KEY_END_TIME = 7;

    /**
     * Parses at once: an unreadable file or a missing time key makes construction fail with
     * IOException or JSONException.
     */
    public CrashDescriptor(File crashDescriptorFile) throws IOException, JSONException {
        super(crashDescriptorFile);
        load();
    }

    /**
     * Finds the descriptor by the report's base name. For example, base name "abc" gives the
     * descriptor folder path followed by "abc.json". The folder path is joined without adding a
     * separator, so it must already end in one.
     */
    public static CrashDescriptor fromReport(CrashFile report) throws IOException, JSONException {

        String name = report.getBaseName();

        String logPath = StoragePathsFactory.createStoragePaths().getDumpDescriptorDir();

        String path = logPath + name + ".json";
        File file = new File(path);

        CrashDescriptor crashDescriptor = new CrashDescriptor(file);

        return crashDescriptor;
    }


    public final void load() throws IOException, JSONException {

        String strContent = FileUtils.readFile(getFile());

        JSONObject jsonObject = new JSONObject(strContent);

        // getLong throws JSONException when a key is absent, unlike the optString reads used for
        // log names, so both times are required.
        startTime = jsonObject.getLong(String.valueOf(KEY_START_TIME));
        endTime = jsonObject.getLong(String.valueOf(KEY_END_TIME));


        String logsFolder = StoragePathsFactory.createStoragePaths().getDumpDescriptorDir();

        // The companion file is optional. If it is absent, logDescriptor stays null and
        // NativeCrashDump builds its collector without log names.
        String fileLogName = "log_" + getBaseName() + ".json";
        File logDescriptorFile = new File(logsFolder + fileLogName);

        if (logDescriptorFile.exists() && !logDescriptorFile.isDirectory()) {
            logDescriptor = new LogDescriptor(logDescriptorFile);
        }
    }

    /**
     * Returns true only when the descriptor is deleted and its companion is either deleted or was
     * never there. The descriptor delete is tried even if the companion delete failed.
     */
    public boolean delete() {

        // Here the companion name is "log_" plus the full file name, so abc.json pairs with
        // log_abc.json.
        String logDescriptorFileName = "log_"
                + getFile().getName();
        String filePath = getFile().getAbsolutePath();
        // Cuts at the last '/' and keeps it, so the companion path points into the descriptor's
        // own folder.
        int idx = filePath.lastIndexOf("/");
        String folder = filePath.substring(0, idx + 1);
        String logDescriptorFilePath = folder + logDescriptorFileName;

        File logDescriptorFile = new File(logDescriptorFilePath);

        boolean logDescriptorFileWasDeleted;

        if (logDescriptorFile.exists()) {

            logDescriptorFileWasDeleted = logDescriptorFile.delete();
        } else {

            logDescriptorFileWasDeleted = true;
        }

        // the log descriptor file might be missing
        return getFile().delete() && logDescriptorFileWasDeleted;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public LogDescriptor getLogDescriptor() {
        return logDescriptor;
    }


    /**
     * Set by load. logDescriptor stays null when no companion file was found.
     */
    public long startTime;
    public long endTime;
    public LogDescriptor logDescriptor;
}
