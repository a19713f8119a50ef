/*
 * Maps each contact id to its pinned position in the contact_pinned table of the shared app
 * database. The static methods read or clear the whole table, while an instance saves or deletes
 * its own contact's row. Equality and hash code use only the contact id, so a set keeps one record
 * per contact whatever its position.
 */
package valnorel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The position a contact is pinned at in the favorites grid, kept in the contact_pinned table.
 * Two records are equal when they are for the same contact.
 */
public class PinnedContactsStore {

    public final long contactId;
    public int position;

    public PinnedContactsStore(long contactId) {
        this.contactId = contactId;
    }

    public PinnedContactsStore(long contactId, int position) {
        this.contactId = contactId;
        this.position = position;
    }

    public long getContactId() {
        return contactId;
    }

    public int getPosition() {
        return position;
    }

    private static SQLiteDatabase database() {
        return ValnorelDatabase.getInstance().getDatabase();
    }

    public static List<PinnedContactsStore> getAllPinnedContacts() {
        List<PinnedContactsStore> records = new ArrayList<>();
        try {
            // No order is requested, so rows come back in whatever order SQLite returns them;
            // callers that need grid order have to sort by position themselves.
            Cursor cursor = database().query("contact_pinned", new String[] { "contact_id", "position" },
                    null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    records.add(new PinnedContactsStore(cursor.getLong(0), cursor.getInt(1)));
                }
            } finally {
                cursor.close();
            }
        } catch (SQLException ex) {
            // A failed query is logged and yields the records read so far, often an empty list,
            // instead of throwing.
            Logger.log("PinnedContactsStore", "Failed to read pinned contacts " + ex);
        }
        return records;
    }

    public static void deleteAll() {
        // Unlike the read, the delete and save methods let database exceptions reach the caller.
        database().delete("contact_pinned", null, null);
    }

    /**
     * Replaces any stored position of this contact with the current one.
     */
    public void save() {
        SQLiteDatabase db = database();
        // Deleting this contact's rows first keeps at most one row per contact written through
        // this method.
        db.delete("contact_pinned", "contact_id = ?", new String[] { String.valueOf(contactId) });
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("position", position);
        db.insert("contact_pinned", null, values);
    }

    public void delete() {
        database().delete("contact_pinned", "contact_id = ?", new String[] { String.valueOf(contactId) });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return contactId == ((PinnedContactsStore) o).contactId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id the same way as Long.hashCode, consistent with equals comparing only
        // contactId.
        return (int) (contactId ^ (contactId >>> 32));
    }
}
