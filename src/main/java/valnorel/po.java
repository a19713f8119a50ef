/*
 * gR looks up the database on every call through the ValnorelDatabase singleton and keeps no
 * reference of its own.
 */
package valnorel;

import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the persisters that keep one kind of record (T) in the app database.
 */
public abstract class po<T> {

    /**
     * The app database that the records are read from and written to.
     */
    public SQLiteDatabase gR() {
        return ValnorelDatabase.getInstance().getDatabase();
    }
}
