/*
 * Native crash report that uploads the dump file together with its descriptor JSON. send runs only
 * on Wi-Fi, reads the stored JSON and takes the dump path from it. It then posts a multipart
 * request with the dump as a binary part and the JSON, minus the path, as the descriptor. delete
 * removes the dump file named in the JSON before removing the report itself.
 */
package valnorel;

import android.content.Context;
import android.util.Log;

import com.valnorel.android.phone.ValnorelApp;

import java.io.File;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public final class NativeCrashReport extends CrashReport {

    private static final String TAG = "NativeCrashReport";

    public NativeCrashReport(Context context, JSONObject jsonObject) throws ReportException {
        super(context, jsonObject);

        ValnorelApp.getInstance().getSessionManager().inject(this);
    }

    /**
     * If the content is too large, unreadable or not valid JSON, only the report is removed and
     * the dump file stays.
     */
    @Override
    public void delete() {

        Log.i(TAG, "delete" + " - native crash");
        Logger.log(TAG, "delete - native crash");

        String strContent = null;

        try {
            strContent = readContent();
        } catch (ReportTooLargeException e) {

            Log.i(TAG, "delete" + " - try to delete native crash report with too large " +
                    "contents");
            Log.w(TAG, "ReportContentTooLargeException exception", e);
            Logger.log(TAG, "delete - try to delete native crash report with too large " +
                    "contents");
        }

        if (strContent != null) {

            try {

                JSONObject jsonObject = new JSONObject(strContent);

                // The path sits under key "16", the decimal string of KEY_DUMP_FILE_PATH.
                // getString throws JSONException when that key is absent, and the dump deletion is
                // then skipped.
                String filePath = jsonObject.getString(String.valueOf(KEY_DUMP_FILE_PATH));

                File dumpFile = new File(filePath);

                if (dumpFile.exists()) {

                    boolean result = dumpFile.delete();

                    String msg = "delete" +
                            " - Delete native dump file result=" + result;

                    Log.i(TAG, msg);
                    Logger.log(TAG, msg);
                } else {

                    String msg = "delete" +
                            " - Native dump file does not exist";

                    Log.i(TAG, msg);
                    Logger.log(TAG, msg);
                }

            } catch (JSONException e) {
                Log.w(TAG, "JSONException while delete a file", e);
                Logger.log(TAG, "delete" +
                        " - Failed to parse Json object");
            }
        }

        super.delete();
    }

    /**
     * Returns false on no Wi-Fi, no content, bad JSON or a missing dump file, and in that last
     * case it also deletes the report. ReportTooLargeException from readContent is not caught here
     * and reaches the caller.
     */
    @Override
    public boolean send() throws ReportTooLargeException {

        Log.i(TAG, "send");

        NetworkConnection networkConnection = ValnorelApp.getInstance().connectivityMonitor;

        // A null connectivity monitor counts as no connection.
        if ((networkConnection == null) || !networkConnection.isConnectedOnWifi()) {

            Log.i(TAG, "send" + " - There is no network connection or the network is not wifi");
            Logger.log(TAG, "send - " +
                    "There is no network connection or the network is not wifi");
            return false;
        }

        try {

            String content = readContent();

            if (content == null) {

                String msg = "send" +
                        " - Content is null String object";

                Log.i(TAG, msg);
                Logger.log(TAG, msg);

                return false;
            }

            JSONObject jsonObject = new JSONObject(content);

            String filePath = jsonObject.getString(String.valueOf(KEY_DUMP_FILE_PATH));

            File dumpFile = new File(filePath);

            if (!dumpFile.exists()) {

                String msg = "send" +
                        " - Native crash dump file does not exist";

                Log.i(TAG, msg);
                Logger.log(TAG, msg);

                delete();

                return false;
            }

            // The dump is sent as application/octet-stream. The path key is removed next, so the
            // local path does not appear in the JSON part.
            RequestBody requestFile =
                    RequestBody.create(OCTET_STREAM_TYPE, dumpFile);

            jsonObject.remove(String.valueOf(KEY_DUMP_FILE_PATH));

            // The form part named "dump_file" carries the file under its own name, and the JSON
            // follows as a second body typed multipart/form-data.
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData(
                            NativeCrashReport.FIELD_NAME_DUMP_FILE, dumpFile.getName(), requestFile);

            MediaType multiPartType =
                    MediaType.parse(NativeCrashReport.MEDIA_TYPE_MULTIPART_FORM_DATA);

            RequestBody descJson =
                    RequestBody.create(multiPartType, jsonObject.toString());

            Call<String> call = restApi.uploadNativeReport(body, descJson);

            String msg = "send" +
                    " - Try to send native crash report";

            Log.i(TAG, msg);
            Logger.log(TAG, msg);

            return executeSend(call);

        } catch (JSONException e) {
            Log.e(TAG, "Cannot parse the json file", e);
            Logger.log(TAG, "send" +
                    " - Parsing Json object failed");

            return false;
        }
    }

    @Override
    public String getFileSuffix() {
        return ReportType.NATIVE_CRASH.toString();
    }

    /**
     * Filled by the session manager's inject call in the constructor, and send needs it set.
     */
    @Inject
    public ReportService restApi;

    private static final String MEDIA_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream";
    private static final String MEDIA_TYPE_MULTIPART_FORM_DATA = "multipart/form-data";
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse(MEDIA_TYPE_APPLICATION_OCTET_STREAM);
    private static final String FIELD_NAME_DUMP_FILE = "dump_file";

    /**
     * The stored JSON keeps the dump path under this number written as a string, "16".
     */
    private static final int KEY_DUMP_FILE_PATH = 16;
}
