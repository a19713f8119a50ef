/*
 * Writes calls into the app's call-log provider and reads back the most recently dialed number.
 * enqueueCallLogRecord must run on the main thread and hands each record to one background thread.
 * There the task saves a contact-call entry when the contact has a photo id, inserts the call-log
 * row, and copies the new caller id onto other rows with the same number. It then stores call
 * statistics keyed by the new row id. The last-number query runs separately as an AsyncTask.
 */
package valnorel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.valnorel.android.phone.ValnorelApp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallLogWriter {
    /**
     * Created lazily on the first enqueue and reused afterwards, so records are written one at a
     * time in submission order.
     */
    public ExecutorService executorService;

    public static void writeRecordWith(CallLogWriter writer, ContentResolver contentResolver, CallLogRecord record) {
        writer.updateCallerIdForNumber(contentResolver, record);
    }

    public final void ensureUiThread() {
        // Looper.myLooper() is null on a thread without a looper, which also fails this check and
        // throws.
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new RuntimeException("Not on the UI thread!");
        }
    }

    public void enqueueCallLogRecord(CallLogRecord record) {
        this.ensureUiThread();
        if (this.executorService == null) {
            this.executorService = Executors.newSingleThreadExecutor();
        }

        this.executorService.submit(new CallLogInsertTask(record));
    }

    /**
     * The callback may be null; the query still runs but its result is dropped.
     */
    public void fetchLastDialedNumber(QueryCompleteCallback callback) {
        (new LastNumberQueryTask()).execute(callback);
    }

    /**
     * Gives every row with the same number the record's caller id, so older history entries show
     * the latest one. Rows already holding that caller id are left untouched.
     */
    public final void updateCallerIdForNumber(ContentResolver contentResolver, CallLogRecord record) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("caller_id", record.callerId);
        String[] whereArgs = new String[]{record.number, record.callerId};
        contentResolver.update(CallLogTable.CALL_LOG_URI, contentValues, "number = ? AND caller_id <> ?", whereArgs);
    }

    public class CallLogInsertTask implements Runnable {
        public final CallLogRecord record;

        public CallLogInsertTask(CallLogRecord record) {
            this.record = record;
        }

        @Override
        public void run() {
            Context context = this.record.context;
            ContentResolver contentResolver = context.getContentResolver();
            // A contact-call entry is saved and favorites are told to refresh only when the cached
            // contact has a positive photo id.
            if (record.cachedContactInfo != null && record.cachedContactInfo.photoId > 0) {
                (new ContactCall(record.cachedContactInfo.photoId)).save();
                FavoritesManager.sendUpdateBroadcast(context);
            }

            int callId = insertCallLogRow(contentResolver, record);

            // Statistics need the new row's id, so they are written only after an insert that
            // returned a positive id.
            if (callId > 0) {
                // Any exception while writing statistics is caught and dropped, so it does not
                // stop or undo the call-log insert already done.
                try {
                    ContentValues values = new ContentValues();
                    values.put("local_call_log_id", callId);
                    values.put("net_quality", this.record.networkQuality);
                    values.put("codec", this.record.codec);
                    values.put("account_id", this.record.accountId);
                    contentResolver.insert(CallStatisticsTable.CALL_STATISTICS_URI, values);
                    NetworkStatisticsColumns networkStatisticsColumns = new NetworkStatisticsColumns();
                    networkStatisticsColumns.copyFrom(this.record.networkStats);
                    RemoteNetworkStatistics2 remoteNetworkStatistics = new RemoteNetworkStatistics2();
                    remoteNetworkStatistics.copyFrom(this.record.callStats);
                    networkStatisticsColumns.setInputQualityScore(callId);
                    // Links the remote statistics to the call-log row just inserted.
                    remoteNetworkStatistics.setCallLogId(callId);
                    ValnorelDatabase.getInstance().insertNetworkStatistic(networkStatisticsColumns);
                    ValnorelDatabase.getInstance().insertRemoteNetworkStatistic(remoteNetworkStatistics);
                } catch (Exception e) {
                }
            }
        }

        public final int insertCallLogRow(ContentResolver contentResolver, CallLogRecord record) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("number", record.number);
            contentValues.put("date", record.timestamp);
            contentValues.put("duration", record.durationSeconds);
            contentValues.put("type", record.callType);
            contentValues.put("caller_id", record.callerId);
            contentValues.put("is_banafo_contact_call", record.isBanafoContactCall ? 1 : 0);
            contentValues.put("last_banafo_check", record.lastBanafoCheck);
            if (record.cachedContactInfo != null) {
                contentValues.put("cached_name", record.cachedContactInfo.name);
                contentValues.put("cached_number_type", record.cachedContactInfo.phoneType);
                contentValues.put("cached_number_label", record.cachedContactInfo.label);
            }

            Uri addResult = contentResolver.insert(CallLogTable.CALL_LOG_URI, contentValues);
            // The caller-id update runs after the insert, so the new row already matches and is
            // skipped by the update's inequality condition.
            CallLogWriter.writeRecordWith(CallLogWriter.this, contentResolver, record);
            // The row id is parsed from the last path segment of the returned URI; a URI ending in
            // 42 gives 42.
            return Integer.valueOf(addResult != null ? addResult.getLastPathSegment() : null);
        }
    }

    public static class LastNumberQueryTask extends AsyncTask<QueryCompleteCallback, Void, String> {
        public QueryCompleteCallback callback;

        public LastNumberQueryTask() {
        }

        @Override
        public String doInBackground(QueryCompleteCallback... callbacks) {
            // A null first argument leaves callback null, and onPostExecute then skips the
            // notification.
            if (callbacks[0] != null) {
                this.callback = callbacks[0];
            }

            ContentResolver contentResolver = ValnorelApp.getContext().getContentResolver();
            // Asks for a single row, through the limit path segment, holding the number from the
            // newest row whose type equals 2.
            Cursor cursor = contentResolver.query(CallLogTable.CALL_LOG_URI.buildUpon().appendPath("limit").appendPath(Integer.toString(1)).build(), new String[]{"number"}, "type = ?", new String[]{String.valueOf(2)}, "date DESC");

            String dialedNumber;
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    dialedNumber = cursor.getString(0);
                    return dialedNumber;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // An empty string, not null, signals that no matching row exists.
            dialedNumber = "";
            return dialedNumber;
        }

        @Override
        public void onPostExecute(String str) {
            if (callback != null) {
                callback.onQueryComplete(str);
            }
        }
    }

    public interface QueryCompleteCallback {
        void onQueryComplete(String lastNumber);
    }
}
