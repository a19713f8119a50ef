/*
 * Wraps one SQLite database behind a lazily created shared instance and offers reads and writes
 * for accounts, constants, codec lists, certificates, statistics, push and call-through settings.
 * The constructor opens the database through the nested helper, which builds and seeds the schema
 * on first creation and hands version changes to DatabaseMigrations, then loads a CodecStore from
 * this object. Many queries copy cursor rows into record objects, log any SQLException and return
 * an empty list or null. Most account writes are followed by a call to AccountInfoManager so its
 * in-memory view follows the table. Codec rows pass through restrictG729, enableWidebandCodec and
 * restrictH264 as they are read, so the enabled flag a caller sees can differ from the stored one.
 */
package valnorel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

import valnorel.ConversationColumns;
import valnorel.ErrorColumns;
import valnorel.ThreadColumns;
import valnorel.FeatureConfigs.FeatureType;

public class ValnorelDatabase {
	
	/**
	 * Set by getInstance on first use; being public and non-final, it can also be read or replaced
	 * directly.
	 */
	public static ValnorelDatabase instance;
	/**
	 * Writable handle taken from dbHelper in openDatabase; every query and update in this class
	 * goes through it.
	 */
	public SQLiteDatabase database;
	
	/**
	 * Becomes true once openDatabase succeeds and nothing here sets it back; several readers skip
	 * the query and return an empty result or false while it is false.
	 */
	public boolean isOpen;
	
	public DatabaseHelper dbHelper;
	
	/**
	 * Filled once in the constructor; getCodecs returns its list and does not re-read the tables.
	 */
	public CodecStore codecStore;
	
	/**
	 * The order matters: the helper must exist before openDatabase, and the codec store is created
	 * after it so the database field is already set when the store receives this object.
	 */
	public ValnorelDatabase() {
		this.isOpen = false;
		Context context = ValnorelApp.getContext();
		dbHelper = new DatabaseHelper(context);
		
		openDatabase();
		codecStore = new CodecStore();
		codecStore.loadCodecs(this);
	}

	/**
	 * Synchronized so that two threads racing on the first call cannot each build an instance;
	 * every later call returns the same object.
	 */
	public static synchronized ValnorelDatabase getInstance() {
		if(instance == null ) {
			instance = new ValnorelDatabase();
		}
		
		return instance;
	}
	
	/**
	 * Only changes an existing row and never inserts, so it returns false for an unknown key;
	 * String.valueOf turns a null key into the text "null".
	 */
	public boolean updateConstant(String key, String value) {
		ContentValues values = new ContentValues();
		
		values.put("value", value);
		
		return database.update("constant", values, "key = ?", new String[] { String.valueOf(key) }) >0;
	}

	/**
	 * insertOrThrow raises SQLException on failure instead of returning -1, so a refresh only
	 * follows a successful insert; the result is the new account_id.
	 */
	public long insertAccount( AccountRecord account) {
		long ret = database.insertOrThrow("account", null, account.toContentValues());
		
		AccountInfoManager.getInstance().refresh();
		
		return ret;
	}

	/**
	 * Keeps rows whose codecType is null or "audio_codec". For account -1, loadCodecs reads every
	 * general_codec row with its codec_type, so the filter drops the video rows. For other ids,
	 * loadCodecs never assigns codecType, so those rows go to the null branch unless their class
	 * gives it a default.
	 */
	public List<AccountEntryBase> getAudioCodecs(int account_id){
		List<AccountEntryBase> audioCodecs = new ArrayList<AccountEntryBase>();
		List<AccountEntryBase> allcodecs = loadCodecs(account_id, "audio_codec");
		for(int i=0; i<allcodecs.size(); i++){
			if(allcodecs.get(i).codecType != null ) {
				if(allcodecs.get(i).codecType.equals("audio_codec")) {
					audioCodecs.add(allcodecs.get(i));
				}
			} else {
				audioCodecs.add(allcodecs.get(i));
			}
			
		}
		return audioCodecs;
	}
	
	/**
	 * Audio rows come first, then video rows, each group in codec_order as returned by loadCodecs.
	 */
	public List<AccountEntryBase> getAllCodecs(int accountId) {
		List<AccountEntryBase> ret = new ArrayList<AccountEntryBase>();
		
		List<AccountEntryBase> audios = loadCodecs(accountId, "audio_codec");

		List<AccountEntryBase> videos = loadCodecs(accountId, "video_codec");
		
		ret.addAll(audios);
		ret.addAll(videos);
		
		return ret;
	}

	/**
	 * selectString is passed as a raw WHERE clause, and null selects every row (see
	 * getAccountList). Returns an empty list when the database is not open or the query fails.
	 */
	public List<AccountRecord> getAccounts(String selectString) {
		ArrayList<AccountRecord> accounts = new ArrayList<AccountRecord>();
		AccountRecord account;
		if( isOpen ) {
			try {
				Cursor cursor = database.query("account", AccountRecord.PROJECTION, selectString, null, null, null, null);
				
				int rowCount = cursor.getCount();
				
				// On an empty cursor this returns false, but rowCount is 0, so the loop never
				// reads a row.
				cursor.moveToFirst();
				
				for( int i = 0 ; i < rowCount; i++ ) {
					account = new AccountRecord();
					account.fromCursor(cursor);
					accounts.add(account);
					cursor.moveToNext();
				}
				
				cursor.close();
			} catch(SQLException e) {
				Logger.log("ValnorelDatabase", "Exception on query get all accounts " + e);
			} 
		} 
		
		return accounts;
	}
	
	/**
	 * Only the first matching row is read; returns null when no account has that name or the query
	 * fails.
	 */
	public AccountRecord getAccountByName(String name) {
		AccountRecord account = null;
		
		try {
			Cursor cursor = database.query("account", AccountRecord.PROJECTION, 
											"name=?", new String[] { String.valueOf(name) }, null, null, null);
			
			int count = cursor.getCount();
			
			if(count > 0 ) {
				cursor.moveToFirst();
				
				account = new AccountRecord();
				
				account.fromCursor(cursor);
			}
			
			cursor.close();
		} catch(SQLException e) {
			Logger.log("ValnorelDatabase", "Exception on query get account " + e );
		}
		
		return account;
	}

	/**
	 * Reads the AUTOINCREMENT counter SQLite keeps in sqlite_sequence. The result is 0 when the
	 * table has had no insert yet. SQLException is not caught here.
	 */
	public long getSequenceNumber(String tableName) {
		long ret = 0;
		
		Cursor cursor = database.query("sqlite_sequence", new String[] { "seq" }, "name = ?",new String[] { tableName }, null, null, null, null);
				
		if (cursor.moveToFirst()) {
			
			ret = cursor.getLong(cursor.getColumnIndex("seq"));
		}
		
		cursor.close();
		
		return ret;
	}
	 
	/**
	 * Returns null when the key is absent, when the projection lacks a value column, or when the
	 * query fails.
	 */
	public String getConstantValue(String key) {
		String ret = null;
				
		try {
			Cursor cursor = database.query("constant", AppStateValues.PROJECTION,
											"key = ?", new String[] { String.valueOf(key) }, null, null, null);
			
			int cnt = cursor.getCount();
					
			if( cnt > 0) {
				cursor.moveToFirst();
				
				int index = cursor.getColumnIndex("value");
				
				// getColumnIndex gives -1 when AppStateValues.PROJECTION does not include "value".
				if ( index != -1 ) {
					ret = cursor.getString(cursor.getColumnIndex("value"));
				}
				
			}
			
			cursor.close();
		} catch(SQLException e) {
			Logger.log("ValnorelDatabase", "Exception on query get constant value. Key = " +key +" " + e );
		}
		
		return ret;
	}
	
	/**
	 * Each of these four setters names the column that updateCodecFlags writes and targets a
	 * single enum_name; see updateCodecFlags for when the result is true.
	 */
	public boolean setG729Enabled(boolean enabled) {
		return setG729Flag("is_enabled", enabled);
	}
	
	public boolean setG729Active(boolean active) {
		return setG729Flag("is_active", active);
	}

	public boolean setH264Enabled(boolean enabled) {
		return setH264Flag("is_enabled", enabled);
	}

	public boolean setH264Active(boolean active) {
		return setH264Flag("is_active", active);
	}

	/**
	 * Looks up the cause text seeded from ErrorCauseColumns in onCreate; null when the code has no
	 * row or the query fails.
	 */
	public String getQ931Cause(int code) {
		String ret = null;
		
		try {
			Cursor cursor = database.query("q931_message", ErrorCauseColumns.PROJECTION,
											"code=" + code, null, null, null, null);
			
			int cnt = cursor.getCount();
					
			if( cnt > 0) {
				cursor.moveToFirst();
				
				int index = cursor.getColumnIndex("cause");
				
				if ( index != -1 ) {
					ret = cursor.getString(cursor.getColumnIndex("cause"));
				}
				
			}
			
			cursor.close();
		} catch(SQLException e) {
			Logger.log("ValnorelDatabase", "Exception on query get cause " + e );
		}
		
		return ret;
	}
	
	/**
	 * Same rule as getAudioCodecs with "video_codec": for account -1 it filters the mixed
	 * general_codec rows, and for other ids it returns the account_video_codec rows.
	 */
	public List<AccountEntryBase> getVideoCodecs(int account_id){
		List<AccountEntryBase> audioCodecs = new ArrayList<AccountEntryBase>();
		List<AccountEntryBase> allcodecs = loadCodecs(account_id, "video_codec");
		
		for(int i=0; i<allcodecs.size(); i++){
			if(allcodecs.get(i).codecType != null ) {
				if(allcodecs.get(i).codecType.equals("video_codec")) {
					audioCodecs.add(allcodecs.get(i));
				}
			} else {
				audioCodecs.add(allcodecs.get(i));
			}
			
		}
		return audioCodecs;
	}

	/**
	 * Matches on the account id only; the refresh runs even when no row matched, and the result
	 * says whether a row changed.
	 */
	public boolean updateAccount(AccountRecord account) {
		boolean ret = database.update("account", account.toContentValues(), 
						"account_id=" + account.getAccountId(), null) >0 ;
		AccountInfoManager.getInstance().refresh();
		
		return ret;
	}
	
	/**
	 * First clears is_default on every row, then sets it on this account, so at most one row stays
	 * flagged through this path. If clearing changes nothing, for example on an empty table,
	 * nothing else happens and the result is false.
	 */
	public boolean setDefaultAccount(AccountRecord account) {
		ContentValues isDefaultValue = new ContentValues();
		
		boolean ret = false;
		
		if( isOpen && clearDefaultAccounts() ) {
			isDefaultValue.put("is_default", 1);
			
			if ( database.update("account", isDefaultValue,
					"account_id=" + account.getAccountId(), null) > 0 ){
				ret = true;
			}
			
			// Runs whenever the clearing step succeeded, even if the second update matched no row.
			AccountInfoManager.getInstance().setDefaultAccount(account.getAccountId());
		} 
		
		return ret;
	}

	public boolean deleteAccount(AccountRecord account) {
		boolean ret = false;
		
		// Example: with accounts 3, 5 and 8 and default 3 being deleted, the subquery yields 5,
		// which is flagged. When this is the only account, the subquery yields NULL, no row
		// matches and no default remains.
		if( account.isDefault() ) {
			ContentValues values = new ContentValues();
			
			values.put("is_default", 1);
			
			// the account with the lowest remaining id becomes the default one
			database.update("account", values, 
					"account_id= (SELECT MIN(account_id) FROM account WHERE account_id!=" + account.getAccountId() + ")",
					null);
		} 
		
		ret = database.delete("account", "account_id=" + account.getAccountId(), null) > 0;
		
		AccountInfoManager.getInstance().refresh();
		
		return ret;
	}
	
	/**
	 * Stores 1 or 0. When the database is open, the manager is told of the new state even if no
	 * row matched; when it is closed, nothing happens and the result is false.
	 */
	public boolean setAccountActive(int accountId, boolean active ) {
		ContentValues activeValue = new ContentValues();
		boolean ret = false;
		if( isOpen ) {
			activeValue.put("is_active", active? 1: 0);
			
			if (database.update("account", activeValue,
						"account_id=" + accountId, null) > 0){
				ret = true;
			}
			
			AccountInfoManager.getInstance().setAccountActive(accountId, active);
			
			
		} 
		
		return ret;
	}
	
	public SQLiteDatabase getDatabase() {
		return database;
	}
	
	/**
	 * Reads the first row with is_default = 1; null when none is flagged or the query fails.
	 */
	public AccountRecord getDefaultAccount(){
		AccountRecord account = null;
		try {
			Cursor cursor = database.query("account", AccountRecord.PROJECTION, "is_default = 1", null, null, null, null);
			
			int count = cursor.getCount();
			
			if(count > 0 ) {
				cursor.moveToFirst();
				
				account = new AccountRecord();
				
				account.fromCursor(cursor);
			}
			
			cursor.close();
		} catch(SQLException e) {
			Logger.log("ValnorelDatabase", "Exception on query get default account " + e );
		}
		
		return account;
	}
	
	/**
	 * Counts rows through the cursor's row count; 0 when the database is not open or the query
	 * fails.
	 */
	public int countAccounts() {
		int count = 0;
		
		if( isOpen) {
			try {
				String [] proj = {"account_id"};
				Cursor cursor = database.query("account", proj, null, null, null, null, null);
				
				count = cursor.getCount();
				
				cursor.close();
			} catch(SQLException e) {
				Logger.log("ValnorelDatabase", "Exception on query count all accounts " + e );
			}
		}
		
		return count;
	}
	
	/**
	 * Updates every row; the result is false only when the table is empty, and the manager is told
	 * in either case.
	 */
	public boolean deactivateAllAccounts() {
		boolean ret = false;
		ContentValues values = new ContentValues();
		
		values.put("is_active", 0);
		
		ret = database.update("account", values, null, null) > 0;
		
		AccountInfoManager.getInstance().deactivateAll();
		
		return ret;
	}
	
	/**
	 * Removes every account row; false when the table was already empty. The refresh always runs
	 * afterwards.
	 */
	public boolean deleteAllAccounts() {
		boolean ret = false;
		
		ret = database.delete("account", null, null) > 0;
		
		AccountInfoManager.getInstance().refresh();
		
		return ret;
	}

	/**
	 * Keeps the general codec rows whose codecType is "video_codec", in codec_order.
	 */
	public List<AccountEntryBase> getVideoCodecList() {
		List<AccountEntryBase> videoCodecs = new ArrayList<AccountEntryBase>();
		List<AccountEntryBase> codecs = getGeneralCodecs();
		
		for (int i=0; i<codecs.size(); i++){
			if (codecs.get(i).codecType.equals("video_codec")){
				videoCodecs.add(codecs.get(i));
			}
		}
		return videoCodecs;
	}
	
	/**
	 * Builds one Codec per general_codec row in codec_order; the result is empty when the database
	 * is not open or the query fails. The three rule calls touch disjoint enum names, so their
	 * order does not change the outcome.
	 */
	public List<AccountEntryBase> getGeneralCodecs() {
		List<AccountEntryBase> ret = new ArrayList<AccountEntryBase>();
		Cursor cursor = null;
		CodecTable.Codec entry;
		
		if( isOpen) {
			
			try {
				cursor = queryGeneralCodecs();
				
				int cnt = cursor.getCount();
						
				cursor.moveToFirst();
				
				for(int i=0 ; i< cnt; i++) {
					// Codec is an inner class, so a new CodecTable instance is created for each
					// row to enclose it.
					entry = new CodecTable().new Codec();
					
					entry.id = cursor.getInt(cursor.getColumnIndex("codec_id"));
					entry.name = cursor.getString(cursor.getColumnIndex("name"));
					entry.enumName = cursor.getString(cursor.getColumnIndex("enum_name"));
					entry.isActive = cursor.getInt(cursor.getColumnIndex("is_active")) == 1;
					entry.enabled = cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1;
					
					// Example: a G729 row stored with is_enabled = 1 is returned with enabled
					// false when there is no valid subscription; the stored row is not changed.
					restrictG729(entry);
					
					// For the eight wideband names this replaces the stored is_enabled value
					// entirely, so the flag read on the line above has no effect for them.
					enableWidebandCodec(entry);
					
					restrictH264(entry);
					
					entry.order = cursor.getInt(cursor.getColumnIndex("codec_order")); 
					entry.confId = cursor.getInt(cursor.getColumnIndex("codec_conf_id"));
					entry.codecType = cursor.getString(cursor.getColumnIndex("codec_type"));
					
					ret.add(entry);
					
					cursor.moveToNext();
				}
			} catch ( SQLException e) {
				Logger.log("ValnorelDatabase", "Error occurred while get all codecs " + e );
			} finally {
				// The cursor is closed even after a failed read; it stays null only if the query
				// itself threw.
				if( cursor != null ) {
					cursor.close();
				}
			}
		}
		
		return ret;
	}
	
	public List<AccountRecord> getAccountList() {
		return getAccounts(null);
	}
	
	/**
	 * Keeps the general codec rows whose codecType is "audio_codec", in codec_order.
	 */
	public List<AccountEntryBase> getAudioCodecList() {
		List<AccountEntryBase> audioCodecs = new ArrayList<AccountEntryBase>();
		List<AccountEntryBase> codecs = getGeneralCodecs();
		
		for (int i=0; i<codecs.size(); i++){
			if (codecs.get(i).codecType.equals("audio_codec")){
				audioCodecs.add(codecs.get(i));
			}
		}
		return audioCodecs;
	}

	/**
	 * Returns every cert_table row; the list is empty when the database is not open or the query
	 * fails.
	 */
	public List<CertRecord> getCertificates() {
		ArrayList<CertRecord> certificates = new ArrayList<CertRecord>();
		CertRecord cert;
		
		if( isOpen ) {
			try {
				Cursor cursor = database.query("cert_table", CertRecord.PROJECTION, null, null, null, null, null);
				
				int cnt = cursor.getCount();
				
				cursor.moveToFirst();
				
				for(int i =0; i< cnt; i++) {
					cert = new CertRecord();
					cert.fromCursor(cursor);
					certificates.add(cert);
					
					cursor.moveToNext();
				}
				
				cursor.close();
			} catch (SQLException e) {
				Logger.log("ValnorelDatabase", "Exception on query get all Certificate " + e);
			}
		} 
		
		return certificates;
	}
	
	/**
	 * Removes all rows. The AUTOINCREMENT counter in sqlite_sequence is left as is, so later
	 * inserts continue from the old highest id.
	 */
	public void deleteCertificates(){
		database.execSQL("DELETE FROM cert_table");
	}
	
	/**
	 * Removes all rows without touching the AUTOINCREMENT counter, the same as deleteCertificates.
	 */
	public void deleteSslCertData(){
		database.execSQL("DELETE FROM ssl_cert_data_table");
	}
	
	/**
	 * Returns every ssl_cert_data_table row; empty when the database is not open or the query
	 * fails.
	 */
	public List<SslCertData> getSslCertData() {
		ArrayList<SslCertData> listData = new ArrayList<SslCertData>();
		SslCertData data;
		
		if( isOpen ) {
			try {
				Cursor cursor = database.query("ssl_cert_data_table", SslCertData.PROJECTION, null, null, null, null, null);
				
				int cnt = cursor.getCount();
				
				cursor.moveToFirst();
				
				for(int i =0; i< cnt; i++) {
					data = new SslCertData();
					data.fromCursor(cursor);
					listData.add(data);
					
					cursor.moveToNext();
				}
				
				cursor.close();
			} catch (SQLException e) {
				Logger.log("ValnorelDatabase", "Exception on query get SSLCertData " + e);
			}
		} 
		
		return listData;
	}
	
	/**
	 * Returns what the store loaded at construction time; changes written later through this class
	 * are not re-read here.
	 */
	public List<AccountEntryBase> getCodecs() {
		return codecStore.getCodecList();
	}
	
	/**
	 * getWritableDatabase runs the helper's onCreate or onUpgrade when needed, and can throw;
	 * isOpen is set only after it returns.
	 */
	public final ValnorelDatabase openDatabase() throws SQLException {
		database = dbHelper.getWritableDatabase();
		isOpen = true;
		return this;
	}

	/**
	 * Returns true only if at least one row changed, so on an empty table it returns false and
	 * setDefaultAccount stops.
	 */
	public final boolean clearDefaultAccounts() {
		ContentValues values = new ContentValues();
		boolean ret = false;
		if( isOpen ) {
			values.put("is_default", 0);
		
			ret = database.update("account", values, null, null) > 0;
		}
		
		return ret;
	}

	/**
	 * Every general_codec row, ascending by codec_order, regardless of codec_type; the caller must
	 * close the cursor.
	 */
	public final Cursor queryGeneralCodecs() {
		return database.query("general_codec", CodecTable.PROJECTION, null, null, null, null, "codec_order");
	}

	/**
	 * Opens the file "valnorel" at schema version 50; raising that number makes SQLiteOpenHelper
	 * call onUpgrade with the stored and new versions.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		
		/**
		 * Holds the handle passed to onCreate; it is not set when the file already exists.
		 */
		public SQLiteDatabase database;
		public Context context;
		
		public DatabaseHelper(Context context) {
			super(context, "valnorel", null, 50);
			this.context = context;
		}
		
		/**
		 * Called by SQLiteOpenHelper only when the database file has no schema yet, inside a
		 * transaction it manages, so an exception here leaves the database uncreated.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			this.database = db;
			
			//create constant table
			this.database.execSQL("CREATE TABLE IF NOT EXISTS constant ( key VARCHAR(128) NOT NULL PRIMARY KEY,value VARCHAR(128) NOT NULL );");
			
			// The seed row goes in right after its table is created; insertOrThrow makes a failure
			// abort the whole creation.
			this.database.insertOrThrow("constant", null, AppStateValues.runningStateValues());
			
			//create general codecs table 
			this.database.execSQL("CREATE TABLE IF NOT EXISTS general_codec ( codec_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,name VARCHAR(128) NOT NULL,enum_name VARCHAR(128) NOT NULL,codec_order INTEGER NOT NULL,is_active INTEGER NOT NULL DEFAULT 1,is_enabled INTEGER NOT NULL DEFAULT 1,codec_conf_id INTEGER,codec_type VARCHAR(128) );");
			
			//create q931_messages table
			this.database.execSQL("CREATE TABLE IF NOT EXISTS q931_message ( code INTEGER NOT NULL PRIMARY KEY,cause VARCHAR(256) NOT NULL );");
			
			//create account codecs table 
			this.database.execSQL("CREATE TABLE IF NOT EXISTS account_codec ( account_codec_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,account_id INTEGER NOT NULL,name VARCHAR(128) NOT NULL,enum_name VARCHAR(128) NOT NULL,codec_order INTEGER NOT NULL,is_active INTEGER NOT NULL DEFAULT 1,is_enabled INTEGER NOT NULL DEFAULT 1,codec_conf_id INTEGER );");
			
			//create account video codecs table
			this.database.execSQL("CREATE TABLE IF NOT EXISTS account_video_codec ( account_codec_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,account_id INTEGER NOT NULL,name VARCHAR(128) NOT NULL,enum_name VARCHAR(128) NOT NULL,codec_order INTEGER NOT NULL,is_active INTEGER NOT NULL DEFAULT 1,is_enabled INTEGER NOT NULL DEFAULT 1,codec_conf_id INTEGER );");
			
			//create accounts table 
			this.database.execSQL("CREATE TABLE IF NOT EXISTS account ( account_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,name VARCHAR(128),username VARCHAR(128),password VARCHAR(128),host VARCHAR(128),authentication_user VARCHAR(128),outbound_proxy VARCHAR(128),caller_id VARCHAR(128),caller_number VARCHAR(128),context VARCHAR(128),type VARCHAR(64),use_specific_codec_setup INTEGER NOT NULL DEFAULT 0,is_active INTEGER NOT NULL DEFAULT 0,is_default INTEGER NOT NULL DEFAULT 0,enable_on_start INTEGER NOT NULL,registration_expiry_time VARCHAR(16),transport_type VARCHAR(16),use_stun VARCHAR(16),stun_server VARCHAR(128),stun_port VARCHAR(5),stun_refresh_period VARCHAR(32),use_rport_for_signaling INTEGER NOT NULL,use_rport_for_media INTEGER NOT NULL,dtmf_style VARCHAR(32),mwi_subscription VARCHAR(32),balance_url VARCHAR(256),rate_url VARCHAR(256),ringtone_url VARCHAR(256),customer_sid VARCHAR(256),use_zrtp INTEGER NOT NULL DEFAULT 0,use_srtp INTEGER NOT NULL DEFAULT 0,enable_presence INTEGER NOT NULL DEFAULT 0,enable_ipv6 INTEGER NOT NULL DEFAULT 0,keep_alive_type VARCHAR(256),keep_alive_time_out VARCHAR(256),use_preconditions INTEGER NOT NULL DEFAULT 0,enable_user_reg_event INTEGER NOT NULL DEFAULT 0,voicemail_extensions VARCHAR(128),enable_video_fmtp INTEGER NOT NULL DEFAULT 0,enable_push_notification INTEGER NOT NULL DEFAULT 0,enable_rtp_proxy INTEGER NOT NULL DEFAULT 0,stun_dns_srv_requests INTEGER NOT NULL DEFAULT 0,stun_allow_on_private_addr INTEGER NOT NULL DEFAULT 0,stun_allow_with_private_srv INTEGER NOT NULL DEFAULT 0,level VARCHAR(64),enable_publish_presence INTEGER NOT NULL DEFAULT 0,rtcp_feedback_type VARCHAR(32),set_user_force_mediasec INTEGER NOT NULL DEFAULT 0 );");
			
			// create trigger 
			this.database.execSQL(AccountRecord.CREATE_TRIGGER_SQL);
			
			//create recording table
			this.database.execSQL("CREATE TABLE IF NOT EXISTS recordings_table ( recording_id  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,file_name VARCHAR(128) NOT NULL,call_id INTEGER NOT NULL );");
			
			//create number_prefix table
			this.database.execSQL("CREATE TABLE IF NOT EXISTS number_prefix ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,account_id INTEGER NOT NULL,enable_strip_dial_characters INTEGER NOT NULL DEFAULT 0,characters_to_strip VARCHAR(128),enablen_number_rewriting INTEGER NOT NULL DEFAULT 0,number_routing_country VARCHAR(128),number_rewriting_prefix VARCHAR(128),remove_country_code INTEGER NOT NULL DEFAULT 0 );");
			
			//create callStatistics table
			this.database.execSQL("CREATE TABLE IF NOT EXISTS call_statistics_table ( call_statistics_id  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,native_dialer_id INTEGER,local_call_log_id INTEGER,net_quality REAL NOT NULL,codec VARCHAR(128) NOT NULL,account_id INTEGER NOT NULL );");
			
			this.database.execSQL("CREATE TABLE IF NOT EXISTS cert_table ( cert_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,cert VARCHAR(1024) NOT NULL );");
			
			//create network_statistic table
			this.database.execSQL("CREATE TABLE IF NOT EXISTS network_statistic_table ( network_statistic_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,native_dialer_id INTEGER,local_call_log_id INTEGER,total_input_packets INTEGER NOT NULL DEFAULT 0,total_input_bytes INTEGER NOT NULL DEFAULT 0,total_input_bytes_payload INTEGER NOT NULL DEFAULT 0,current_input_bitrate INTEGER NOT NULL DEFAULT 0,average_input_bitrate INTEGER NOT NULL DEFAULT 0,total_output_packets INTEGER NOT NULL DEFAULT 0,total_output_bytes INTEGER NOT NULL DEFAULT 0,total_output_bytes_payload INTEGER NOT NULL DEFAULT 0,current_output_bitrate INTEGER NOT NULL DEFAULT 0,average_output_bitrate INTEGER NOT NULL DEFAULT 0,current_input_loss_permill INTEGER NOT NULL DEFAULT 0,current_input_jitter_ms INTEGER NOT NULL DEFAULT 0 );");
			
			//create remote_network_statistics table
			this.database.execSQL("CREATE TABLE IF NOT EXISTS remote_network_statistics ( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,native_dialer_id INTEGER,local_call_log_id INTEGER,current_interarrival_jitter_ms INTEGER NOT NULL DEFAULT 0,current_packets_lost_permil INTEGER NOT NULL DEFAULT 0,current_round_trip_time_ms INTEGER NOT NULL DEFAULT 0,total_packets_lost INTEGER NOT NULL DEFAULT 0 );");
			
			// The seed loops use insert, which returns -1 instead of throwing, so a rejected row
			// is skipped and the loop continues.
			int size;
			List<ContentValues> values;
			
			// insert values in q931_message table
			values = ErrorCauseColumns.getErrorCauseValues();
			size = values.size();
			
			for(int i= 0; i < size; i++) {
				db.insert("q931_message", null, values.get(i));
			}
			
			// insert values in general_codec table 
			values = CodecTable.loadCodecs();
			
			size = values.size();
			
			for( int i= 0; i< size; i++) {
				db.insert("general_codec", null, values.get(i));
			}

			//create threads table
			ThreadColumns.createThreadTable(db);
			
			//create conversation table
			ConversationColumns.createConversationTable(db);

			// create error table
			ErrorColumns.createErrorTable(db);
			
			SslCertData.createTable(db);
			
			this.database.execSQL(CallLogTable.createTableSql());
			this.database.execSQL(ContactPrimaryPhoneTable.createTableSql());
			this.database.execSQL(ContactCallTable.createTableSql());
			this.database.execSQL(ContactPinnedTable.createTableSql());

            // Receives the handle still being created, together with the application context
            // rather than this helper's context field.
            AnalyticsTracker.create(ValnorelApp.getContext(), database)
                    .init();
			
			CallThrough.createTable(db);
			PushConfigSchema.createTable(db);

            // Called last, after every table above exists.
            DatabaseMigrations.onCreate(db);
		}

		/**
		 * Every version step is handed to DatabaseMigrations along with the context kept by the
		 * constructor.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			DatabaseMigrations.upgrade(db, oldVersion, newVersion, context);
		}
		
	}

	/**
	 * Reads the first row with this account_id; null when there is none or the query fails.
	 */
	public AccountRecord getAccount(long id) {
		AccountRecord account = null;
		
		try {
			Cursor cursor = database.query("account", AccountRecord.PROJECTION, 
					"account_id=" + id, null, null, null, null);
			
			int count = cursor.getCount();
			
			if( count > 0) {
				cursor.moveToFirst();
				
				account = new AccountRecord();
				
				account.fromCursor(cursor);
			}
			
			cursor.close();
		} catch(SQLException e) {
			Logger.log("ValnorelDatabase", "Exception on query get account " + e);
		}
		
		return account;
	}

	/**
	 * Finds the account_video_codec row at a given position in one account's list. 0 means no
	 * match, since AUTOINCREMENT ids start at 1; a failed query also gives 0.
	 */
	public int getVideoAccountCodecId(int accountId, int codecOrder) {
		int ret = 0;
		String selection = "account_id=" + accountId + " AND codec_order=" + codecOrder;
		
		try {
			Cursor cursor = database.query("account_video_codec", AccountCodecView.PROJECTION, selection, null, null, null, null);
			
			int cnt = cursor.getCount();
			
			if( cnt > 0) {
				cursor.moveToFirst();
				int index = cursor.getColumnIndex("account_codec_id");
				if ( index != -1 ) {
					ret = cursor.getInt(cursor.getColumnIndex("account_codec_id"));
				}
			}

			cursor.close();
		} catch(SQLException e) {
			Logger.log("ValnorelDatabase", "Exception on query get account codec " + e);
		}
		
		return ret;
	}
	
	/**
	 * Reads the first number_prefix row for the account; null when there is none or the query
	 * fails.
	 */
	public NumberPrefixColumns getNumberPrefix(long accountId) {
		NumberPrefixColumns column = null;

		try {
			Cursor cursor = database.query("number_prefix", NumberPrefixColumns.PROJECTION, 
					"account_id=" + accountId, null, null, null, null);
			
			int count = cursor.getCount();
			
			if( count > 0) {
				cursor.moveToFirst();
				
				column = new NumberPrefixColumns();
				
				column.readFromCursor(cursor);
			}
			
			cursor.close();
		} catch(SQLException e) {
			Logger.log("ValnorelDatabase", "Exception on query get number prefix " + e );
		}
		return column;
	}

	/**
	 * The update count is ignored, so an unknown thread id passes silently.
	 */
	public void resetMissedMessageCount(long threadId) {
		ContentValues cv = new ContentValues(1);
        cv.put("missed_message_count", 0);
        database.update("im_thread", cv, "_id=" + threadId, null);
	}

	/**
	 * Always returns an object: a freshly built config when the query fails. The cursor is handed
	 * over unpositioned, and readFromCursor reads every row for the account across all feature
	 * types.
	 */
	public AccountPushConfig getPushConfig(long accountId) {
		AccountPushConfig pushConfig = new AccountPushConfig();

		try {
			Cursor cursor = database.query("push_config", PushConfigSchema.PROJECTION,
					"account_id=" + accountId, null, null, null, null);
			
			pushConfig.readFromCursor(cursor);
			
			cursor.close();
		} catch(SQLException e) {
			Logger.log("ValnorelDatabase", "Exception on query push config " + e );
		}

		return pushConfig;
	}

    /**
     * The caller picks the table and its key column, e.g. account_codec with account_codec_id; the
     * id goes into the WHERE clause and is not written as a column.
     */
    public boolean updateCodec(NamedItem codec, String tableName, String idColumn ) {
        return database.update(tableName, toContentValues(codec), idColumn + "=" + codec.id, null) > 0;
    }

    /**
     * Uses the same eight names as enableWidebandCodec. Readers in this class overwrite the
     * enabled value of these names when reading, so a stored is_enabled does not change what they
     * return, while is_active does.
     */
    public boolean setWidebandCodecsEnabled(String flag, boolean enabled) {
        String selection = "enum_name IN (\"CODEC_OPUS_WIDE\",\"CODEC_G722\" ,\"CODEC_G726\" ,\"CODEC_SPEEX_WIDE\" ,\"CODEC_SPEEX_ULTRA\" ,\"CODEC_OPUS_NARROW\" ,\"CODEC_OPUS_SUPER\" ,\"CODEC_OPUS_FULL\" )";

        return updateCodecFlags(flag, enabled, selection);
    }

    public boolean updateCallThrough(CallThrough callThrough) {
        return database.update("call_through", callThrough.toContentValues(),
                "account_id=" + callThrough.getAccountId(), null) > 0;
    }

    /**
     * Does nothing for a null item or name. It can only clear enabled and never sets it, and it
     * changes the object but not the stored row.
     */
    public final void restrictH264(NamedItem item) {
        if(item == null) {
            return;
        }

        if(item.enumName == null) {
            return;
        }

        final boolean hasValidTrial = ValnorelApp.getInstance().hasValidTrial();
        if(!hasValidTrial && "CODEC_H264".equals(item.enumName)) {
            item.enabled = false;
        }
    }

    /**
     * For account ids other than -1, codec_type must not be null. Any value other than
     * "audio_codec" selects the video table, and for -1 codec_type is ignored.
     */
    public final Cursor queryAccountCodecs(int account_id, String codec_type) {
        Cursor cursor;

        // an account id of -1 reads the general codec table
        if (account_id != -1) {

            if (codec_type.equals("audio_codec")) {
                cursor = database.query("account_codec",
                        AccountCodecTable.PROJECTION,
                        "account_id = " + account_id, null,
                        null, null,
                        "codec_order");
            } else {
                cursor = database.query(
                        "account_video_codec",
                        AccountCodecView.PROJECTION,
                        "account_id = " + account_id, null,
                        null, null,
                        "codec_order");
            }
        } else {
            cursor = queryGeneralCodecs();
        }

        return cursor;
    }

    /**
     * enumName must not be null here, unlike the two restrict methods. For the listed names,
     * enabled ends equal to FeatureFlags2.isVideoSecureEnabled(); other names keep their flag.
     */
    public final void enableWidebandCodec(NamedItem item) {

        if (item.enumName.equals("CODEC_OPUS_WIDE")
                || item.enumName.equals("CODEC_G722")
                || item.enumName.equals("CODEC_G726")
                || item.enumName.equals("CODEC_SPEEX_WIDE")
                || item.enumName.equals("CODEC_SPEEX_ULTRA")
                || item.enumName.equals("CODEC_OPUS_NARROW")
                || item.enumName.equals("CODEC_OPUS_SUPER")
                || item.enumName.equals("CODEC_OPUS_FULL")) {

            item.enabled = true;

            if(!FeatureFlags2.isVideoSecureEnabled()){
                item.enabled = false;
            }
        }
    }

    /**
     * Reads the first call_through row for the account; null when there is none or the query
     * fails.
     */
    public CallThrough getCallThrough(long id) {
        CallThrough callThrough = null;

        try {
            Cursor cursor = database.query("call_through", CallThrough.PROJECTION,
                    "account_id=" + id, null, null, null, null);

            int count = cursor.getCount();

            if(count > 0) {
                cursor.moveToFirst();

                callThrough = new CallThrough();

                callThrough.readFromCursor(cursor);
            }

            cursor.close();
        } catch (SQLException ex) {
            Logger.log("ValnorelDatabase", "Exception on query get account call through values " + ex);
        }

        return callThrough;
    }

    /**
     * Matches on the prefix's account id and refreshes the manager whether or not a row changed.
     */
    public boolean updateNumberPrefix(NumberPrefixColumns column) {
        boolean ret = database.update("number_prefix", column.toContentValues(),
                "account_id=" + column.getAccountId(), null) > 0;
        AccountInfoManager.getInstance().refresh();
        return ret;
    }
	
	/**
	 * Same lookup as getVideoAccountCodecId, against account_codec; 0 when nothing matches or the
	 * query fails.
	 */
	public int getAudioAccountCodecId(int accountId, int codecOrder){
		int ret = 0;
		String selection = "account_id=" + accountId + " AND codec_order=" + codecOrder;
		
		try {
			Cursor cursor = database.query("account_codec", AccountCodecTable.PROJECTION, selection, null, null, null, null);
			
			int cnt = cursor.getCount();
			
			if( cnt > 0) {
				cursor.moveToFirst();
				int index = cursor.getColumnIndex("account_codec_id");
				if ( index != -1 ) {
					ret = cursor.getInt(cursor.getColumnIndex("account_codec_id"));
				}
			}

			cursor.close();
		} catch(SQLException e) {
			Logger.log("ValnorelDatabase", "Exception on query get account codec " + e);
		}
		
		return ret;
	}
	
	/**
	 * The selection is fixed, so only the G729 rows in the three codec tables are touched.
	 */
	public final boolean setG729Flag(String flag, boolean value) {
		String selection = "enum_name = \"CODEC_G729\"";

		return updateCodecFlags(flag, value, selection);
	}

	/**
	 * With a real account id, each row keeps its own account_codec_id and account_id but no
	 * codec_type. With -1, general_codec rows get id 0, accountId -1 and their codec_type.
	 * codec_type decides the row class: audio rows get the G729 and wideband rules, video rows get
	 * the H264 rule.
	 */
	public final List<AccountEntryBase> loadCodecs(int account_id, String codec_type) {
		NamedItem entry;
		List<AccountEntryBase> list = new ArrayList<AccountEntryBase>();
		Cursor cursor = null;

		if (isOpen) {
			try {
				cursor = queryAccountCodecs(account_id, codec_type);

				int count = cursor.getCount();

				cursor.moveToFirst();

				if (account_id != -1) {

					for (int i = 0; i < count; i++) {

						if (codec_type.equals("audio_codec")) {
							entry = new AccountCodecTable().new AccountCodecRow();
							entry.id = cursor.getInt(cursor.getColumnIndex("account_codec_id"));
							entry.accountId = cursor.getInt(cursor.getColumnIndex("account_id"));
							entry.name = cursor.getString(cursor.getColumnIndex("name"));
							entry.enumName = cursor.getString(cursor.getColumnIndex("enum_name"));
							entry.isActive = cursor.getInt(cursor.getColumnIndex("is_active")) == 1;
							entry.enabled = cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1;

							restrictG729(entry);
							enableWidebandCodec(entry);

							entry.order = cursor.getInt(cursor.getColumnIndex("codec_order"));
							entry.confId = cursor.getInt(cursor.getColumnIndex("codec_conf_id"));
						} else {
							entry = new AccountCodecView().new AccountCodecViewRow();
							entry.id = cursor.getInt(cursor.getColumnIndex("account_codec_id"));
							entry.accountId = cursor.getInt(cursor.getColumnIndex("account_id"));
							entry.name = cursor.getString(cursor.getColumnIndex("name"));
							entry.enumName = cursor.getString(cursor.getColumnIndex("enum_name"));
							entry.isActive = cursor.getInt(cursor.getColumnIndex("is_active")) == 1;
							entry.enabled = cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1;

							restrictH264(entry);

							entry.order = cursor.getInt(cursor.getColumnIndex("codec_order"));
							entry.confId = cursor.getInt(cursor.getColumnIndex("codec_conf_id"));
						}

						list.add(entry);

						cursor.moveToNext();
					}
				} else {
					
					for (int i = 0; i < count; i++) {

						if (codec_type.equals("audio_codec")) {
							entry = new AccountCodecTable().new AccountCodecRow();
							// Set to 0 instead of the row's codec_id, and accountId becomes -1.
							entry.id = 0;	
							entry.accountId = account_id;
							entry.name = cursor.getString(cursor.getColumnIndex("name"));
							entry.enumName = cursor.getString(cursor.getColumnIndex("enum_name"));
							entry.isActive = cursor.getInt(cursor.getColumnIndex("is_active")) == 1;
							entry.enabled = cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1;

							restrictG729(entry);
							enableWidebandCodec(entry);

							entry.order = cursor.getInt(cursor.getColumnIndex("codec_order"));
							entry.codecType = cursor.getString(cursor.getColumnIndex("codec_type"));
							entry.confId = cursor.getInt(cursor.getColumnIndex("codec_conf_id"));
						} else {
							entry = new AccountCodecView().new AccountCodecViewRow();
							entry.id = 0;	
							entry.accountId = account_id;
							entry.name = cursor.getString(cursor.getColumnIndex("name"));
							entry.enumName = cursor.getString(cursor.getColumnIndex("enum_name"));
							entry.isActive = cursor.getInt(cursor.getColumnIndex("is_active")) == 1;
							entry.enabled = cursor.getInt(cursor.getColumnIndex("is_enabled")) == 1;

							restrictH264(entry);

							entry.order = cursor.getInt(cursor.getColumnIndex("codec_order"));
							entry.codecType = cursor.getString(cursor.getColumnIndex("codec_type"));
							entry.confId = cursor.getInt(cursor.getColumnIndex("codec_conf_id"));
						}

						list.add(entry);

						cursor.moveToNext();
					}
				}
			} catch (SQLException e) {
				Logger.log("ValnorelDatabase", "Error occurred while get all account codecs " + e);
			} finally {
				// Runs after success and after an SQLException alike.
				CursorUtils.closeSafely(cursor);
			}
		}

		return list;
	}

	/**
	 * insertOrThrow raises SQLException instead of returning -1; the same holds for the three
	 * other insert methods below.
	 */
	public long insertCertificate(CertRecord cert) {

		return database.insertOrThrow("cert_table", null, cert.toContentValues());
	}

	public long insertNetworkStatistic(NetworkStatisticsColumns stats) {
		
		return database.insertOrThrow("network_statistic_table", null, stats.toContentValues());
	}

	public long insertRemoteNetworkStatistic(RemoteNetworkStatistics2 stats) {
		
		return database.insertOrThrow("remote_network_statistics", null, stats.toContentValues());
	}
	
	/**
	 * The selection is fixed, so only the H264 rows in the three codec tables are touched.
	 */
	public final boolean setH264Flag(String flag, boolean value) {
		String selection = "enum_name = \"CODEC_H264\"";

		return updateCodecFlags(flag, value, selection);
	}

	public long insertSslCertData(SslCertData data) {
		
		long result = database.insertOrThrow("ssl_cert_data_table", null, data.toContentValues());
		
		return result;
	}

	/**
	 * Matches one account and one feature type through bound arguments; featureType.toString()
	 * must equal the text stored in push_feature_type.
	 */
	public boolean updatePushConfig(final FeatureType featureType, final AccountPushConfig pushConfig) {
		final String whereClause = "account_id = ? and push_feature_type = ? ";
		final String[] whereArgs = new String[] {Integer.toString(pushConfig.getAccountId()), featureType.toString()};
		
		return database.update("push_config", pushConfig.toContentValues(featureType), whereClause, whereArgs) > 0;
	}

	/**
	 * Does nothing for a null item or name. Without a valid subscription a G729 item is shown as
	 * disabled; the object changes but the table does not.
	 */
	public final void restrictG729(NamedItem item) {
		if(item == null) {
			return;
		}

		if(item.enumName == null) {
			return;
		}

		final ValnorelApp valnorelApp = ValnorelApp.getInstance();
		final boolean validSubscription = valnorelApp.hasValidSubscription();
		if(!validSubscription) {
			if("CODEC_G729".equals(item.enumName)) {
				item.enabled = false;
			}
		}
	}
	
	/**
	 * Writes the same flag into all three codec tables. Success needs a change in general_codec
	 * and in at least one account table. Example: a G729 flag set before any account has codec
	 * rows updates general_codec but returns false.
	 */
	public final boolean updateCodecFlags(String flag, boolean value, String selection) {
		ContentValues values = new ContentValues();
		// The boolean is bound as 1 or 0, matching the INTEGER columns the readers compare with 1.
		values.put(flag, value);
		boolean generalSuccess = (database.update("general_codec", values, selection, null) > 0);
		boolean accountSuccess = (database.update("account_codec", values, selection, null) > 0);
		boolean videoSuccess = (database.update("account_video_codec", values, selection, null) > 0);

		return generalSuccess && (accountSuccess || videoSuccess);
	}

	/**
	 * Copies the codec fields onto column names; the booleans become 1 or 0, and no key column is
	 * written, so updateCodec leaves row ids unchanged.
	 */
	public final ContentValues toContentValues(NamedItem item) {
        ContentValues values = new ContentValues();

        values.put("account_id", item.accountId);
        values.put("name", item.name);
        values.put("enum_name", item.enumName);
        values.put("is_active", item.isActive);
        values.put("is_enabled", item.enabled);
        values.put("codec_order", item.order);
        values.put("codec_conf_id", item.confId);

        return values;
    }

}
