/*
 * Lists the contact columns to query; cursor column indices follow this order, so reordering
 * shifts them.
 */
package valnorel;

public interface ContactsProjection {

    String[] PROJECTION = {
            "_id",
            "display_name",
            "type",
            "label",
            "number",
            "photo_id",
            "lookup",
            "photo_uri",
            "normalized_number"
    };
}
