/*
 * Defines where the app's call log is stored and the SQL that creates its table. CALL_LOG_URI
 * names the provider path for the rows, and createTableSql returns one CREATE TABLE statement. Its
 * columns follow the Android call log, plus caller_id, mark_local and two extra check-related
 * columns.
 */
package valnorel;

import android.net.Uri;

import com.valnorel.android.context.database.ValnorelContentProvider;

/**
 * Table columns for the app's own call log, mirroring the Android call log
 * columns plus a few extra ones.
 */
public final class CallLogTable {


    /**
     * Provider URI for call log rows: the base content URI with the path segment call_log
     * appended.
     */
    public static final Uri CALL_LOG_URI = Uri.withAppendedPath(ValnorelContentProvider.CONTENT_URI, "call_log");

    /**
     * Because of IF NOT EXISTS, running this on a database that already has call_log changes
     * nothing, so columns added here never reach an existing table. _id is assigned automatically;
     * presentation, is_new and mark_local default to 1, while is_read and the two trailing columns
     * default to 0.
     */
    public static String createTableSql() {
        return new StringBuilder()
                .append("CREATE TABLE IF NOT EXISTS call_log(")
                .append("_id").append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,")
                .append("number").append(" TEXT,")
                .append("date").append(" INTEGER,")
                .append("duration").append(" INTEGER,")
                .append("type").append(" INTEGER,")
                .append("cached_name").append(" TEXT,")
                .append("cached_number_type").append(" INTEGER,")
                .append("cached_number_label").append(" TEXT,")
                .append("presentation").append(" INTEGER NOT NULL DEFAULT 1,")
                .append("country_iso").append(" VARCHAR(16),")
                .append("cached_lookup_uri").append(" TEXT,")
                .append("cached_matched_number").append(" TEXT,")
                .append("cached_photo_id").append(" INTEGER,")
                .append("cached_formatted_number").append(" TEXT,")
                .append("is_new").append(" INTEGER NOT NULL DEFAULT 1,")
                .append("is_read").append(" INTEGER NOT NULL DEFAULT 0,")
                .append("cached_normalized_number").append(" TEXT,")
                .append("mark_local").append(" INTEGER NOT NULL DEFAULT 1,")
                .append("caller_id").append(" TEXT,")
                .append("is_banafo_contact_call").append(" INTEGER NOT NULL DEFAULT 0,")
                .append("last_banafo_check").append(" INTEGER NOT NULL DEFAULT 0").append(" );")
                .toString();
    }

}
