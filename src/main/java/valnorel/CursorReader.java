/*
 * Declares one method that fills an object from a cursor's current row.
 */
package valnorel;

import android.database.Cursor;

public interface CursorReader {
    void fromCursor(Cursor c);
}
