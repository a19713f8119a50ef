/*
 * Writes the text exported by a logger under key "14". A null logger adds nothing. A failed export
 * is logged and still writes an empty string.
 */
package valnorel;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LogValue implements ReportValue
{
    public final Logger3 logger;

    public LogValue(Logger3 logger)
    {
        this.logger = logger;
    }

    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        // Returning before any put leaves key "14" absent, which tells it apart from an empty
        // exported log.
        if (logger == null) {
            return;
        }
        String log = "";

        try {
            log = logger.export();
        } catch (ExportException e) {
            Log.e("LogValue", "collect: Cannot export log", e);
        }

        jsonObject.put(
            String.valueOf(14), log
        );
    }
}
