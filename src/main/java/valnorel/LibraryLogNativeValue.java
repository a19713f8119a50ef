/*
 * Writes the text exported by a library log under key "15" whenever the log object is non-null,
 * with no check of the service state. If export throws ExportException, the error is logged and an
 * empty string is written instead.
 */
package valnorel;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryLogNativeValue implements ReportValue
{
    public final LibraryFileLogger libraryLog;

    public LibraryLogNativeValue(LibraryFileLogger libraryLog)
    {
        this.libraryLog = libraryLog;
    }

    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        if (libraryLog != null) {
            // Starts empty so that a failed export still produces key "15".
            String log = "";

            try {
                log = libraryLog.exportLog();
            } catch (ExportException e) {
                Log.e("LibraryLogNativeValue", "collect: Cannot export library log", e);
            }

            jsonObject.put(
                String.valueOf(15), log
            );
        }
    }
}
