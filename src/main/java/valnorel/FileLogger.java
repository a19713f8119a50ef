/*
 * Writes tagged log lines to one file in app-private storage, and export reads that file back and
 * then deletes it. Each log call captures its time and thread, then posts the write to a dedicated
 * HandlerThread. On that thread, entries are written under lock, so they never interleave with
 * export. start must run before any log call: it removes stale timestamp-named logs, opens the
 * output stream and creates the handler. Every MAX_CAPACITY entries, the file size is checked and
 * a file over 1 MiB is truncated.
 */
package valnorel;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.regex.Pattern;

public final class FileLogger implements Logger3 {

    public final Context context;

    private static final String TAG = "LogToFile";

    /**
     * Shared by the handler thread's writes, the size check and export, so the stream is never
     * used while being closed or truncated.
     */
    public final Object lock = new Object();

    /**
     * A running count of the number of entries written to the file.
     * Once this reaches the upper limit the file size is checked and the file may be cleared.
     */
    public int writtenEntries = 0;

    /**
     * Null until openOutputFile runs, and writeEntry drops entries while it is null.
     */
    public OutputStream output = null;

    /**
     * The PrintStream is created with autoflush, so each entry reaches the file as soon as it is
     * written. The buffered stream instead holds up to 2048 bytes until it fills, is flushed or is
     * closed.
     */
    public boolean usePrintStream;

    /**
     * Counts entries, not bytes: after this many writes, checkSizeAndClear looks at the file
     * length.
     */
    private static final int MAX_CAPACITY = 2000;

    public String logName;

    /**
     * Matches names made only of eight or more digits, such as the millisecond strings from
     * currentTimestamp.
     */
    public static Pattern timestampNamePattern = Pattern.compile("[0-9]{8,}");

    public Handler handler;

    /**
     * For example, with logName "100000000", the name "12345678" is old, "100000000" is not, and
     * "lib_12345678" never matches.
     */
    public final boolean isOldLogName(String value) {

        return !value.equals(logName) && timestampNamePattern.matcher(value).matches();
    }

    public FileLogger(final Context context, boolean usePrintStream) {

        this(context, currentTimestamp(), usePrintStream);
    }

    /**
     * Uses the buffered stream rather than the PrintStream.
     */
    public FileLogger(final Context context, final String logName) {

        this(context, logName, false);
    }

    public FileLogger(final Context context, final String logName, boolean usePrintStream) {
        this.context = context;
        this.usePrintStream = usePrintStream;
        setLogName(logName);
    }

    public static String currentTimestamp() {

        return String.valueOf(System.currentTimeMillis());
    }

    public final void setLogName(String logName) {

        this.logName = logName;

        Log.i(TAG, "init - logName=" + logName);
    }

    public void clear() {

        Log.i(TAG, "clear - logName=" + logName);

        // Removes the named file from the app's private files, and a failed delete is only logged.
        boolean r = context.deleteFile(logName);

        Log.i(TAG, "clear - delete result " + r);
    }

    /**
     * Closes the stream so buffered entries reach disk, then reads the whole file. The finally
     * block deletes the file whether the read succeeded or not. An empty file ends in the "There
     * is nothing to export" exception.
     */
    @Override
    public synchronized String export() throws ExportException {

        Log.i(TAG, "export");

        synchronized (lock) {
            InputStream is = null;

            try {
                closeOutputFile();

                is = context.openFileInput(logName);

                // For a file stream, available() gives the bytes left to read, which is taken here
                // as the file size; the content comes from one read call.
                int bytesAvailable = is.available();

                byte[] bytesArray = new byte[bytesAvailable];

                int read = is.read(bytesArray);

                if (read > 0) {

                    return new String(bytesArray);
                }

                Log.w(TAG, "export - File is empty " + logName);

            } catch (IOException e) {
                Log.e(TAG, "Error while trying to export app log", e);
                throw new ExportException("Failed to export logger. Cannot open and read the log file.");
            } finally {

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        /* noop */
                    }
                }

                // Runs before the returned string leaves the method, so every export, successful
                // or failed, removes the log file.
                clear();
            }

            throw new ExportException("There is nothing to export");
        }
    }

    public String getLogName() {
        return logName;
    }

    /**
     * Deletes earlier timestamp-named logs from app storage. Any name still listed by a crash log
     * descriptor is kept, so a pending native crash report can still use it.
     */
    public final void clearOldLogs() {

        Log.i(TAG, "clearOldLogs");

        String[] files = context.fileList();
        List<String> appLogNames = CrashDescriptor.LogDescriptor.listAppLogNames();

        Log.i(TAG, "clearOldLogs - appLogNames=" + appLogNames);

        for (String name : files) {

            if (isOldLogName(name) && !appLogNames.contains(name)) {

                Log.i(TAG, "clearOldLogs - try to delete file" + "\n" +
                        "filename=" + name);

                boolean result = context.deleteFile(name);
                Log.i(TAG, "clearOldLogs - delete file " + name + "\n" +
                        " result=" + result);
            }
        }
    }

    /**
     * Resets the counter first, so the next check comes only after another MAX_CAPACITY entries. A
     * file above 1048576 bytes (1 MiB) is truncated and the stream reopened. Any failure is logged
     * at debug level and writing goes on.
     */
    public final void checkSizeAndClear() {
        writtenEntries = 0;

        String filePath = context.getFilesDir().getPath() + "/"
                + logName;
        File file = new File(filePath);

        if (file.length() > 1048576L) {
            try {
                closeOutputFile();

                // Truncates the file to zero bytes while no stream is open on it, and
                // openOutputFile then writes from the start.
                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                raf.setLength(0);
                raf.close();

                openOutputFile();
            } catch (Exception e) {
                Log.d(TAG, "checkSizeAndClear Exception" + e.getMessage());
            }
        }
    }

    /**
     * Runs on the handler thread. Each entry becomes one line of time|threadId|tag|msg, so time 5,
     * thread 2, tag "Net" and message "up" give "5|2|Net|up" plus a newline.
     */
    private void writeEntry(long time, long threadId, String tag, String msg) {
        synchronized (lock) {
            if (output == null) {
                return;
            }

            if (writtenEntries >= MAX_CAPACITY) {
                checkSizeAndClear();
            }
            writtenEntries++;

            StringBuilder sb = new StringBuilder();
            sb.append(time).append("|")
                    .append(threadId).append("|")
                    .append(tag).append("|")
                    .append(msg).append("\n");

            try {
                // getBytes uses the platform default charset.
                byte[] data = sb.toString().getBytes();
                output.write(data, 0, data.length);
            } catch (IOException e) {
                Log.e(TAG, "log", e);
            }
        }
    }

    /**
     * The logging file should be opened before any logging method is called, so the methods wouldn't
     * be called with the root output stream being null.
     *
     * @throws ExportException in case we can't open the logging file
     */
    public void start() throws ExportException {

        Log.i(TAG, "start");

        // Stale logs are cleared before the current file is opened. openFileOutput with
        // MODE_PRIVATE replaces any existing file of the same name.
        clearOldLogs();

        openOutputFile();

        // All writes run on this one thread, so entries keep the order in which their posts
        // reached its queue.
        HandlerThread thread = new HandlerThread("LoggerThread");

        thread.start();

        this.handler = new Handler(thread.getLooper());

        Log.i(TAG, "start - HandlerThread initialized and started");
    }

    public final void openOutputFile() throws ExportException {

        try {
            final FileOutputStream fos = context.openFileOutput(logName, Context.MODE_PRIVATE);
            if (usePrintStream) {
                this.output = new PrintStream(fos, true);
            } else {
                this.output = new BufferedOutputStream(fos, 2048);
            }
        } catch (FileNotFoundException e) {

            Log.e(TAG, "Cannot open file for logging messages", e);

            throw new ExportException("Cannot open file for logging messages");
        }
    }

    public final void closeOutputFile() throws IOException {

        // Flushing before close pushes out entries still held in the buffered stream.
        if (output != null) {
            output.flush();
            output.close();
        }
    }

    @Override
    public void log(String tag, String string) {
        // Time and thread are taken on the calling thread, so each entry records where and when
        // log was called, not when it was written. handler is set only by start, so a call before
        // start throws NullPointerException.
        final long time = System.currentTimeMillis();
        final long threadId = Thread.currentThread().getId();

        handler.post(() -> writeEntry(time, threadId, tag, string));
    }
}
