/*
 * Routes log lines either to the configured logger sink or to Logcat. The sink is looked up afresh
 * on every call, so entries switch over as soon as AppLogState gets its holder. log writes to one
 * place only, while w always reaches Logcat and the sink as well. logStackTrace and format build
 * message text for these two.
 */
package valnorel;

import android.util.Log;

import java.util.Locale;

/**
 * Static logging facade. Entries go to the process-wide logger that AppLogState holds (a FileLogger
 * or a DebugLogger, see LoggerHolder); before that logger exists they go to Logcat.
 */
public final class Logger
{
    private Logger()
    {
    }

    /**
     * The current Logger3 sink, or null when AppLogState has not been configured yet.
     */
    private static Logger3 sink()
    {
        LoggerHolder holder = AppLogState.getInstance().loggerHolder;
        return holder != null ? holder.getLoggerInstance() : null;
    }

    public static void log(String tag, String msg)
    {
        Logger3 logger = sink();
        if (logger != null) {
            // String.valueOf turns a null message into the text "null" rather than failing.
            logger.log(tag, String.valueOf(msg));
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Warning: always shown in Logcat, and also written to the log sink.
     */
    public static void w(String tag, String msg)
    {
        Log.w(tag, String.valueOf(msg));
        Logger3 logger = sink();
        if (logger != null) {
            logger.log(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs the stack of the calling thread, one frame a line, without the frames of this class.
     */
    public static void logStackTrace(String tag)
    {
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder("stack trace:");
        for (StackTraceElement frame : frames) {
            String className = frame.getClassName();
            // Frames of this class, of Thread.getStackTrace itself and of the VM's stack walker
            // are skipped, so the first frame shown is the caller of logStackTrace.
            if (className.equals(Logger.class.getName()) || className.equals(Thread.class.getName())
                    || className.startsWith("dalvik.system.VMStack")) {
                continue;
            }
            sb.append("\n\tat ").append(frame);
        }
        log(tag, sb.toString());
    }

    /**
     * String.format with a fixed locale, so numbers in the log read the same on every device.
     */
    public static String format(String format, Object... args)
    {
        // With no arguments the text is returned as is, so a literal % in a plain message is not
        // read as a format specifier.
        if (args == null || args.length == 0) {
            return format;
        }
        return String.format(Locale.US, format, args);
    }
}
