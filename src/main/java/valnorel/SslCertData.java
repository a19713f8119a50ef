/*
 * Maps a domain name with accepted and error flags to and from rows of ssl_cert_data_table, and
 * creates that table.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class SslCertData {
    public static final String TABLE_NAME = "ssl_cert_data_table";

    // Public constants
    public static final String DOMAIN_NAME = "domain_name";

    public static final String IS_ACCEPTED = "is_accepted";

    public static final String IS_ERROR = "is_error";


    public String domainName;
    public boolean accepted;
    public boolean error;

    /**
     * The flags are stored as integers that default to 0, and domain_name must not be null, so
     * inserting a record whose domainName was never set fails the constraint.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " ( "
            + "id" + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
            + DOMAIN_NAME + " VARCHAR(1024)" + " NOT NULL,"
            + IS_ACCEPTED + " INTEGER NOT NULL DEFAULT " + 0 + ","
            + IS_ERROR + " INTEGER NOT NULL DEFAULT " + 0
            + " );";


    public static final String[] PROJECTION = new String[] {
            "id",
            DOMAIN_NAME,
            IS_ACCEPTED,
            IS_ERROR
    };

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setAccepted(boolean isAccepted) {
        this.accepted = isAccepted;
    }

    public void setError(boolean isError) {
        this.error = isError;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // id is not included, so each insert receives a new autoincrement id.
        cv.put(DOMAIN_NAME, domainName);
        // The booleans go into the integer columns as 1 or 0 when the values are bound.
        cv.put(IS_ACCEPTED, accepted);
        cv.put(IS_ERROR, error);

        return cv;
    }

    public String getDomainName() {
        return domainName;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void fromCursor(Cursor c) {
        ContentValues cv = new ContentValues();
        // The cursor must be on a row; values arrive as strings, and getAsInteger parses them
        // back.
        DatabaseUtils.cursorRowToContentValues(c, cv);

        String domainNameString = cv.getAsString(DOMAIN_NAME);
        // A null or missing column leaves the current field value, here and for each column below.
        if (domainNameString != null) {
            domainName = domainNameString;
        }

        Integer isAcceptedInteger = cv.getAsInteger(IS_ACCEPTED);
        if (isAcceptedInteger != null) {
            // Only 1 counts as true: a stored 0 or 2 both read as false.
            accepted = isAcceptedInteger == 1;
        }

        Integer isErrorInteger = cv.getAsInteger(IS_ERROR);
        if (isErrorInteger != null) {
            error = isErrorInteger == 1;
        }
    }

}
