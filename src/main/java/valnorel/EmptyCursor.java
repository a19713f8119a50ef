/*
 * A cursor with zero rows that still reports the column names it was given, so callers can inspect
 * the columns without a null check. Every value getter and isNull throw
 * CursorIndexOutOfBoundsException, because no row ever exists to read.
 */
package valnorel;

import android.database.AbstractCursor;
import android.database.CursorIndexOutOfBoundsException;

public final class EmptyCursor extends AbstractCursor {
    public String[] columnNames;

    public EmptyCursor(String[] strArr) {
        this.columnNames = strArr;
    }

    /**
     * Returns a new exception on each call rather than a shared instance; the getters below throw
     * the returned value.
     */
    public final CursorIndexOutOfBoundsException emptyCursorException() {
        return new CursorIndexOutOfBoundsException("Operation not permitted on an empty cursor.");
    }

    @Override // android.database.Cursor
    public final String[] getColumnNames() {
        return this.columnNames;
    }

    @Override // android.database.Cursor
    public final int getCount() {
        // Always zero, so AbstractCursor's moveToFirst and moveToNext return false and ordinary
        // iteration never reaches the throwing getters.
        return 0;
    }

    @Override // android.database.Cursor
    public final double getDouble(int i) {
        throw emptyCursorException();
    }

    @Override // android.database.Cursor
    public final float getFloat(int i) {
        throw emptyCursorException();
    }

    @Override // android.database.Cursor
    public final int getInt(int i) {
        throw emptyCursorException();
    }

    @Override // android.database.Cursor
    public final long getLong(int i) {
        throw emptyCursorException();
    }

    @Override // android.database.Cursor
    public final short getShort(int i) {
        throw emptyCursorException();
    }

    @Override // android.database.Cursor
    public final String getString(int i) {
        throw emptyCursorException();
    }

    @Override // android.database.Cursor
    public final boolean isNull(int i) {
        throw emptyCursorException();
    }
}
