/*
 * Creates the im_error table behind errorsUri and seeds it with one generic error message row.
 */
package valnorel;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.valnorel.android.context.database.ValnorelContentProvider;

public final class ErrorColumns implements BaseColumns {

    public static final Uri errorsUri =
            Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "errors");

    public static void createErrorTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS im_error ( "
                + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "error_message TEXT NOT NULL );");

        // The insert runs on every call, whether or not CREATE TABLE IF NOT EXISTS actually
        // created the table, so each call adds one more row.
        ContentValues cv = new ContentValues(1);
        cv.put("error_message", "Library error occured");
        db.insert("im_error", null, cv);
    }
}
