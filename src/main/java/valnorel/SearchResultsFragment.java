/*
 * Builds the dialpad match in two steps. queryPhones asks for every phone row, ordered by display
 * name, with no selection. filterResults then walks that cursor and copies into a new in-memory
 * cursor each row whose number or name, reduced to keypad digits, contains the digits of the
 * current query. Query, number and name all pass through the same toKeypadDigits and keypadDigit
 * mapping, so a letter typed as text and the digit pressed for it match alike.
 */
package valnorel;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;

import java.util.Locale;

/**
 * The dialpad search page (ContactSearchResults, tag "smartdial_search"): phone numbers whose
 * digits contain the dialed digits, or whose contact name spelt on the keypad does (for example
 * "527" finds "Jas..."). It follows the dialpad digits through updateQuery.
 */
public class SearchResultsFragment extends SearchHost {

    public void updateQuery(String query) {
        setQuery(query);
    }

    /**
     * True while the page cannot list anything because contacts permission is missing; the host
     * then leaves the dialpad open.
     */
    public boolean handlesBack() {
        return !hasContactsPermission();
    }

    @Override
    public void queryPhones(AsyncQueryHandler handler, String query) {
        // Token 1 and a null cookie; with no selection or arguments every phone row comes back,
        // and the match itself is done later in filterResults.
        handler.startQuery(1, null, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONE_PROJECTION, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
    }

    @Override
    public Cursor filterResults(Cursor cursor) {
        // A null query counts as empty and matches nothing. The query is reduced like the rows, so
        // "Kim" becomes "546" before comparing.
        String digits = toKeypadDigits(query == null ? "" : query);
        MatrixCursor result = new MatrixCursor(PHONE_PROJECTION);
        // When nothing is left after reduction, for example a query of only "*#", the result stays
        // empty and the rows are never read.
        if (!digits.isEmpty()) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(COLUMN_NAME);
                String number = cursor.getString(COLUMN_NUMBER);
                // A number such as "+1 (555) 01" reduces to "155501", so punctuation and spaces in
                // stored numbers never stop a match.
                if (toKeypadDigits(number == null ? "" : number).contains(digits)
                        || toKeypadDigits(name == null ? "" : name).contains(digits)) {
                    // Every column is copied as a string in PHONE_PROJECTION order, so the result
                    // has the same shape as the query result and the same column indexes work on
                    // both.
                    Object[] row = new Object[PHONE_PROJECTION.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = cursor.getString(i);
                    }
                    result.addRow(row);
                }
            }
        }
        // The incoming cursor is closed here, so callers must not use it after this returns.
        cursor.close();
        return result;
    }

    /**
     * Digits stay, letters become their keypad digit, everything else is dropped.
     */
    public static String toKeypadDigits(String text) {
        StringBuilder digits = new StringBuilder();
        // Locale.ROOT keeps lowercasing independent of the device language. Only ASCII a to z map
        // afterwards, so letters such as "é" are dropped. For example, "Ann-Marie 2" gives
        // "266627432".
        String lower = text.toLowerCase(Locale.ROOT);
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (c >= 'a' && c <= 'z') {
                digits.append(keypadDigit(c));
            }
        }
        return digits.toString();
    }

    /**
     * Expects a lowercase a to z letter. Each bound is the last letter on its key, so "s" gives 7
     * and "w" to "z" fall through to 9.
     */
    private static char keypadDigit(char letter) {
        if (letter <= 'c') return '2';
        if (letter <= 'f') return '3';
        if (letter <= 'i') return '4';
        if (letter <= 'l') return '5';
        if (letter <= 'o') return '6';
        if (letter <= 's') return '7';
        if (letter <= 'v') return '8';
        return '9';
    }
}
