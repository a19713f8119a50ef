/*
 * Supplies the create statement for contact_phone_primary, whose rows pair a contact id with a
 * phone id.
 */
package valnorel;

public class ContactPrimaryPhoneTable {

    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS contact_phone_primary(contact_id INTEGER NOT NULL,phone_id INTEGER NOT NULL );";
    }
}
