/*
 * Puts two times into the report as strings: an event time under key "6" and a start time under
 * key "7". The given pair is used only when both values are positive. Otherwise the current
 * wall-clock millis and the app's recorded start time are used.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import org.json.JSONException;
import org.json.JSONObject;

public class TimestampValue implements ReportValue
{
    public final long startTime;
    public final long timestamp;

    public TimestampValue(long startTime, long timestamp)
    {
        this.startTime = startTime;
        this.timestamp = timestamp;
    }

    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        // Both values must be positive: startTime 5 with timestamp 0 still falls back, so a
        // partial pair is never mixed with live values.
        if (timestamp > 0 && startTime > 0) {
            jsonObject.put(
                String.valueOf(6), String.valueOf(timestamp)
            );
            jsonObject.put(
                String.valueOf(7), String.valueOf(startTime)
            );
        } else {
            jsonObject.put(
                String.valueOf(6), String.valueOf(System.currentTimeMillis())
            );

            ValnorelApp app = ValnorelApp.getInstance();
            jsonObject.put(
                String.valueOf(7), String.valueOf(app.getStartTime())
            );
        }
    }
}
