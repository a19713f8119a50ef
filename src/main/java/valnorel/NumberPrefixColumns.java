/*
 * Maps per-account number rewriting settings between ContentRecord fields and rows of the
 * number_prefix table. createTable defines the schema, toContentValues writes the fields as a row,
 * and readFromCursor loads a queried row back. For any column that is NULL or absent,
 * readFromCursor keeps the field's current value. Two quoted configuration strings are computed
 * once, at class load.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.valnorel.android.context.database.ValnorelContentProvider;

public class NumberPrefixColumns extends ContentRecord {

    /**
     * Both strings are read from ConfigStore when the class initializes and are wrapped in single
     * quotes, so configuration changes made later are not reflected in them.
     */
    public static final String quotedDialCharacters = "'" + ConfigStore.getConfiguration().getString(215) + "'";
    public static final String quotedStringResource = "'" +
            ConfigStore.getConfiguration().getString(213)
            + "'";

    public static final Uri numberPrefixUri = Uri.withAppendedPath(
            ValnorelContentProvider.CONTENT_URI, "number_prefix");

    /**
     * Column names match createTable exactly, including the spelling enablen_number_rewriting,
     * which every query and write must use as it stands.
     */
    public static final String[] PROJECTION = {
        "id",       // 0
        "account_id",
        "enable_strip_dial_characters",
        "characters_to_strip",
        "enablen_number_rewriting",
        "number_routing_country",
        "number_rewriting_prefix",
        "remove_country_code"
    };

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS number_prefix ( "
                + "id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "account_id INTEGER NOT NULL,"
                + "enable_strip_dial_characters INTEGER NOT NULL DEFAULT 0,"
                + "characters_to_strip VARCHAR(128),"
                + "enablen_number_rewriting INTEGER NOT NULL DEFAULT 0,"
                + "number_routing_country VARCHAR(128),"
                + "number_rewriting_prefix VARCHAR(128),"
                + "remove_country_code INTEGER NOT NULL DEFAULT 0 );");
    }

    public ContentValues toContentValues() {
        // id is not written, leaving it to AUTOINCREMENT on insert; the three flags are put as
        // Boolean values.
        ContentValues cv = new ContentValues();
        cv.put("account_id", accountId);
        cv.put("enable_strip_dial_characters", rewritingEnabled);
        cv.put("characters_to_strip", numberRewritingPattern);
        cv.put("enablen_number_rewriting", rewritingActive);
        cv.put("number_routing_country", numberRewritingCountry);
        cv.put("number_rewriting_prefix", numberRewritingPrefix);
        cv.put("remove_country_code", rewritingDefault);
        return cv;
    }

    public void readFromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        Integer id2 = values.getAsInteger("id");
        if (id2 != null) {
            id = id2;
        }
        Integer aid = values.getAsInteger("account_id");
        if (aid != null) {
            accountId = aid;
        }
        // A flag counts as true only when the stored integer is exactly 1; 0 or any other number
        // gives false.
        Integer b = values.getAsInteger("enable_strip_dial_characters");
        if (b != null) {
            rewritingEnabled = (b.intValue() == 1);
        }
        String s = values.getAsString("characters_to_strip");
        if (s != null) {
            numberRewritingPattern = s;
        }
        b = values.getAsInteger("enablen_number_rewriting");
        if (b != null) {
            rewritingActive = (b.intValue() == 1);
        }
        s = values.getAsString("number_routing_country");
        if (s != null) {
            numberRewritingCountry = s;
        }
        s = values.getAsString("number_rewriting_prefix");
        if (s != null) {
            numberRewritingPrefix = s;
        }
        b = values.getAsInteger("remove_country_code");
        if (b != null) {
            rewritingDefault = (b.intValue() == 1);
        }
    }
}
