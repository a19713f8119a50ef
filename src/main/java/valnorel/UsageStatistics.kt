package valnorel

/**
 * How long the app was awake (runTime) within the time covered by the background statistics log
 * (logTime), both in milliseconds.
 */
data class UsageStatistics(val runTime: Long, val logTime: Long)
