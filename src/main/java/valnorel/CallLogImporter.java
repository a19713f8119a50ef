/*
 * Reads the distinct phone call log ids from call_statistics_table, then queries the platform call
 * log once per id for the columns in COLUMNS. Each row found is inserted into call_log under the
 * mapped names. All writes go to the database instance the caller passed in.
 */
package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the calls that the app logged in the phone's call log before it had its own call_log
 * table into that table. Used once, by the version 28 database upgrade, on the database being
 * upgraded. Those calls are the ones whose phone call log id call_statistics_table keeps in
 * native_dialer_id.
 */
public final class CallLogImporter {

    /**
     * Pairs of (phone call log column, call_log column).
     */
    private static final String[][] COLUMNS = {
            {CallLog.Calls.NUMBER, "number"},
            {CallLog.Calls.DATE, "date"},
            {CallLog.Calls.DURATION, "duration"},
            {CallLog.Calls.TYPE, "type"},
            {CallLog.Calls.CACHED_NAME, "cached_name"},
            {CallLog.Calls.CACHED_NUMBER_TYPE, "cached_number_type"},
            {CallLog.Calls.CACHED_NUMBER_LABEL, "cached_number_label"},
            {CallLog.Calls.NUMBER_PRESENTATION, "presentation"},
            {CallLog.Calls.COUNTRY_ISO, "country_iso"},
            {CallLog.Calls.CACHED_LOOKUP_URI, "cached_lookup_uri"},
            {CallLog.Calls.CACHED_MATCHED_NUMBER, "cached_matched_number"},
            {CallLog.Calls.CACHED_PHOTO_ID, "cached_photo_id"},
            {CallLog.Calls.CACHED_FORMATTED_NUMBER, "cached_formatted_number"},
            {CallLog.Calls.NEW, "is_new"},
            {CallLog.Calls.IS_READ, "is_read"},
            {CallLog.Calls.CACHED_NORMALIZED_NUMBER, "cached_normalized_number"}
    };

    /**
     * Used only to reach the content resolver for the platform call log.
     */
    public final Context context;
    public final SQLiteDatabase database;

    public CallLogImporter(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Builds a new importer on every call, so no state is shared between imports.
     */
    public static CallLogImporter getInstance(Context context, SQLiteDatabase database) {
        return new CallLogImporter(context, database);
    }

    /**
     * Imports the app's calls in the order of their phone call log ids. Calls no longer in the
     * phone's call log are skipped. Without the permission to read the phone's call log nothing is
     * imported.
     */
    public void importCallLog() {
        // All ids are read and their cursor closed before the first provider query, so no database
        // cursor stays open during the import loop.
        List<Long> nativeIds = new ArrayList<>();
        // DISTINCT means a call that appears in several statistics rows is imported once.
        Cursor idCursor = database.rawQuery("SELECT DISTINCT native_dialer_id FROM call_statistics_table"
                + " WHERE native_dialer_id IS NOT NULL ORDER BY native_dialer_id", null);
        try {
            while (idCursor.moveToNext()) {
                nativeIds.add(idCursor.getLong(0));
            }
        } finally {
            idCursor.close();
        }

        // The projection holds the phone call log names, which are the first entry of each pair.
        String[] projection = new String[COLUMNS.length];
        for (int i = 0; i < COLUMNS.length; i++) {
            projection[i] = COLUMNS[i][0];
        }

        try {
            for (Long nativeId : nativeIds) {
                Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        projection, CallLog.Calls._ID + " = ?",
                        new String[]{String.valueOf(nativeId)}, null);
                // A null cursor skips this id rather than stopping the import.
                if (cursor == null) {
                    continue;
                }
                try {
                    if (cursor.moveToFirst()) {
                        // The insert result is not checked: a row that fails to insert is left out
                        // and the loop goes on.
                        database.insert("call_log", null, toCallLogValues(cursor));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SecurityException e) {
            Logger.log("CallLogImporter", "Cannot read the phone call log e=" + e);
        }
    }

    /**
     * The row's non-null values under the call_log column names; the columns left out keep the
     * call_log defaults.
     */
    private static ContentValues toCallLogValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            int index = cursor.getColumnIndex(COLUMNS[i][0]);
            // -1 means the provider lacks the column. Such columns, like null values, are not put,
            // so call_log's defaults apply.
            if (index == -1 || cursor.isNull(index)) {
                continue;
            }
            // Integer columns are copied as long and every other type as a string: a duration of
            // 65 goes in as 65L, a number as its text.
            if (cursor.getType(index) == Cursor.FIELD_TYPE_INTEGER) {
                values.put(COLUMNS[i][1], cursor.getLong(index));
            } else {
                values.put(COLUMNS[i][1], cursor.getString(index));
            }
        }
        return values;
    }
}
