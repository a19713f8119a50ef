/*
 * Names the key and value columns of a key/value store and builds a ContentValues row that sets
 * one fixed state key to the text "false".
 */
package valnorel;

import android.content.ContentValues;

public class AppStateValues {

    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";

    public static final String[] PROJECTION = {
            COLUMN_KEY,
            COLUMN_VALUE
    };

    public static ContentValues runningStateValues() {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_KEY,
                "com.valnorel.android.zoiperbeta.app.common.model.constant.key.IS_VALNOREL_RUNNING");
        // The value is put as the string "false", not as a boolean, matching a text value column.
        contentValues.put(COLUMN_VALUE, "false");

        return contentValues;
    }
}
