/*
 * Answers whether a contact and phone pair is stored as primary. It queries the
 * contact_phone_primary table for rows with both ids and treats any matching row as a yes.
 */
package valnorel;

import android.database.Cursor;
import android.database.SQLException;

public class PrimaryPhoneChecker extends DatabaseAccessor<ContactPhoneKey>
{
    public boolean isPrimary(final ContactPhoneKey contactPhoneKey) {
        try {
            final String[] columns = { "contact_id" };
            final String selection = "contact_id = " + contactPhoneKey.getContactId() + " AND phone_id = " + contactPhoneKey.getPhoneId();
            final Cursor cursor = this.getDatabase().query("contact_phone_primary", columns, selection, null, null, null, null);
            // The count is read before closing, and a count of 0 falls through to false.
            final int count = cursor.getCount();
            cursor.close();
            if (count > 0) {
                return true;
            }
        }
        catch (SQLException ex) {
            // A failed query is logged and reported as not primary.
            Logger.log("ContactPhonePrimaryPers", "Failed to check " + ex);
        }
        return false;
    }
}
