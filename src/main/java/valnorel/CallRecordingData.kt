/*
 * Holds one recorded call's id, start and end times, and file location.
 */
package valnorel

data class CallRecordingData(
    val callId: Long,
    val startedAt: Long,
    val filename: String,
    val dirPath: String,
    var endedAt: Long
)
