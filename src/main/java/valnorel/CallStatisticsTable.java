/*
 * Defines the call_statistics_table schema and the content URI and projection for reading it.
 * createTable must run on the database before rows are written.
 */
package valnorel;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valnorel.android.context.database.ValnorelContentProvider;

public class CallStatisticsTable extends BaseTable {
    /**
     * Private, so other classes reach this data through CALL_STATISTICS_URI rather than the table
     * name.
     */
    private static final String tableName = "call_statistics_table";

    public static final String COLUMN_ACCOUNT_ID = "account_id";
    public static final String COLUMN_NATIVE_DIALER_ID = "native_dialer_id";
    public static final String COLUMN_LOCAL_CALL_LOG_ID = "local_call_log_id";

    public static final String COLUMN_CALL_STATISTICS_ID = "call_statistics_id";
    public static final String COLUMN_NET_QUALITY = "net_quality";
    public static final String COLUMN_CODEC = "codec";
    /**
     * Appends the call_statistics path to the provider's base content URI.
     */
    public static final Uri CALL_STATISTICS_URI =
            Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "call_statistics");


    /**
     * Leaves out native_dialer_id and local_call_log_id, so queries using it never return those
     * two columns.
     */
    public static final String[] PROJECTION = {
            COLUMN_CALL_STATISTICS_ID,
            COLUMN_NET_QUALITY,
            COLUMN_CODEC,
            COLUMN_ACCOUNT_ID,
    };


    /**
     * IF NOT EXISTS makes repeat calls harmless. Every insert must supply net_quality, codec and
     * account_id, which are NOT NULL with no default.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " ( "
                        + COLUMN_CALL_STATISTICS_ID + "  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                        + COLUMN_NATIVE_DIALER_ID + " INTEGER,"
                        + COLUMN_LOCAL_CALL_LOG_ID + " INTEGER,"
                        + COLUMN_NET_QUALITY + " REAL NOT NULL,"
                        + COLUMN_CODEC + " VARCHAR(128) NOT NULL,"
                        + COLUMN_ACCOUNT_ID + " INTEGER NOT NULL"
                        + " );"
        );
    }

}
