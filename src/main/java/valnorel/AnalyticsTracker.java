/*
 * Keeps a start counter in a two-column name/count table of the given database and logs an
 * analytics event on each start. send reads the counter, adds one, and writes it back with
 * replace-on-conflict.
 */
package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Counts the app's starts in its own table and reports each start as an analytics event. The
 * table is made with the database (init), and MainActivity reports a start when its UI shows
 * (send).
 */
public final class AnalyticsTracker {

    public static final String TABLE = "analytics_counters";

    public final Context context;
    public final SQLiteDatabase database;

    public AnalyticsTracker(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    public static AnalyticsTracker create(Context context, SQLiteDatabase database) {
        return new AnalyticsTracker(context, database);
    }

    public void init() {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (name TEXT PRIMARY KEY, count INTEGER NOT NULL DEFAULT 0)");
    }

    public void send() {
        // Called again so that send works even if init never ran. CREATE TABLE IF NOT EXISTS makes
        // the repeat call harmless.
        init();
        // With no row yet the count starts at 1, and a stored 4 becomes 5.
        long starts = 1;
        try (Cursor cursor = database.rawQuery("SELECT count FROM " + TABLE + " WHERE name = ?",
                new String[] {"app_start"})) {
            if (cursor.moveToFirst()) {
                starts = cursor.getLong(0) + 1;
            }
        }
        ContentValues values = new ContentValues();
        values.put("name", "app_start");
        values.put("count", starts);
        // The name primary key makes REPLACE overwrite the single app_start row instead of adding
        // another.
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        AnalyticsHelper.logEvent(context, "app_start");
    }
}
