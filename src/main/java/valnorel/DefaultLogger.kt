/*
 * Forwards plain messages to Logger unchanged; errors go both to Logcat and to Logger, where they
 * are prefixed with "ERROR: ".
 */
package valnorel

import android.util.Log

/**
 * Logger2 on top of the static Logger facade; errors are also shown in Logcat at error level.
 */
class DefaultLogger : Logger2 {

    override fun log(tag: String, message: String) {
        Logger.log(tag, message)
    }

    override fun error(tag: String, message: String) {
        Log.e(tag, message)
        Logger.log(tag, "ERROR: $message")
    }
}
