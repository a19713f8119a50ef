/*
 * Supplies debug log settings: a current and an old log path in the storage log directory, a size
 * limit and a log level.
 */
package valnorel

internal class DebugLogConfig(private val filesStorage: StoragePaths) {
    private val logFileName: String
        get() = "debug_log.txt"

    val logPath: String
        get() = filesStorage.getLogDir() + logFileName

    private val oldLogFileName: String
        get() = "debug_log_old.txt"

    val oldLogPath: String
        get() = filesStorage.getLogDir() + oldLogFileName

    val maxLogSize: Long
        get() = 10L * 1024 * 1024

    val logLevel: LogLevel
        get() = LogLevel.E_LOG_STACK
}
