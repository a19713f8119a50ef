/*
 * Returns the shared ContactsProjection array itself, so changing it affects every caller.
 */
package valnorel;

public final class ContactLookupProjection {

    public static String[] getProjection() {
        return ContactsProjection.PROJECTION;
    }
}
