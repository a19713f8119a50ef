/*
 * Stores per-call RTP statistics in network_statistic_table by holding a copy of RtpStatistics
 * fields and mapping them to and from database rows. copyFrom fills the fields from a live
 * statistics object, toContentValues turns them into a row, and fromCursor fills them back from a
 * queried row; createTable builds the schema. toContentValues and fromCursor pair each field with
 * the same column. A row written by one therefore reads back into the same fields with the other,
 * whatever the column names suggest.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valnorel.android.context.database.ValnorelContentProvider;

public class NetworkStatisticsColumns extends RtpStatistics implements CursorReader {

    public static final Uri networkStatisticsUri = Uri.withAppendedPath(
            ValnorelContentProvider.CONTENT_URI, "network_statistics");

    /**
     * Fifteen columns in table order; the index comments stop at 12, and the last two are indices
     * 13 and 14. fromCursor looks columns up by name, so it does not depend on this order.
     */
    public static final String[] PROJECTION = { "network_statistic_id", // 0
            "native_dialer_id",   // 1
            "local_call_log_id",  // 2
            "total_input_packets",     // 3
            "total_input_bytes",       // 4
            "total_input_bytes_payload", // 5
            "current_input_bitrate",   // 6
            "average_input_bitrate",   // 7
            "total_output_packets",    // 8
            "total_output_bytes",      // 9
            "total_output_bytes_payload", //10
            "current_output_bitrate",     //11
            "average_output_bitrate",     //12
            "current_input_loss_permill",
            "current_input_jitter_ms"
    };

    /**
     * Copies twelve fields. jitterBufferSize and inputQualityScore are not touched and keep
     * whatever value this object already held.
     */
    public void copyFrom(RtpStatistics rtpStatistics) {
        maxJitter = rtpStatistics.getMaxJitter();
        bytesReceived = rtpStatistics.getBytesReceived();
        bytesSent = rtpStatistics.getBytesSent();
        packetsLost = rtpStatistics.getPacketsLost();
        packetsReceived = rtpStatistics.getPacketsReceived();
        roundTripTime = rtpStatistics.getRoundTripTime();
        packetsDuplicated = rtpStatistics.getPacketsDuplicated();
        packetsReordered = rtpStatistics.getPacketsReordered();
        jitter = rtpStatistics.getJitter();
        packetsSent = rtpStatistics.getPacketsSent();
        currentInputLossPermill = rtpStatistics.getCurrentInputLossPermill();
        currentInputJitterMs = rtpStatistics.getCurrentInputJitterMs();
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // network_statistic_id is left out so AUTOINCREMENT assigns it. Each field goes to the
        // same column fromCursor reads it back from: packetsLost, for example, is written to
        // current_input_bitrate and restored from it.
        values.put("native_dialer_id", jitterBufferSize);
        values.put("local_call_log_id", inputQualityScore);
        values.put("total_input_packets", maxJitter);
        values.put("total_input_bytes", bytesReceived);
        values.put("total_input_bytes_payload", bytesSent);
        values.put("current_input_bitrate", packetsLost);
        values.put("average_input_bitrate", packetsReceived);
        values.put("total_output_packets", roundTripTime);
        values.put("total_output_bytes", packetsDuplicated);
        values.put("total_output_bytes_payload", packetsReordered);
        values.put("current_output_bitrate", jitter);
        values.put("average_output_bitrate", packetsSent);
        values.put("current_input_loss_permill", currentInputLossPermill);
        values.put("current_input_jitter_ms", currentInputJitterMs);
        return values;
    }

    @Override
    public void fromCursor(Cursor cursor) {
        // Copying the whole row into ContentValues lets each column be fetched by name and tested
        // for null. A column that is absent from the cursor or holds NULL leaves its field
        // unchanged.
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        Integer intValue = values.getAsInteger("native_dialer_id");
        if (intValue != null) {
            jitterBufferSize = intValue;
        }
        intValue = values.getAsInteger("local_call_log_id");
        if (intValue != null) {
            inputQualityScore = intValue;
        }
        // The middle columns are read as Long and narrowed with intValue, so a stored value above
        // Integer.MAX_VALUE wraps: 2147483648 becomes -2147483648.
        Long longValue = values.getAsLong("total_input_packets");
        if (longValue != null) {
            maxJitter = longValue.intValue();
        }
        longValue = values.getAsLong("total_input_bytes");
        if (longValue != null) {
            bytesReceived = longValue.intValue();
        }
        longValue = values.getAsLong("total_input_bytes_payload");
        if (longValue != null) {
            bytesSent = longValue.intValue();
        }
        longValue = values.getAsLong("current_input_bitrate");
        if (longValue != null) {
            packetsLost = longValue.intValue();
        }
        longValue = values.getAsLong("average_input_bitrate");
        if (longValue != null) {
            packetsReceived = longValue.intValue();
        }
        longValue = values.getAsLong("total_output_packets");
        if (longValue != null) {
            roundTripTime = longValue.intValue();
        }
        longValue = values.getAsLong("total_output_bytes");
        if (longValue != null) {
            packetsDuplicated = longValue.intValue();
        }
        longValue = values.getAsLong("total_output_bytes_payload");
        if (longValue != null) {
            packetsReordered = longValue.intValue();
        }
        longValue = values.getAsLong("current_output_bitrate");
        if (longValue != null) {
            jitter = longValue.intValue();
        }
        longValue = values.getAsLong("average_output_bitrate");
        if (longValue != null) {
            packetsSent = longValue.intValue();
        }
        // The last two columns, like the first two, are read directly as Integer with no narrowing
        // step.
        intValue = values.getAsInteger("current_input_loss_permill");
        if (intValue != null) {
            currentInputLossPermill = intValue;
        }
        intValue = values.getAsInteger("current_input_jitter_ms");
        if (intValue != null) {
            currentInputJitterMs = intValue;
        }
    }

    /**
     * Every counter column is NOT NULL DEFAULT 0, so a row inserted with only some keys still
     * holds zeros elsewhere. Only native_dialer_id and local_call_log_id may be NULL, and
     * fromCursor then skips them.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS network_statistic_table ( "
                + "network_statistic_id INTEGER NOT NULL "
                + "PRIMARY KEY AUTOINCREMENT,"
                + "native_dialer_id INTEGER,"
                + "local_call_log_id INTEGER,"
                + "total_input_packets INTEGER NOT NULL DEFAULT 0,"
                + "total_input_bytes INTEGER NOT NULL DEFAULT 0,"
                + "total_input_bytes_payload INTEGER NOT NULL DEFAULT 0,"
                + "current_input_bitrate INTEGER NOT NULL DEFAULT 0,"
                + "average_input_bitrate INTEGER NOT NULL DEFAULT 0,"
                + "total_output_packets INTEGER NOT NULL DEFAULT 0,"
                + "total_output_bytes INTEGER NOT NULL DEFAULT 0,"
                + "total_output_bytes_payload INTEGER NOT NULL DEFAULT 0,"
                + "current_output_bitrate INTEGER NOT NULL DEFAULT 0,"
                + "average_output_bitrate INTEGER NOT NULL DEFAULT 0,"
                + "current_input_loss_permill INTEGER NOT NULL DEFAULT 0,"
                + "current_input_jitter_ms INTEGER NOT NULL DEFAULT 0 );");
    }
}
