/*
 * Holds the process-wide logging state as one shared instance: a level configuration, a holder
 * that owns the active logger, and a registration wake lock. configure must run first, because it
 * fills the configuration, level and holder fields that every other method except the wake-lock
 * pair dereferences. After that, the calls delegate: refreshLogger and setLoggerEnabled replace
 * the logger, the tracing methods change the level, and the wake-lock methods forward to the lock.
 */
package valnorel;

import android.content.Context;

public final class AppLogState
{
    public static final AppLogState INSTANCE = new AppLogState();

    public LogLevelConfig logLevelConfig;
    public LoggerHolder loggerHolder;
    public RegistrationWakeLock registrationWakeLock = new RegistrationWakeLock();
    public Configuration2 configuration;

    public static AppLogState getInstance()
    {
        return INSTANCE;
    }

    /**
     * Store the configuration first, because refreshLogger reads it again later. Setting 1304
     * becomes the starting level: 1 turns on debug only, and 2 turns on tracing too.
     */
    public void configure(Context context, Configuration2 configuration)
    {
        this.configuration = configuration;
        this.logLevelConfig = new LogLevelConfig(
            configuration.getInteger(1304)
        );
        this.loggerHolder = new LoggerHolder(context);

        boolean fileLogging = configuration.getBoolean(
            1305
        );

        this.loggerHolder.applyLogLevel(fileLogging);
    }

    /**
     * Passing true makes LoggerHolder install a DebugLogger. Passing false builds and starts a new
     * FileLogger.
     */
    public void setLoggerEnabled(boolean enabled)
    {
        loggerHolder.updateLogger(enabled);
    }

    public Logger3 getLogger()
    {
        return loggerHolder.getLoggerInstance();
    }

    /**
     * Reads setting 1305 again so that a changed value takes effect. Each call replaces the logger
     * with a new instance.
     */
    public void refreshLogger()
    {
        boolean fileLogging = configuration.getBoolean(
            1305
        );

        loggerHolder.applyLogLevel(fileLogging);
    }

    public void enableTracing()
    {
        logLevelConfig.enableTracingLevel();
    }

    public void disableTracing()
    {
        logLevelConfig.disableTracingLevel();
    }

    public void acquireWakeLock()
    {
        registrationWakeLock.acquire();
    }

    public void releaseWakeLock()
    {
        registrationWakeLock.release();
    }

    public LogLevelConfig getLogLevelConfig()
    {
        return logLevelConfig;
    }
}
