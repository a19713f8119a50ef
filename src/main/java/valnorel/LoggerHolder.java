/*
 * Chooses and owns the app's current logger. applyLogLevel reads a logcat preference; when it is
 * set, or when the caller reports file logging off, updateLogger installs a DebugLogger. Otherwise
 * it starts a FileLogger and passes that logger's name to the ContactServices instance. Each
 * choice replaces the previous logger, and getLoggerInstance returns the latest one.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valnorel.android.zoiperbeta.app.R;

public final class LoggerHolder
{
    public final Context context;
    public Logger3 logger;

    public LoggerHolder(Context context)
    {
        this.context = context;
    }

    /**
     * True means file logging is off and selects a DebugLogger; false selects a FileLogger. If
     * ExportException is thrown, it is logged and logger keeps what it held before the failing
     * step, or null if nothing was ever set.
     */
    public void updateLogger(boolean disable)
    {
        try {
            if (disable) {
                logger = new DebugLogger();
            } else {
                Configuration2 dataProvider = ConfigStore.getConfiguration();
                // Setting 1313 is passed unchanged to the FileLogger constructor.
                boolean logOptionEnabled = dataProvider.getBoolean(
                    1313);
                FileLogger fileLogger = new FileLogger(context, logOptionEnabled);
                fileLogger.start();
                logger = fileLogger;

                String logPath = fileLogger.getLogName();
                ContactServices contentProvider = ContactServices.getInstance();
                contentProvider.y3(logPath);
            }
        } catch (ExportException e) {
            Log.d("ValnorelApp", "onCreate: Cannot create logger");
        }
    }

    public void applyLogLevel(boolean fileLogging)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The logcat preference takes priority: when it is true, file logging is skipped even if
        // fileLogging is true. Example: preference false and fileLogging true call
        // updateLogger(false), which gives a FileLogger.
        boolean forceLogcat = sharedPref.getBoolean(context.getString(R.string.pref_key_enable_logcat_logger), false);
        if (forceLogcat) {
            this.updateLogger(true);
            return;
        }
        this.updateLogger(!fileLogging);
    }

    public Logger3 getLoggerInstance()
    {
        return logger;
    }
}
