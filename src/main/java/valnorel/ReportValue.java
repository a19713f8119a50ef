package valnorel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single report entry that writes its own key or keys into the shared report JSON.
 */
public interface ReportValue
{
    /**
     * Gives the implementing class the ability to put values to a report json.
     * @param jsonObject The report JSONObject in which values must be added.
     * @throws JSONException  If cannot put value in json object.
     */
    void addTo(JSONObject jsonObject) throws JSONException;
}
