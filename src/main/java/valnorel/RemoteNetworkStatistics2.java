/*
 * Persists remote network statistics in an SQLite table that the app content provider exposes
 * under CONTENT_URI. toContentValues writes the two link ids and four metrics, and fromCursor
 * reads them back from a cursor row. copyFrom takes the metrics from another statistics object.
 * createTable builds the table if it is absent.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valnorel.android.context.database.ValnorelContentProvider;

public class RemoteNetworkStatistics2 extends RemoteNetworkStatistics implements CursorReader {

    public static final String TABLE_NAME = "remote_network_statistics";
    public static final String CONTENT_PATH = "remote_network_statistics";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI,
            CONTENT_PATH);

    // Public columns
    public static final String NATIVE_DIALER_ID = "native_dialer_id";
    public static final String LOCAL_CALL_LOG_ID = "local_call_log_id";
    public static final String CURRENT_INTERARRIVAL_JITTER_MS = "current_interarrival_jitter_ms";
    public static final String CURRENT_PACKETS_LOST_PERMIL = "current_packets_lost_permil";
    public static final String CURRENT_ROUND_TRIP_TIME_MS = "current_round_trip_time_ms";
    public static final String TOTAL_PACKETS_LOST = "total_packets_lost";


    /**
     * The two link ids may be NULL, while each metric column is NOT NULL with a default of 0, so
     * an insert that omits a metric stores 0.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + " ( "
                    + "_id" + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + NATIVE_DIALER_ID + " INTEGER,"
                    + LOCAL_CALL_LOG_ID + " INTEGER,"
                    + CURRENT_INTERARRIVAL_JITTER_MS + " INTEGER NOT NULL DEFAULT " + 0 + ","
                    + CURRENT_PACKETS_LOST_PERMIL + " INTEGER NOT NULL DEFAULT " + 0 + ","
                    + CURRENT_ROUND_TRIP_TIME_MS + " INTEGER NOT NULL DEFAULT " + 0 + ","
                    + TOTAL_PACKETS_LOST + " INTEGER NOT NULL DEFAULT " + 0
                    + " );";

    /**
     * Column order for queries, with _id first; fromCursor looks columns up by name, so this order
     * does not affect it.
     */
    public static final String[] PROJECTION = new String[] {
            "_id",
            NATIVE_DIALER_ID,
            LOCAL_CALL_LOG_ID,
            CURRENT_INTERARRIVAL_JITTER_MS,
            CURRENT_PACKETS_LOST_PERMIL,
            CURRENT_ROUND_TRIP_TIME_MS,
            TOTAL_PACKETS_LOST
    };

    /**
     * Copy entries from another entry.
     * @param remoteNetworkStats Object to copy the entries from.
     */
    public void copyFrom(RemoteNetworkStatistics remoteNetworkStats) {
        // Only the four metrics are copied; nativeDialerId and localCallLogId keep their current
        // values.
        currentRoundtripTimeMs = remoteNetworkStats.getCurrentRoundtripTimeMs();
        interarrivalJitterMs = remoteNetworkStats.getInterarrivalJitterMs();
        totalPacketsLost = remoteNetworkStats.getTotalPacketsLost();
        currentPacketsLostPermil = remoteNetworkStats.getCurrentPacketsLostPermil();
    }

    public ContentValues toContentValues() {
        // _id is left out, so an insert gets a new autoincrement key and an update leaves the
        // existing key unchanged.
        ContentValues contentValues = new ContentValues();

        contentValues.put(NATIVE_DIALER_ID, nativeDialerId);
        contentValues.put(LOCAL_CALL_LOG_ID, localCallLogId);

        contentValues.put(CURRENT_INTERARRIVAL_JITTER_MS, interarrivalJitterMs);
        contentValues.put(CURRENT_PACKETS_LOST_PERMIL, currentPacketsLostPermil);
        contentValues.put(CURRENT_ROUND_TRIP_TIME_MS, currentRoundtripTimeMs);
        contentValues.put(TOTAL_PACKETS_LOST, totalPacketsLost);

        return contentValues;
    }

    @Override
    public void fromCursor(Cursor c) {
        ContentValues cv = new ContentValues();
        // The cursor must sit on a row. Non-blob values are copied as strings, and getAsInteger
        // and getAsLong parse them back, giving null when the text is not a number.
        DatabaseUtils.cursorRowToContentValues(c, cv);

        Integer nativeDialerIdInt = cv.getAsInteger(NATIVE_DIALER_ID);
        // A null or absent column leaves the field as it was, here and for each column below.
        if (nativeDialerIdInt != null) {
            nativeDialerId = nativeDialerIdInt;
        }

        Integer localCallLogIdInt = cv.getAsInteger(LOCAL_CALL_LOG_ID);
        if (localCallLogIdInt != null) {
            localCallLogId = localCallLogIdInt;
        }

        Long interarrivalJitterMsLong = cv.getAsLong(CURRENT_INTERARRIVAL_JITTER_MS);
        if (interarrivalJitterMsLong != null) {
            // Read as a Long and then narrowed with intValue, which keeps only the low 32 bits: a
            // stored 4294967297 becomes 1.
            interarrivalJitterMs = interarrivalJitterMsLong.intValue();
        }

        Long currentPacketsLostPermilLong = cv.getAsLong(CURRENT_PACKETS_LOST_PERMIL);
        if (currentPacketsLostPermilLong != null) {
            currentPacketsLostPermil = currentPacketsLostPermilLong.intValue();
        }

        Long currentRoundtripTimeMsLong = cv.getAsLong(CURRENT_ROUND_TRIP_TIME_MS);
        if (currentRoundtripTimeMsLong != null) {
            currentRoundtripTimeMs = currentRoundtripTimeMsLong.intValue();
        }

        Long totalPacketsLostLong = cv.getAsLong(TOTAL_PACKETS_LOST);
        if (totalPacketsLostLong != null) {
            totalPacketsLost = totalPacketsLostLong.intValue();
        }
    }

    public static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run again without error once the table exists.
        db.execSQL(CREATE_TABLE);
    }
}
