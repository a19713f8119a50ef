/*
 * Defines the column list for call-log queries and reads fields from a cursor built with it by
 * position. getCountryIso gives null below Lollipop, and getCallUri appends the row's _id to the
 * call-log URI.
 */
package valnorel;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

/**
 * Call-log query projection and accessors for its columns.
 */
public class CallLogColumns {
    /**
     * Getters read by index (_id 0, presentation 8, country_iso 9), so reordering entries shifts
     * them.
     */
    public static final String[] PROJECTION = new String[]{"_id", "number", "date", "duration", "type", "cached_name", "cached_number_type", "cached_number_label", "presentation", "country_iso", "cached_lookup_uri", "cached_matched_number", "cached_photo_id", "cached_formatted_number", "mark_local", "caller_id", "is_banafo_contact_call", "last_banafo_check"};

    public static int getPresentation(Cursor cursor) {
        return cursor.getInt(8);
    }

    public static String getCountryIso(Cursor cursor) {
        if (AndroidVersions.isAtLeastLollipop()) {
            return cursor.getString(9);
        }
        return null;
    }

    public static Uri getCallUri(Cursor cursor) {
        return ContentUris.withAppendedId(CallLogTable.CALL_LOG_URI, cursor.getLong(0));
    }
}
