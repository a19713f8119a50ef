/*
 * Writes the exported library log under key "15" only while the app reports its service as running
 * and a library log exists. Otherwise the key is left out.
 */
package valnorel;

import android.util.Log;

import com.valnorel.android.phone.ValnorelApp;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryLogValue implements ReportValue
{
    public final LibraryFileLogger libraryLog;

    public LibraryLogValue(LibraryFileLogger libraryLog)
    {
        this.libraryLog = libraryLog;
    }

    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        if (ValnorelApp.getInstance().isServiceRunning() && libraryLog != null) {
            String log = "";

            try {
                log = libraryLog.exportLog();
            } catch (ExportException e) {
                // A failed export is logged at debug level, and the empty default is still written
                // below.
                Log.d("LibraryLogValue", "collect: Cannot export library log", e);
            }

            jsonObject.put(
                String.valueOf(15), log
            );
        }
    }
}
