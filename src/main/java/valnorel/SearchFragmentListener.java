/*
 * Uses the shared phone projection, so SearchHost's column indices fit these rows.
 */
package valnorel;

import android.content.AsyncQueryHandler;
import android.provider.ContactsContract;

/**
 * The regular search page (RegularSearchController, tag "regular_search"): phone numbers whose
 * contact name or number contains the typed text.
 */
public class SearchFragmentListener extends SearchHost {

    @Override
    public void queryPhones(AsyncQueryHandler handler, String query) {
        // "ann" becomes "%ann%", matching names or numbers containing it. Token 1 is the one
        // startSearch cancels before each new query.
        String pattern = "%" + query + "%";
        handler.startQuery(1, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONE_PROJECTION,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR "
                        + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?",
                new String[] { pattern, pattern },
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
    }
}
