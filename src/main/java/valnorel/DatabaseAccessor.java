/*
 * Gives each subclass the shared database obtained from ValnorelDatabase when the instance is
 * built.
 */
package valnorel;

import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseAccessor<E> {
    public SQLiteDatabase database = ValnorelDatabase.getInstance().getDatabase();

    public SQLiteDatabase getDatabase() {
        return this.database;
    }
}
