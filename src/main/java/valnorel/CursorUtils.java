/*
 * Cursor helpers that tolerate null or failing cursors. copyCursor snapshots the rows into an
 * in-memory cursor, hasRows positions at the first row, and closeSafely closes only a cursor that
 * isOpen reports as open.
 */
package valnorel;

import android.database.Cursor;
import android.database.MatrixCursor;

public final class CursorUtils {

    public static Cursor copyCursor(Cursor data) {
        if (data == null) {
            return null;
        }

        MatrixCursor cursor = new MatrixCursor(data.getColumnNames(), data.getCount());
        int columns = data.getColumnCount();

        // hasRows moves the source to its first row, so copying starts there and leaves the source
        // past its last row.
        if (hasRows(data)) {
            do {
                Object[] values = new Object[columns];

                for (int i = 0; i < columns; i++) {
                    // Every column is read as a string, so numeric values appear in the copy as
                    // their string forms.
                    values[i] = data.getString(i);
                }

                cursor.addRow(values);
            } while (data.moveToNext());
        }

        return cursor;
    }

    @SuppressWarnings("PMD.AvoidCatchingGenericException")
    public static boolean hasRows(Cursor cursor) {
        try {
            return cursor.moveToFirst() && cursor.getCount() > 0;
        } catch (Exception ignored) {
            // Any exception from a closed or broken cursor is treated as having no rows.
            return false;
        }
    }

    @SuppressWarnings("PMD.AvoidCatchingGenericException")
    public static void closeSafely(Cursor cursor) {
        if (isOpen(cursor)) {
            cursor.close();
        }
    }

    public static boolean isOpen(Cursor cursor) {
        try {
            return cursor != null && !cursor.isClosed();
        } catch (Exception ignored) {
            return false;
        }
    }
}
