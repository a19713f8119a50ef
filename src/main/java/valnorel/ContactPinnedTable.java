/*
 * Supplies the create statement for contact_pinned, pairing contact ids with positions.
 */
package valnorel;

public class ContactPinnedTable {

    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS contact_pinned(contact_id INTEGER NOT NULL,position INTEGER NOT NULL );";
    }

}
