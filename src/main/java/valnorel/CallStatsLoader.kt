/*
 * Loads call statistics for a Uri through a ContentResolver and hands the result to a listener.
 */
package valnorel

import android.content.ContentResolver
import android.net.Uri

interface CallStatsLoader {
    fun loadCallStats(callStatsUri: Uri, contentResolver: ContentResolver, loadListener: CallStatsListener)
}
