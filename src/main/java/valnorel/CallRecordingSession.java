/*
 * Builds the recording file name from the call's details once, when the session is made, and sends
 * start and stop requests as local broadcasts that carry the call id. Whether a call is already
 * being recorded is read from the id set that CallService holds, so the session keeps no recording
 * state of its own. The format is read from the preferences when the namer is made and again at
 * every start, so a change to the MP3 setting takes effect on the next start. The two action
 * strings and their extra keys are what the receiving side must match.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.io.File;

/**
 * Recording of one call. Each start records into a new file of the call recordings folder, named
 * by RecordingFileNamer; the start and stop requests go over the app-local bus to
 * CallRecordingReceiver, which marks the call as recorded and drives the engine.
 */
public class CallRecordingSession {
    public final Call2 call;
    public final RecordingFileNamer fileNamer;

    /**
     * A null account, account name, remote name, number or contact name each becomes an empty
     * string, so the namer never receives null.
     */
    public CallRecordingSession(Call2 call, String contactName) {
        this.call = call;
        String accountName = "";
        if (call.getAccount() != null && call.getAccount().getAccountName() != null) {
            accountName = call.getAccount().getAccountName();
        }
        String remoteName = call.getRemoteName() != null ? call.getRemoteName() : "";
        String number = call.getNumber() != null ? call.getNumber() : "";
        this.fileNamer = new RecordingFileNamer(remoteName, accountName,
                contactName != null ? contactName : "", number, getRecordingFormat());
    }

    public static boolean isRecordingCall(long callId) {
        return CallService.getInstance().getRecordingIds().contains(callId);
    }

    /**
     * A text id that does not parse as a long, such as "abc" or null, counts as not recording
     * instead of throwing.
     */
    public static boolean isRecordingCall(String callId) {
        try {
            return isRecordingCall(Long.parseLong(callId));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isRecordAllCallsEnabled() {
        Context context = ValnorelApp.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.pref_key_record_all_calls), false);
    }

    public static RecordingFormat getRecordingFormat() {
        Context context = ValnorelApp.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean mp3 = prefs.getBoolean(context.getString(R.string.pref_key_record_calls_in_mp3), false);
        return mp3 ? RecordingFormat.E_RECORDING_FMT_MP3 : RecordingFormat.E_RECORDING_FMT_WAV;
    }

    /**
     * The contact name found after the session was made names the later files.
     */
    public void setRecordingDetail(String contactName) {
        if (contactName != null) {
            fileNamer.setContactName(contactName);
        }
    }

    public void startRecording() {
        // A call already in the recording set is left alone, so a second start does not open a
        // second file.
        if (isRecordingCall(call.getId())) {
            return;
        }
        String directory = StoragePathsFactory.createStoragePaths().getCallRecordingsDir();
        // An empty folder path means no storage is available, and nothing is sent.
        if (directory.isEmpty()) {
            Logger.log("CallRecordingSession", "no storage for call recordings");
            return;
        }
        // This creates any missing folders. The file path below is built by plain concatenation,
        // so the directory string is expected to end with a separator.
        new File(directory).mkdirs();
        RecordingFormat format = getRecordingFormat();
        // The format is read again here so that the namer and the format extra both use the
        // current setting.
        fileNamer.setRecordingFormat(format);
        String filePath = directory + fileNamer.getFileName();

        Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallRecordingReceiver.START_CALL_RECORDING");
        intent.putExtra("call_id", call.getId());
        intent.putExtra("extra_call_recording_filename", filePath);
        intent.putExtra("extra_recording_format", format);
        LocalBroadcastManager.getInstance(ValnorelApp.getContext()).sendBroadcast(intent);
    }

    /**
     * The stop request is sent without any check against the recording set.
     */
    public void stopRecording() {
        Intent intent = new Intent("com.valnorel.android.zoiperbeta.appCallRecordingReceiver.STOP_CALL_RECORDING");
        intent.putExtra("call_id", call.getId());
        LocalBroadcastManager.getInstance(ValnorelApp.getContext()).sendBroadcast(intent);
    }
}
