/*
 * Builds recording file names of the form timestamp_caller_account_PartNNN.EXT; every getFileName
 * call raises the part counter and stores the result in lastFileName.
 */
package valnorel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RecordingFileNamer(
    private val callerId: String,
    private val accountName: String,
    var contactName: String,
    private val callerNumber: String,
    var recordingFormat: RecordingFormat
) {
    /**
     * Starts at 0 and is incremented before use, so the first name ends in Part001.
     */
    private var counter = 0
    private val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
    var lastFileName = ""
        private set

    /**
     * %03d pads to three digits; from 1000 on, the part number grows to four digits.
     */
    private fun formatPartSuffix(counter: Int): String {
        return String.format(Locale.US, "Part%03d", counter)
    }

    fun getFileName(): String {
        counter++
        val dateTime = dateFormat.format(Date())
        // The two alternatives together replace every character outside letters, digits, _, @ and
        // . with _, so "ab c+1" becomes "ab_c_1".
        val cleanAccountName = accountName.replace("^[^a-zA-Z0-9_@.]|(?<!^)[^a-zA-Z0-9_@.]".toRegex(), "_")
        val displayName = resolveDisplayName(contactName, callerId, callerNumber).replace("^[^a-zA-Z0-9_@.]|(?<!^)[^a-zA-Z0-9_@.]".toRegex(), "_")
        lastFileName = "${dateTime}_${displayName}_${cleanAccountName}_${formatPartSuffix(counter)}.${getFileExtension()}"
        return lastFileName
    }

    /**
     * Returns the first non-empty value of contact name, caller id and number, otherwise
     * "unknown_caller".
     */
    private fun resolveDisplayName(contactName: String, callerId: String, callerNumber: String): String {
        return when {
            contactName.isNotEmpty() -> contactName
            callerId.isNotEmpty() -> callerId
            callerNumber.isNotEmpty() -> callerNumber
            else -> "unknown_caller"
        }
    }

    private fun getFileExtension(): String = when (recordingFormat) {
        RecordingFormat.E_RECORDING_FMT_WAV -> "WAV"
        RecordingFormat.E_RECORDING_FMT_MP3 -> "MP3"
    }
}
