/*
 * Defines the push_config table and its full column list; the names in PROJECTION match the keys
 * that AccountPushConfig reads and writes.
 */
package valnorel

import android.database.sqlite.SQLiteDatabase

object PushConfigSchema {
    @JvmStatic
    fun createTable(sqliteDb: SQLiteDatabase) {
        // IF NOT EXISTS lets this statement run again on an existing database without failing.
        sqliteDb.execSQL("CREATE TABLE IF NOT EXISTS push_config ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,account_id INTEGER NOT NULL,push_feature_type VARCHAR(128),proxy_host VARCHAR(128),proxy_protocol VARCHAR(128),proxy_name VARCHAR(128),purchase_message VARCHAR(128),purchase_state INTEGER,purchase_reason VARCHAR(128) );")
    }

    @JvmField
    val PROJECTION: Array<String> = arrayOf<String>(
        "id",
        "account_id",
        "push_feature_type",
        "proxy_host",
        "proxy_protocol",
        "proxy_name",
        "purchase_message",
        "purchase_state",
        "purchase_reason"
    )
}
