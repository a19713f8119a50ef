/*
 * Loads call statistics by querying two content providers, using the Uri's last path segment as
 * the id. It fills one reader object from each cursor and returns both as a ContactLookupPair.
 * loadCallStats runs this work in ioScope and calls the listener in mainScope's context. The Uri's
 * authority decides which id column both queries filter on.
 */
package valnorel

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallStatsRepository(private val logHelper: Logger2, private val ioScope: CoroutineScope, private val mainScope: CoroutineScope): CallStatsLoader {

    override fun loadCallStats(callStatsUri: Uri, contentResolver: ContentResolver, loadListener: CallStatsListener) {
        ioScope.launch {
            val statsHolder = buildCallStats(callStatsUri, contentResolver)

            withContext(mainScope.coroutineContext) {
                loadListener.onCallStatsLoaded(statsHolder)
            }
        }

    }

    fun buildCallStats(callStatsUri: Uri, contentResolver: ContentResolver): ContactLookupPair {
        // A Uri with no path segment or authority gives an empty string here rather than null.
        val callStatsId = callStatsUri.lastPathSegment ?: ""
        val authority = callStatsUri.authority ?: ""

        val callStatsCursor = queryLocalCallLog(callStatsId, authority, contentResolver)
        val nativeDialerCursor = queryNativeCallLog(callStatsId, authority, contentResolver)
        val callStatsData = NetworkStatisticsColumns()
        val nativeDialerData = RemoteNetworkStatistics2()

        // Both readers start out empty, so a null or empty cursor still puts an unfilled reader
        // into the pair.
        readCursorInto(callStatsCursor, callStatsData)
        readCursorInto(nativeDialerCursor, nativeDialerData)

        return ContactLookupPair(callStatsData, nativeDialerData)
    }

    fun readCursorInto(cursor: Cursor?, loader: CursorReader) {
        cursor?.use {
            // Only the first row is read. use closes the cursor even if fromCursor throws, and a
            // null cursor is skipped.
            if (it.count > 0 && it.moveToFirst()) {
                loader.fromCursor(it)
            }
        }
    }

    fun queryLocalCallLog(id: String, authority: String, contentResolver: ContentResolver): Cursor? {
        val contentUri = NetworkStatisticsColumns.networkStatisticsUri
        val projection = NetworkStatisticsColumns.PROJECTION
        return queryCallLog(id, contentUri, authority, projection, contentResolver)
    }

    fun queryCallLog(id: String, uri: Uri, authority: String, projection: Array<String>, contentResolver: ContentResolver): Cursor? {
        val column = if (authority == "com.valnorel.android.zoiperbeta.app.provider") {
            "local_call_log_id"
        } else {
            "native_dialer_id"
        }
        // The id is bound as a selection argument. The sort order is null, and the query may
        // return null, which readCursorInto tolerates.
        return contentResolver.query(uri, projection, "$column=?", arrayOf(id), null)
    }

    fun queryNativeCallLog(id: String, authority: String, contentResolver: ContentResolver): Cursor? {
        val contentUri = RemoteNetworkStatistics2.CONTENT_URI
        val projection = RemoteNetworkStatistics2.PROJECTION
        return queryCallLog(id, contentUri, authority, projection, contentResolver)
    }
}
