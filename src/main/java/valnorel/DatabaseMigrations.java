/*
 * Upgrades the app's SQLite schema from a stored version to the current one. It alters the
 * account, codec, number-prefix, messaging, statistics and other tables, and backfills rows for
 * accounts that already exist. upgrade first records the old version in the static schemaVersion,
 * then runs every version block whose guard holds, in file order, so later blocks can rely on
 * tables and columns that earlier blocks added. The codec builder methods produce ContentValues
 * rows and read schemaVersion to decide whether to add codec_type. getDefaultCodecs assembles them
 * in priority order. The remaining helpers choose which strip rules get a leading space and seed
 * two proxy rows per account in push_config.
 */
package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All members are static and every method takes the database it works on. The only state shared
 * between calls is schemaVersion.
 */
public final class DatabaseMigrations {
    /**
     * upgrade sets this to the old schema version before running any step, and the codec builders
     * and getDefaultCodecs read it. At 0, its initial value, they produce the newest column set,
     * including codec_type and the two video codecs. As a mutable static, it keeps the last
     * upgrade's value for any later caller.
     */
    public static int schemaVersion = 0;

    // database upgrade
    public static void upgrade(SQLiteDatabase db, int oldVersion, int newVersion, Context context) {
        // This must come before the steps because the version 11 step builds rows through
        // getDefaultCodecs. Between 1 and 13, that method leaves out codec_type and the video
        // codecs, since general_codec gains codec_type only in the version 14 step.
        schemaVersion = oldVersion;
        // Steps are cumulative: each block runs when the stored version is below its threshold. A
        // database at version 10 therefore runs every block from version 11 onward, in order.
        // Blocks with a lower bound as well also require the table they alter to have existed
        // before this run.
        if (oldVersion < 5) {
            // Both new columns are nullable text, so existing accounts simply get NULL.
            db.execSQL("ALTER TABLE account ADD COLUMN balance_url VARCHAR(256)");
            db.execSQL("ALTER TABLE account ADD COLUMN rate_url VARCHAR(256)");
        }

        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE account ADD COLUMN ringtone_url VARCHAR(256)");
        }

        // new codec info added = code config for them
        if (oldVersion < 7) {

            // Both codec tables gain codec_conf_id first, and the updates below fill it by exact
            // codec name. Any row whose name is not one of the six listed keeps NULL.
            db.execSQL("ALTER TABLE general_codec ADD COLUMN codec_conf_id INTEGER");
            db.execSQL("ALTER TABLE account_codec ADD COLUMN codec_conf_id INTEGER");

            // The same six name-to-id pairs are applied to account_codec below. These six ids are
            // the set that the version 11 step later treats as already present.
            db.execSQL("UPDATE general_codec SET codec_conf_id = 24 WHERE name = 'Speex' ");

            db.execSQL("UPDATE general_codec SET codec_conf_id = 1 WHERE name = 'GSM' ");

            db.execSQL("UPDATE general_codec SET codec_conf_id = 0 WHERE name = 'uLaw' ");

            db.execSQL("UPDATE general_codec SET codec_conf_id = 6 WHERE name = 'aLaw' ");

            db.execSQL("UPDATE general_codec SET codec_conf_id = 27 WHERE name = 'iLBC30' ");

            db.execSQL("UPDATE general_codec SET codec_conf_id = 16 WHERE name = 'g729' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 24 WHERE name = 'Speex' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 1 WHERE name = 'GSM' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 0 WHERE name = 'uLaw' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 6 WHERE name = 'aLaw' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 27 WHERE name = 'iLBC30' ");

            db.execSQL("UPDATE account_codec SET codec_conf_id = 16 WHERE name = 'g729' ");

            // DROP TRIGGER without IF EXISTS fails when account_insert_tgr is absent, so this step
            // needs the trigger to exist. Recreating it from AccountRecord.CREATE_TRIGGER_SQL
            // brings it in line with the current columns. The same drop-and-recreate pair follows
            // most later changes to account.
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }

        if (oldVersion < 8) {
            // The im_thread table created here is the one the version 18 step alters, which is why
            // that step skips databases below version 9.
            ThreadColumns.createThreadTable(db);
            ConversationColumns.createConversationTable(db);
            ErrorColumns.createErrorTable(db);
        }

        if (oldVersion < 9) {
            // Neither column is in the list the version 13 step copies, so a database that runs
            // both steps loses these two columns when account is rebuilt.
            db.execSQL("ALTER TABLE account ADD COLUMN international_prefix VARCHAR(256)");
            db.execSQL("ALTER TABLE account ADD COLUMN national_prefix VARCHAR(256)");
        }
        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE account ADD COLUMN customer_sid VARCHAR(256)");
        }

        if (oldVersion < 11) {

            // With schemaVersion below 11, getDefaultCodecs returns only the 13 audio codecs,
            // without codec_type.
            List<ContentValues> codecValues = getDefaultCodecs();
            int codecsSize = codecValues.size();
            // codecs which are already present in the tables
            Set<Integer> codecIds = new HashSet<>(Arrays.asList(0, 1, 6, 16, 24, 27));
            final Cursor cursor = db.query(
                    "account",
                    new String[]{"account_id"},
                    null, null, null, null, null);
            // The count is taken once and the same cursor is reused for every inserted codec. With
            // no accounts, only general_codec rows are added.
            int accountsCount = cursor.getCount();
            for (int i = 0; i < codecsSize; ++i) {
                ContentValues codecValueToInsert = codecValues.get(i);
                int codecConfId = (Integer) codecValueToInsert.get("codec_conf_id");
                // Opus wide (id 35) gets order 7 and g722 (id 7) gets order 8 instead of their
                // default orders 1 and 2. The other inserted codecs keep their own values, for
                // example Opus narrow stays at 3.
                if (codecConfId == 35) {
                    codecValueToInsert.put("codec_order", 7);
                }
                if (codecConfId == 7) {
                    codecValueToInsert.put("codec_order", 8);
                }
                if (!codecIds.contains(codecConfId)) {
                    // The general row is inserted before account_id is put into the same
                    // ContentValues, so it carries no account_id. The put below then sets
                    // account_id for each account row, overwriting the previous one.
                    db.insert("general_codec", null, codecValueToInsert);
                    if (accountsCount > 0) {
                        // The cursor is rewound for every codec, so each new codec visits all
                        // accounts. Example: 8 new codecs and 3 accounts give 8 general_codec rows
                        // and 24 account_codec rows.
                        cursor.moveToFirst();
                        //for each account
                        for (int j = 0; j < accountsCount; ++j) {
                            // When account_id is missing from the cursor, getColumnIndex returns
                            // -1 and that account gets no row, but the cursor still advances.
                            int columnIndex = cursor.getColumnIndex("account_id");
                            if (columnIndex != -1) {
                                int accountId = cursor.getInt(columnIndex);
                                codecValueToInsert.put("account_id", accountId);
                                db.insert("account_codec", null, codecValueToInsert);
                            }
                            cursor.moveToNext();
                        }
                    }
                }
            }

            cursor.close();
        }
        if (oldVersion < 12) {
            CallStatisticsTable.createTable(db);
        }

        if (oldVersion < 13) {
            // These are the 28 columns the rebuild keeps. Any other column on the old table, such
            // as international_prefix and national_prefix, is not copied and is lost when
            // account_old is dropped.
            String[] columnsNames = {"account_id", "name", "username", "password", "host",
                    "authentication_user", "outbound_proxy", "caller_id", "caller_number", "context",
                    "type", "use_specific_codec_setup", "is_active", "is_default", "enable_on_start",
                    "registration_expiry_time", "transport_type", "use_stun", "stun_server", "stun_port",
                    "stun_refresh_period", "use_rport_for_signaling", "use_rport_for_media", "dtmf_style",
                    "balance_url", "rate_url", "ringtone_url", "customer_sid"};

            // Arrays.toString gives "[account_id, name, ...]", and stripping the brackets leaves a
            // comma-separated list. That list serves as both the insert column list and the select
            // list, so source and target columns line up by name.
            String columnNamesString = Arrays.toString(columnsNames).replace("[", "").replace("]", "");
            // Rename, create, copy, drop rebuilds the table with a fixed definition while
            // account_id values are copied explicitly. In SQLite a trigger moves with its renamed
            // table, so dropping account_old also removes account_insert_tgr. That is why this
            // step recreates the trigger at its end without a DROP TRIGGER first.
            db.execSQL("ALTER TABLE account RENAME TO account_old;");
            // enable_on_start and both rport flags are NOT NULL with no default, so the copy needs
            // every old row to hold values for them.
            db.execSQL("CREATE TABLE IF NOT EXISTS account ( account_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,name VARCHAR(128),username VARCHAR(128),password VARCHAR(128),host VARCHAR(128),authentication_user VARCHAR(128),outbound_proxy VARCHAR(128),caller_id VARCHAR(128),caller_number VARCHAR(128),context VARCHAR(128),type VARCHAR(64),use_specific_codec_setup INTEGER NOT NULL DEFAULT 0,is_active INTEGER NOT NULL DEFAULT 0,is_default INTEGER NOT NULL DEFAULT 0,enable_on_start INTEGER NOT NULL,registration_expiry_time VARCHAR(16),transport_type VARCHAR(16),use_stun VARCHAR(16),stun_server VARCHAR(128),stun_port VARCHAR(5),stun_refresh_period VARCHAR(32),use_rport_for_signaling INTEGER NOT NULL,use_rport_for_media INTEGER NOT NULL,dtmf_style VARCHAR(32),balance_url VARCHAR(256),rate_url VARCHAR(256),ringtone_url VARCHAR(256),customer_sid VARCHAR(256) );");
            db.execSQL("INSERT INTO account"
                    + "(" + columnNamesString + ") SELECT " + columnNamesString
                    + " FROM account_old;");
            //Drop old table
            db.execSQL("DROP TABLE account_old;");

            // create number prefix info for every account
            NumberPrefixColumns.createTable(db);
            // The rebuilt table is queried with the same 28 columns, and one number_prefix row is
            // written per account.
            final Cursor cursor = db.query(
                    "account",
                    columnsNames,
                    null, null, null, null, null);
            int accountsCount = cursor.getCount();

            // On an empty table moveToFirst returns false and the loop runs zero times, so no
            // number_prefix rows are written.
            cursor.moveToFirst();
            for (int i = 0; i < accountsCount; ++i) {//for each account

                AccountRecord record = new AccountRecord();
                record.fromCursor(cursor);

                int accountId = record.getAccountId();

                ContentValues initialValues = new ContentValues();

                // Stripping and rewriting start off, stored as the string "0". The strip
                // characters and routing country come from NumberPrefixColumns constants.
                initialValues.put("account_id", accountId);
                initialValues.put("enable_strip_dial_characters", "0");
                initialValues.put("characters_to_strip",
                        NumberPrefixColumns.quotedStringResource);
                initialValues.put("enablen_number_rewriting", "0");
                initialValues.put("number_routing_country",
                        NumberPrefixColumns.quotedDialCharacters);
                initialValues.put("number_rewriting_prefix", "'+'");
                db.insert(
                        "number_prefix",
                        null,
                        initialValues);

                cursor.moveToNext();
            }

            cursor.close();

            //create account insert trigger
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }
        // This step adds zRTP, cert_table and video codecs. Every existing account gets VP8,
        // enabled, and H.264, inactive and disabled, with video codec_order starting again at 1.
        if (oldVersion < 14) {
            // kind of a migration script - create a cursor to extract all accounts so that
            // you know how to create new video codecs for all existing accounts
            String[] columnsNames = {"account_id", "name", "username", "password", "host",
                    "authentication_user", "outbound_proxy", "caller_id", "caller_number", "context",
                    "type", "use_specific_codec_setup", "is_active", "is_default", "enable_on_start",
                    "registration_expiry_time", "transport_type", "use_stun", "stun_server", "stun_port",
                    "stun_refresh_period", "use_rport_for_signaling", "use_rport_for_media", "dtmf_style",
                    "balance_url", "rate_url", "ringtone_url", "customer_sid", "use_zrtp"};
            // The ALTER below must run before the account query, because that query names use_zrtp
            // and would fail without the column.
            CertRecord.createTable(db);

            // add zRTP flag to account table
            db.execSQL("ALTER TABLE account ADD COLUMN use_zrtp INTEGER NOT NULL DEFAULT 0");

            // add video codecs support
            db.execSQL("ALTER TABLE general_codec ADD COLUMN codec_type VARCHAR(128)");
            // Every row present before this step is an audio codec, so all of them are tagged
            // audio_codec before the video rows are inserted with video_codec.
            db.execSQL("UPDATE general_codec SET codec_type = 'audio_codec'");
            // is_active and is_enabled default to 1 in this table, and that default is what makes
            // the VP8 rows, which set neither column, active and enabled.
            db.execSQL("CREATE TABLE IF NOT EXISTS account_video_codec ( account_codec_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,account_id INTEGER NOT NULL,name VARCHAR(128) NOT NULL,enum_name VARCHAR(128) NOT NULL,codec_order INTEGER NOT NULL,is_active INTEGER NOT NULL DEFAULT 1,is_enabled INTEGER NOT NULL DEFAULT 1,codec_conf_id INTEGER );");

            //Get the accounts for which the video codecs will be created
            final Cursor cursor = db.query(
                    "account",
                    columnsNames,
                    null, null, null, null, null);
            int accountsCount = cursor.getCount();

            cursor.moveToFirst();
            // Example: 2 accounts give 4 account_video_codec rows. The 2 general_codec video rows
            // inserted after the loop do not depend on the number of accounts.
            for (int i = 0; i < accountsCount; ++i) {

                AccountRecord record = new AccountRecord();
                record.fromCursor(cursor);

                int accountId = record.getAccountId();

                ContentValues initialValues = new ContentValues();
                initialValues.put("account_id", accountId);
                initialValues.put("name", "VP8");
                initialValues.put("enum_name", "CODEC_VP8");
                initialValues.put("codec_conf_id", 31);
                initialValues.put("codec_order", 1);
                db.insert("account_video_codec", null,
                        initialValues);

                initialValues = new ContentValues();
                initialValues.put("account_id", accountId);
                initialValues.put("name", "H.264");
                initialValues.put("enum_name", "CODEC_H264");
                initialValues.put("codec_conf_id", 32);
                initialValues.put("codec_order", 2);
                initialValues.put("is_active", 0);
                initialValues.put("is_enabled", 0);
                db.insert("account_video_codec", null,
                        initialValues);

                cursor.moveToNext();
            }

            cursor.close();

            //create general video codecs
            ContentValues generalValues = new ContentValues();
            generalValues.put("name", "VP8");
            generalValues.put("enum_name", "CODEC_VP8");
            generalValues.put("codec_conf_id", 31);
            generalValues.put("codec_order", 1);
            generalValues.put("codec_type", "video_codec");
            // The general VP8 row leaves is_active and is_enabled to general_codec's own column
            // defaults.
            db.insert("general_codec", null, generalValues);

            generalValues = new ContentValues();
            generalValues.put("name", "H.264");
            generalValues.put("enum_name", "CODEC_H264");
            generalValues.put("codec_conf_id", 32);
            generalValues.put("codec_order", 2);
            generalValues.put("is_active", 0);
            generalValues.put("is_enabled", 0);
            generalValues.put("codec_type", "video_codec");
            db.insert("general_codec", null, generalValues);

            // update info on account insert trigger
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }

        if (oldVersion < 15) {
            //add SRTP flag
            db.execSQL("ALTER TABLE account ADD COLUMN use_srtp INTEGER NOT NULL DEFAULT 0");

            // update info on account insert trigger
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }

        if (oldVersion < 16) {

            // update the stun refresh period of every SIP account
            String[] columnsNames = {"account_id", "name", "username", "password", "host",
                    "authentication_user", "outbound_proxy", "caller_id", "caller_number", "context",
                    "type", "use_specific_codec_setup", "is_active", "is_default", "enable_on_start",
                    "registration_expiry_time", "transport_type", "use_stun", "stun_server", "stun_port",
                    "stun_refresh_period", "use_rport_for_signaling", "use_rport_for_media", "dtmf_style",
                    "balance_url", "rate_url", "ringtone_url", "customer_sid", "use_zrtp", "use_srtp"};

            final Cursor cursor = db.query("account", columnsNames, null, null, null, null, null);
            int accountsCount = cursor.getCount();

            cursor.moveToFirst();
            for (int i = 0; i < accountsCount; ++i) {

                AccountRecord record = new AccountRecord();
                record.fromCursor(cursor);

                // Only SIP accounts change, and only those whose use_stun equals the USE_DEFAULT
                // or USE_CUSTOM string. Other modes and other protocols keep their stored period.
                if (record.getType().equals(ProtocolType.PROTO_SIP)) {
                    if (record.getUseStun().equals(StunMode.USE_DEFAULT.toString())) {
                        // default stun refresh period
                        String stun_refresh_period = ConfigStore
                                .getConfiguration()
                                .getString(231);
                        // Default mode replaces the period with the configured default string.
                        // Custom mode rewrites the account's own period through
                        // PhoneUtils.formatSeconds. Both values are bound as arguments rather than
                        // spliced into the SQL.
                        db.execSQL("UPDATE account SET stun_refresh_period = ? WHERE account_id = ?",
                                new Object[]{stun_refresh_period, record.getAccountId()});
                    } else if (record.getUseStun().equals(StunMode.USE_CUSTOM.toString())) {
                        db.execSQL("UPDATE account SET stun_refresh_period = ? WHERE account_id = ?",
                                new Object[]{PhoneUtils.formatSeconds(record.getStunRefreshPeriod()),
                                        record.getAccountId()});
                    }
                }

                cursor.moveToNext();
            }

            cursor.close();
            // The network statistics table first appears here, which is why the version 28 step
            // alters it only for databases already at version 16 or later.
            NetworkStatisticsColumns.createTable(db);
        }

        if (oldVersion < 17) {
            //add enable presence flag
            db.execSQL("ALTER TABLE account ADD COLUMN enable_presence INTEGER NOT NULL DEFAULT 0");

            // update info on account insert trigger
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }

        // Runs only for versions 9 to 17, skipping databases whose thread table the version 8 step
        // created in this same run. The conversation triggers are dropped and recreated after the
        // new column is added.
        if (oldVersion < 18 && oldVersion > 8) {
            db.execSQL("ALTER TABLE im_thread ADD COLUMN missed_message_count INTEGER NOT NULL DEFAULT 0");
            // drop triggers before updating
            ConversationColumns.dropTriggers(db);
            // update thread table triggers (thread unread count triggers)
            ConversationColumns.createTriggers(db);
        }

        if (oldVersion < 19) {
            // add enable_ipv6 column to account table
            db.execSQL("ALTER TABLE account ADD COLUMN enable_ipv6 INTEGER NOT NULL DEFAULT 0");

            // Existing accounts receive USE_DEFAULT and '30' through the column defaults, both
            // stored as text.
            db.execSQL("ALTER TABLE account ADD COLUMN keep_alive_type VARCHAR(256) DEFAULT 'USE_DEFAULT'");

            db.execSQL("ALTER TABLE account ADD COLUMN keep_alive_time_out VARCHAR(256) DEFAULT '30'");

            // update info on account insert trigger
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }

        if (oldVersion < 21) {
            // add use_preconditions column to account table
            db.execSQL("ALTER TABLE account ADD COLUMN use_preconditions INTEGER NOT NULL DEFAULT 0");

            // update info on account insert trigger
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }

        if (oldVersion < 22) {
            //add enable_user_reg_event flag
            db.execSQL("ALTER TABLE account ADD COLUMN enable_user_reg_event INTEGER NOT NULL DEFAULT 0");

            db.execSQL("ALTER TABLE account ADD COLUMN voicemail_extensions VARCHAR(128)");

            // update info on account insert trigger
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }

        if (oldVersion < 23) {
            //add ssl certificate table
            SslCertData.createTable(db);
        }

        if (oldVersion < 24) {
            //add enable_video_fmtp flag
            db.execSQL("ALTER TABLE account ADD COLUMN enable_video_fmtp INTEGER NOT NULL DEFAULT 0");

            // update info on account insert trigger
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }

        if ((oldVersion < 25) && (oldVersion >= 23)) {
            // ssl_cert_data_table exists only from the version 23 step on. Databases below 23
            // created it in this run, so they skip the ALTER.
            db.execSQL("ALTER TABLE ssl_cert_data_table ADD COLUMN is_error INTEGER NOT NULL DEFAULT 0");
        }

        if (oldVersion < 26) {
            //create the table again
            db.execSQL("DROP TABLE ssl_cert_data_table");
            SslCertData.createTable(db);
        }

        if (oldVersion < 28) {
            // The four call-log tables are created before CallLogImporter runs against this
            // database. insertOrThrow throws instead of returning -1 if the constant row cannot be
            // stored.
            db.execSQL(CallLogTable.createTableSql());
            db.execSQL(ContactPrimaryPhoneTable.createTableSql());
            db.execSQL(ContactCallTable.createTableSql());
            db.execSQL(ContactPinnedTable.createTableSql());
            db.insertOrThrow("constant", null, AppStateValues.runningStateValues());
            CallLogImporter.getInstance(context, db).importCallLog();
            // call_statistics_table exists only from version 12 on. Below that, the version 12
            // step in this run creates it, with the column.
            if (oldVersion >= 12) {
                db.execSQL("ALTER TABLE call_statistics_table ADD COLUMN local_call_log_id INTEGER");
            }
            // network_statistic_table exists only from version 16 on. Below that, the version 16
            // step in this run creates it, with the column.
            if (oldVersion >= 16) {
                db.execSQL("ALTER TABLE network_statistic_table ADD COLUMN local_call_log_id INTEGER");
            }
        }

        if (oldVersion < 29) {
            String packageName = context.getPackageName();
            // A database at exactly 28 whose package name equals this literal skips the whole
            // step, including the number_prefix migration and the push-notification column. Every
            // other database below 29 runs it.
            boolean fromVersion3_6 = (oldVersion == 28) && (packageName.equals("com.valnorel.android.zoiperbeta.app"));
            if (!fromVersion3_6) {

                String columnsNames[] = {"id", "account_id", "use_number_routing", "strip_characters",
                        "international_prefix", "international_prefix_other"};
                // The probe queries number_prefix with the current projection. If the query throws
                // for any reason, the table is treated as having the older layout and is rebuilt
                // below.
                boolean tableExists = true;
                try {
                    Cursor prefixesExist = db.query(
                            "number_prefix",
                            NumberPrefixColumns.PROJECTION,
                            null, null, null, null, null);
                    prefixesExist.close();
                } catch (Exception e) {
                    tableExists = false;
                }
                if (!tableExists) {
                    // move the old number prefixes into a table with the new layout
                    final String oldTableName = "number_prefix_old;";
                    db.execSQL("ALTER TABLE number_prefix RENAME TO " + oldTableName);
                    // The new layout already contains remove_country_code, which is why the
                    // version 48 step guards its ALTER of that column.
                    db.execSQL("CREATE TABLE IF NOT EXISTS number_prefix ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,account_id INTEGER NOT NULL,enable_strip_dial_characters INTEGER NOT NULL DEFAULT 0,characters_to_strip VARCHAR(128),enablen_number_rewriting INTEGER NOT NULL DEFAULT 0,number_routing_country VARCHAR(128),number_rewriting_prefix VARCHAR(128),remove_country_code INTEGER NOT NULL DEFAULT 0 );");

                    final Cursor cursor = db.query(oldTableName, columnsNames, null, null, null, null, null);

                    int accountsCount = cursor.getCount();
                    cursor.moveToFirst();

                    // Preferences come from the application instance rather than from the context
                    // parameter.
                    Context ctx = ValnorelApp.getInstance();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);

                    for (int i = 0; i < accountsCount; ++i) {

                        ContentValues existingRecord = new ContentValues();
                        // The current row is copied into ContentValues by column name, so the
                        // reads below use the old table's column names.
                        DatabaseUtils.cursorRowToContentValues(cursor, existingRecord);

                        NumberPrefixColumns numberPrefixColumns = new NumberPrefixColumns();
                        numberPrefixColumns.setAccountId(existingRecord.getAsInteger("account_id"));

                        //set enable strip dial chars from existing settings
                        String enableStripCharactersKey = ctx
                                .getString(R.string.pref_key_strip_chars);
                        boolean enableStripCharactersValueDefault = ConfigStore.getConfiguration()
                                .getBoolean(212);

                        // The stored strip-characters preference, falling back to the configured
                        // boolean, becomes the value passed to setRewritingEnabled.
                        boolean enableStripCharactersValue = preferences.getBoolean(
                                enableStripCharactersKey,
                                enableStripCharactersValueDefault);
                        numberPrefixColumns.setRewritingEnabled(enableStripCharactersValue);

                        //existing strip characters followed by the default ones
                        String charsToStrip = existingRecord.getAsString("strip_characters")
                                + ConfigStore.getConfiguration().getString(213);

                        // The pattern is the old strip_characters text followed by the configured
                        // default string. For example, an old value of "()" becomes "()" with the
                        // configured characters appended after it.
                        numberPrefixColumns.setNumberRewritingPattern(charsToStrip);
                        // A use_number_routing value of 1 turns routing on; any other integer
                        // turns it off.
                        int use_number_routing = existingRecord.getAsInteger("use_number_routing");
                        boolean enableNumberRoutingValue = (use_number_routing == 1);
                        numberPrefixColumns.setRewritingActive(enableNumberRoutingValue);

                        // The routing country is not taken from the old row but from
                        // configuration, so every migrated account gets the same country.
                        String routingCountry = ConfigStore.getConfiguration().getString(215);
                        numberPrefixColumns.setNumberRewritingCountry(routingCountry);
                        // When international_prefix is "OTHER" in any letter case, the free-text
                        // international_prefix_other value is used; otherwise the prefix itself is
                        // copied.
                        if (existingRecord.getAsString("international_prefix").equalsIgnoreCase("OTHER")) {
                            numberPrefixColumns.setNumberRewritingPrefix(
                                    existingRecord.getAsString("international_prefix_other"));
                        } else {
                            numberPrefixColumns.setNumberRewritingPrefix(
                                    existingRecord.getAsString("international_prefix"));
                        }

                        db.insertOrThrow(
                                "number_prefix",
                                null,
                                numberPrefixColumns.toContentValues());

                        cursor.moveToNext();
                    }

                    cursor.close();

                    // After the loop the global strip-characters preference is reset to false.
                    // apply writes it asynchronously.
                    SharedPreferences.Editor preferencesEditor = preferences.edit();
                    preferencesEditor.putBoolean(ctx.getString(R.string.pref_key_strip_chars),
                            false);
                    preferencesEditor.apply();
                    // The old table is dropped only after every row has been read and inserted
                    // into the new one.
                    db.execSQL("DROP TABLE " + oldTableName);
                }

                //add column push notification
                db.execSQL("ALTER TABLE account ADD COLUMN enable_push_notification INTEGER NOT NULL DEFAULT 0");

                // update info on account insert trigger
                db.execSQL("DROP TRIGGER account_insert_tgr");
                db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
            }
        }

        if (oldVersion < 30) {
            // Deletion matches the exact name, and only general_codec and account_video_codec are
            // searched.
            String partialName = "H.263 Plus";

            //delete general_codec with this name
            db.delete("general_codec",
                    "name = ?",
                    new String[]{partialName});

            //delete account_video_codec with this name
            db.delete("account_video_codec",
                    "name = ?",
                    new String[]{partialName});
        }

        // A null where clause removes every row of the table.
        if (oldVersion < 31) {
            // clear table contact_phone_primary
            db.delete("contact_phone_primary", null, null);
        }

        if (oldVersion < 32) {
            CallThrough.createTable(db);
        }

        if (oldVersion < 33) {
            // Every number_prefix row is scanned. A rule containing no space character gets one
            // space prepended, for example "()-" becomes " ()-" and an empty rule becomes " ".
            Cursor c = db.query("number_prefix",
                    new String[]{"id", "characters_to_strip"},
                    null, null, null, null, null);

            while (c.moveToNext()) {
                int charactersIdx = c.getColumnIndex("characters_to_strip");
                if (charactersIdx != -1) {
                    String dialRules = c.getString(charactersIdx);
                    if (hasNoSpaces(dialRules)) {
                        String newRules = " " + dialRules;
                        ContentValues cv = new ContentValues();
                        cv.put("characters_to_strip", newRules);
                        // The row id is read with getLong and concatenated into the where clause
                        // as a number.
                        db.update("number_prefix",
                                cv,
                                "id = "
                                        + String.valueOf(c.getLong(c.getColumnIndex("id"))),
                                null);
                    }
                }

            }
            c.close();
        }

        if (oldVersion < 34) {
            //add enable_rtp_proxy column
            db.execSQL("ALTER TABLE account ADD COLUMN enable_rtp_proxy INTEGER NOT NULL DEFAULT 0");
        }

        if (oldVersion < 35) {
            RemoteNetworkStatistics2.createTable(db);
        }

        if (oldVersion < 36) {
            // update info on account insert trigger
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }

        // Rows are matched by enum_name. update changes only existing rows, so a loaded codec with
        // no matching row is not inserted.
        if (oldVersion < 37) {
            // update general codecs by their enum name
            List<ContentValues> cvs = CodecTable.loadCodecs();
            for (ContentValues cv : cvs) {
                db.update("general_codec",
                        cv,
                        "enum_name = ?",
                        new String[]{cv.getAsString("enum_name")});
            }
        }

        if (oldVersion < 38) {
            db.execSQL("ALTER TABLE account ADD COLUMN mwi_subscription VARCHAR(32)");
            // The column has no default, so existing accounts are set to DISABLED explicitly.
            db.execSQL("UPDATE account SET mwi_subscription = 'DISABLED'");
        }

        /*
        * strip rules whose characters differ from the default ones only by a missing space
        * get a leading space
        */

        if (oldVersion == 38) {
            // Runs only for a database at exactly 38, which had already run the version 33 step. A
            // rule is changed when its character set equals the configured default set minus the
            // space.
            Cursor c = db.query("number_prefix",
                    new String[]{"id", "characters_to_strip"},
                    null, null, null, null, null);

            while (c.moveToNext()) {
                int charactersIdx = c.getColumnIndex("characters_to_strip");
                if (charactersIdx != -1) {
                    String dialRules = c.getString(charactersIdx);
                    if (differsByOneSpace(dialRules)) {
                        // if we find a case where the diff between the rules and the default rules
                        // is one space, then add a space to the beginning of the rule
                        String newRules = " " + dialRules;
                        ContentValues cv = new ContentValues();
                        cv.put("characters_to_strip", newRules);
                        db.update("number_prefix",
                                cv,
                                "id = "
                                        + String.valueOf(c.getLong(c.getColumnIndex("id"))),
                                null);
                    }
                }

            }
            c.close();
        }

        // call_log exists only from the version 28 step on, so older databases skip this ALTER.
        if (oldVersion >= 28 && oldVersion < 40) {
            db.execSQL("ALTER TABLE call_log ADD COLUMN caller_id TEXT");
        }

        if (oldVersion < 41) {
            List<String> columns = new ArrayList<>(3);
            columns.add("stun_dns_srv_requests");
            columns.add("stun_allow_on_private_addr");
            columns.add("stun_allow_with_private_srv");

            // The three ALTERs share one transaction, which is marked successful only after all of
            // them have run.
            db.beginTransaction();
            for (String column : columns) {
                db.execSQL("ALTER TABLE account ADD COLUMN "
                        + column + " INTEGER NOT NULL DEFAULT 0");
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        if (oldVersion < 42) {
            db.execSQL("ALTER TABLE account ADD COLUMN level VARCHAR(64)");
        }

        if (oldVersion < 43) {
            db.execSQL("ALTER TABLE account ADD COLUMN enable_publish_presence INTEGER NOT NULL DEFAULT 0");
            // update info on account insert trigger
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }

        if (oldVersion < 44) {
            // add push_config table
            PushConfigSchema.createTable(db);
            // Seeds push and media proxy rows for every existing account.
            addProxyConfigs(db);
        }

        if (oldVersion < 45) {
            db.execSQL("ALTER TABLE account ADD COLUMN rtcp_feedback_type VARCHAR(32) DEFAULT 'E_RTP_PROFILE_AVP'");
        }
        if (oldVersion < 46) {
            // The trigger is refreshed and push_config is emptied, then refilled. Each current
            // account ends with the two rows addProxyConfigs writes, and rows for any other
            // account id are gone.
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
            db.delete("push_config", null, null);
            addProxyConfigs(db);
        }

        if (oldVersion < 47) {
            // iLBC30 is the codec the version 7 step gave codec_conf_id 27. Its rows are removed
            // from both audio codec tables.
            String partialName = "iLBC30";

            //delete general_codec with this name
            db.delete("general_codec",
                    "name = ?",
                    new String[]{partialName});

            //delete account_codec with this name
            db.delete("account_codec",
                    "name = ?",
                    new String[]{partialName});
        }
        if (oldVersion < 48) {
            try {
                // The exception is swallowed because the column can already exist. The version 29
                // step creates number_prefix with remove_country_code, and adding it again fails.
                db.execSQL("ALTER TABLE number_prefix ADD COLUMN remove_country_code INTEGER NOT NULL DEFAULT 0");
            } catch (Exception ignored) {

            }
            // update info on account insert trigger
            db.execSQL("DROP TRIGGER account_insert_tgr");
            db.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
        }
        // Below version 28 the version 28 step creates call_log with these columns already.
        if (oldVersion >= 28 && oldVersion < 49) {
            List<String> columns = new ArrayList<>(2);
            columns.add("is_banafo_contact_call");
            columns.add("last_banafo_check");

            // Both columns are added in one transaction and read 0 for every existing call.
            db.beginTransaction();
            for (String column : columns) {
                db.execSQL("ALTER TABLE call_log ADD COLUMN "
                        + column + " INTEGER NOT NULL DEFAULT 0");
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        if (oldVersion < 50) {
            try {
                // Any exception from this ALTER, such as the column already existing, is ignored,
                // so a database that already has the column still completes the upgrade.
                db.execSQL("ALTER TABLE account ADD COLUMN set_user_force_mediasec INTEGER NOT NULL DEFAULT 0");
            } catch (Exception ignored) {

            }
        }
    }

    // database creation
    public static void onCreate(SQLiteDatabase db) {
    }

    /**
     * Opus wide starts disabled but active. getDefaultCodecs gives it order 1.
     */
    public static ContentValues opusWideCodec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "Opus wide");
        initialValues.put("enum_name", "CODEC_OPUS_WIDE");
        initialValues.put("codec_conf_id", 35);
        initialValues.put("codec_order", codecOrder);
        initialValues.put("is_enabled", 0);
        initialValues.put("is_active", 1);
        // codec_type is added only when schemaVersion is 0 or at least 14, because general_codec
        // has no such column before the version 14 step and the insert would fail.
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues uLawCodec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "uLaw");
        initialValues.put("enum_name", "CODEC_PCMU");
        initialValues.put("codec_conf_id", 0);
        // uLaw sets no is_enabled, so the table's column default decides it, unlike the Opus, g722
        // and g729 rows that set 0.
        initialValues.put("is_active", 1);
        initialValues.put("codec_order", codecOrder);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues aLawCodec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "aLaw");
        initialValues.put("enum_name", "CODEC_PCMA");
        initialValues.put("codec_conf_id", 6);
        initialValues.put("is_active", 1);
        initialValues.put("codec_order", codecOrder);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues g722Codec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "g722");
        initialValues.put("enum_name", "CODEC_G722");
        // The g722 row uses id 7, the id the version 11 step reorders to 8.
        initialValues.put("codec_conf_id", 7);
        initialValues.put("codec_order", codecOrder);
        initialValues.put("is_enabled", 0);
        initialValues.put("is_active", 1);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues g729Codec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "g729");
        initialValues.put("enum_name", "CODEC_G729");
        initialValues.put("codec_conf_id", 16);
        initialValues.put("codec_order", codecOrder);
        initialValues.put("is_enabled", 0);
        initialValues.put("is_active", 1);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues opusNarrowCodec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "Opus narrow");
        initialValues.put("enum_name", "CODEC_OPUS_NARROW");
        initialValues.put("codec_conf_id", 34);
        initialValues.put("codec_order", codecOrder);
        initialValues.put("is_enabled", 0);
        initialValues.put("is_active", 1);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues gsmCodec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "GSM");
        initialValues.put("enum_name", "CODEC_GSM");
        // GSM, like uLaw and aLaw, is active and leaves is_enabled to the column default.
        initialValues.put("codec_conf_id", 1);
        initialValues.put("is_active", 1);
        initialValues.put("codec_order", codecOrder);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues vp8Codec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "VP8");
        initialValues.put("enum_name", "CODEC_VP8");
        initialValues.put("codec_conf_id", 31);
        initialValues.put("codec_order", codecOrder);
        // Video rows always carry codec_type, because getDefaultCodecs adds them only when
        // schemaVersion is 0 or at least 14.
        initialValues.put("codec_type", "video_codec");
        return initialValues;
    }

    public static ContentValues h264Codec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "H.264");
        initialValues.put("enum_name", "CODEC_H264");
        initialValues.put("codec_conf_id", 32);
        initialValues.put("codec_order", codecOrder);
        // H.264 starts inactive and disabled, matching the rows written by the version 14 step.
        initialValues.put("is_active", 0);
        initialValues.put("is_enabled", 0);
        initialValues.put("codec_type", "video_codec");
        return initialValues;
    }

    public static ContentValues g726Codec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "g726");
        initialValues.put("enum_name", "CODEC_G726");
        initialValues.put("codec_conf_id", 29);
        initialValues.put("codec_order", codecOrder);
        initialValues.put("is_enabled", 0);
        // g726 is inactive and disabled, as are the Speex wide, Speex ultra, Opus super and Opus
        // full rows.
        initialValues.put("is_active", 0);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues speexWideCodec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "Speex wide");
        initialValues.put("enum_name", "CODEC_SPEEX_WIDE");
        initialValues.put("codec_conf_id", 25);
        initialValues.put("codec_order", codecOrder);
        initialValues.put("is_enabled", 0);
        initialValues.put("is_active", 0);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues speexUltraCodec(int codecOrder) {
        // general codec
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "Speex ultra");
        initialValues.put("enum_name", "CODEC_SPEEX_ULTRA");
        initialValues.put("codec_conf_id", 26);
        initialValues.put("codec_order", codecOrder);
        initialValues.put("is_enabled", 0);
        initialValues.put("is_active", 0);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues opusSuperCodec(int codecOrder) {
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "Opus super");
        initialValues.put("enum_name", "CODEC_OPUS_SUPER");
        initialValues.put("codec_conf_id", 36);
        initialValues.put("codec_order", codecOrder);
        initialValues.put("is_enabled", 0);
        initialValues.put("is_active", 0);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues opusFullCodec(int codecOrder) {
        // general codec
        ContentValues initialValues;
        initialValues = new ContentValues();
        initialValues.put("name", "Opus full");
        initialValues.put("enum_name", "CODEC_OPUS_FULL");
        initialValues.put("codec_conf_id", 37);
        initialValues.put("codec_order", codecOrder);
        initialValues.put("is_enabled", 0);
        initialValues.put("is_active", 0);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static ContentValues speexNarrowCodec(int codecOrder) {
        // general codec
        ContentValues initialValues;
        initialValues = new ContentValues();
        // The narrowband row is named plain "Speex", the name the version 7 step matched to id 24.
        initialValues.put("name", "Speex");
        initialValues.put("enum_name", "CODEC_SPEEX_NARROW");
        initialValues.put("codec_conf_id", 24);
        initialValues.put("codec_order", codecOrder);
        initialValues.put("is_active", 0);
        if (schemaVersion == 0 || schemaVersion >= 14) {
            initialValues.put("codec_type", "audio_codec");
        }
        return initialValues;
    }

    public static boolean hasNoSpaces(String customRules) {
        // Character.isSpaceChar tests Unicode space separators, so a plain space or a no-break
        // space counts but a tab does not. An empty string has no spaces and returns true.
        for (int i = 0; i < customRules.length(); ++i) {
            if (Character.isSpaceChar(customRules.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static boolean differsByOneSpace(final String customRules) {
        // default strip characters
        String defaultRules = ConfigStore.getConfiguration().getString(213);
        Set<Character> defaultRulesSet = new HashSet<>();
        Set<Character> customRulesSet = new HashSet<>();
        for (int i = 0; i < defaultRules.length(); ++i) {
            defaultRulesSet.add(defaultRules.charAt(i));
        }
        for (int j = 0; j < customRules.length(); ++j) {
            customRulesSet.add(customRules.charAt(j));
        }

        boolean containsAll = defaultRulesSet.containsAll(customRulesSet);
        // Equal sets return false before the subset test, so a rule that already holds the space
        // is not changed again.
        if (defaultRulesSet.equals(customRulesSet)) {
            return false;
        }
        if (containsAll) {
            // removeAll changes the local default set, leaving only the characters the rule lacks.
            defaultRulesSet.removeAll(customRulesSet);
            return defaultRulesSet.size() == 1 && defaultRulesSet.contains(' ');
        }

        return false;
    }

    /**
     * Go through the accounts and insert the Media and Push proxy configurations for this account
     * in the table
     *
     * @param database The database
     */
    public static void addProxyConfigs(SQLiteDatabase database) {
        // Only account_id and name are read. Each account gets one PUSH_NOTIFICATIONS row and one
        // RTP_MEDIA_PROXY row, so 3 accounts give 6 push_config rows. On an empty table the loop
        // does not run.
        final Cursor cursor = database.query(
                "account",
                new String[]{"account_id", "name"},
                null, null, null, null, null);
        int accountsCount = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < accountsCount; ++i) {//for each account
            AccountRecord record = new AccountRecord();
            record.fromCursor(cursor);
            int accountId = record.getAccountId();
            insertProxyConfig(FeatureConfigs.FeatureType.PUSH_NOTIFICATIONS,
                    database,
                    accountId,
                    "Push Proxy Server");
            insertProxyConfig(FeatureConfigs.FeatureType.RTP_MEDIA_PROXY,
                    database,
                    accountId,
                    "Media Proxy Server");
            cursor.moveToNext();
        }
        //Close cursor
        cursor.close();
    }

    /**
     * Audio orders run from 1 to 13 in list order. The video codecs restart at 1 and 2 and appear
     * only when schemaVersion is 0 or at least 14. The version 11 step overrides the orders of
     * Opus wide and g722.
     */
    public static List<ContentValues> getDefaultCodecs() {
        List<ContentValues> codecValues = new ArrayList<>();
        codecValues.add(opusWideCodec(1));
        codecValues.add(g722Codec(2));
        codecValues.add(opusNarrowCodec(3));
        codecValues.add(uLawCodec(4));
        codecValues.add(aLawCodec(5));
        codecValues.add(g729Codec(6));
        codecValues.add(gsmCodec(7));
        codecValues.add(speexWideCodec(8));
        codecValues.add(g726Codec(9));
        codecValues.add(speexNarrowCodec(10));
        codecValues.add(speexUltraCodec(11));
        codecValues.add(opusFullCodec(12));
        codecValues.add(opusSuperCodec(13));

        if (schemaVersion == 0 || schemaVersion >= 14) {
            // video codecs
            codecValues.add(vp8Codec(1));
            codecValues.add(h264Codec(2));
        }
        return codecValues;
    }

    public static void insertProxyConfig(FeatureConfigs.FeatureType type,
                                         SQLiteDatabase db,
                                         int accountID, String proxyName) {
        String transport;
        String host;
        ContentValues valuesToInsert = new ContentValues();
        // Push notifications and any other feature type use PushHelper's default transport and
        // proxy host. The media proxy uses the media host with SRTP as transport.
        switch (type) {
            case PUSH_NOTIFICATIONS:
                transport = PushHelper.getDefaultTransport();
                host = PushHelper.getDefaultProxyHost();
                break;
            case RTP_MEDIA_PROXY:
                host = PushHelper.getMediaProxyHost();
                transport = "SRTP";
                break;
            default:
                transport = PushHelper.getDefaultTransport();
                host = PushHelper.getDefaultProxyHost();
                break;
        }
        valuesToInsert.put("account_id", accountID);
        valuesToInsert.put("push_feature_type",
                type.toString());
        valuesToInsert.put("proxy_host", host);
        valuesToInsert.put("proxy_protocol", transport);
        valuesToInsert.put("proxy_name", proxyName);
        // Each row starts with an empty purchase message, purchase_state "1" and the NONE license
        // status as its purchase reason, all stored as strings.
        valuesToInsert.put("purchase_message", "");
        valuesToInsert.put("purchase_state", "1");
        valuesToInsert.put("purchase_reason",
                LicenseInfo.LicenseStatus.NONE.toString());
        db.insert("push_config", null, valuesToInsert);
    }
}
