/*
 * Writes empty strings under keys "13" and "17" of a report, replacing any values already there.
 */
package valnorel;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraFieldsFiller implements ReportValue {
    @Override
    public void addTo(JSONObject report) throws JSONException {
        report.put(String.valueOf(13), "");
        report.put(String.valueOf(17), "");
    }
}
