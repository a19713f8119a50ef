/*
 * Supplies the create statement for contact_call, whose call_count defaults to 1.
 */
package valnorel;

public class ContactCallTable {

    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS contact_call(contact_id INTEGER NOT NULL,call_count INTEGER NOT NULL DEFAULT 1 );";
    }
}
