/*
 * Maps a certificate string, held in the inherited name, to and from a row of cert_table, and
 * creates that table.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CertRecord extends RecordBase {

    public static final String TABLE_NAME = "cert_table";

    // Public constants
    public static final String CERT = "cert";
    public static final String CERT_ID = "cert_id";

    /**
     * SQLite treats VARCHAR(1024) as text and does not enforce its length; the NOT NULL rule
     * rejects a row whose cert is null.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + " ( "
                    + CERT_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + CERT + " VARCHAR(1024)" + " NOT NULL"
                    + " );";

    public static final String[] PROJECTION = new String[] {
            CERT_ID,
            CERT
    };

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // An id of -1 marks a record that has no row yet; the null key lets SQLite assign the next
        // autoincrement value. RecordBase.id starts at 0, so -1 must be set explicitly.
        if(id != -1) {
            cv.put(CERT_ID, id);
        } else {
            cv.putNull(CERT_ID);
        }

        cv.put(CERT, getName());

        return cv;
    }

    public void fromCursor(Cursor c) {
        ContentValues cv = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(c, cv);

        String certString = cv.getAsString(CERT);
        if (certString != null) {
            super.setName(certString);
        }
    }
}
