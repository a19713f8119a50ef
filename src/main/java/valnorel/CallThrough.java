/*
 * Defines the call_through table and converts between its rows and the inherited fields of a
 * CallThroughHandler. toContentValues builds a row for writing, and readFromCursor fills the
 * fields from the current row of a cursor. Both use the same column constants.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class CallThrough extends CallThroughHandler {

    public static final String TABLE_NAME = "call_through";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_ACCOUNT_ID = "account_id";
    public static final String COLUMN_CALL_THROUGH_ACCESS_NUMBER = "access_number";
    public static final String COLUMN_CALL_THROUGH_PIN = "pin";
    public static final String COLUMN_CALL_THROUGH_ENABLED = "enabled";
    public static final String COLUMN_CALL_THROUGH_MOBILE_NUMBER = "mobile_number";

    /**
     * Lists every column in the table, including id.
     */
    public static final String[] PROJECTION = {
            COLUMN_ID,
            COLUMN_ACCOUNT_ID,
            COLUMN_CALL_THROUGH_ACCESS_NUMBER,
            COLUMN_CALL_THROUGH_PIN,
            COLUMN_CALL_THROUGH_ENABLED,
            COLUMN_CALL_THROUGH_MOBILE_NUMBER,
    };

    /**
     * enabled defaults to 0, so a row inserted without it reads back as disabled. The three number
     * and pin columns may be null.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
                        + COLUMN_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                        + COLUMN_ACCOUNT_ID + " INTEGER NOT NULL,"
                        + COLUMN_CALL_THROUGH_ENABLED + " INTEGER NOT NULL DEFAULT 0,"
                        + COLUMN_CALL_THROUGH_ACCESS_NUMBER + " VARCHAR(128),"
                        + COLUMN_CALL_THROUGH_PIN + " VARCHAR(128),"
                        + COLUMN_CALL_THROUGH_MOBILE_NUMBER + " VARCHAR(128)"
                        + " );"
        );
    }

    /**
     * Leaves out id, so an insert lets the AUTOINCREMENT column assign it. enabled is put through
     * the Boolean overload.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ACCOUNT_ID, accountId);
        values.put(COLUMN_CALL_THROUGH_ENABLED, enabled);
        values.put(COLUMN_CALL_THROUGH_ACCESS_NUMBER, accessNumber);
        values.put(COLUMN_CALL_THROUGH_PIN, pin);
        values.put(COLUMN_CALL_THROUGH_MOBILE_NUMBER, mobileNumber);

        return values;
    }


    /**
     * The cursor must already be positioned on a row. A column that reads null leaves its field
     * unchanged, so nulls keep whatever value the object already held.
     */
    public void readFromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        Integer vId = values.getAsInteger(COLUMN_ID);
        if (vId != null) {
            this.id = vId;
        }
        Integer vAccountId = values.getAsInteger(COLUMN_ACCOUNT_ID);
        if (vAccountId != null) {
            this.accountId = vAccountId;
        }
        Integer vEnabled = values.getAsInteger(COLUMN_CALL_THROUGH_ENABLED);
        if (vEnabled != null) {
            // Only a stored 1 counts as enabled; 0 gives false, and so would 2.
            this.enabled = vEnabled.intValue() == 1;
        }
        String vAccessNumber = values.getAsString(COLUMN_CALL_THROUGH_ACCESS_NUMBER);
        if (vAccessNumber != null) {
            this.accessNumber = vAccessNumber;
        }
        String vPin = values.getAsString(COLUMN_CALL_THROUGH_PIN);
        if (vPin != null) {
            this.pin = vPin;
        }
        String vMobileNumber = values.getAsString(COLUMN_CALL_THROUGH_MOBILE_NUMBER);
        if (vMobileNumber != null) {
            this.mobileNumber = vMobileNumber;
        }
    }

}
