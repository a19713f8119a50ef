/*
 * Writes the device model from Build.MODEL into the report under key "0".
 */
package valnorel;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelValue implements ReportValue
{
    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        jsonObject.put(
            String.valueOf(0), Build.MODEL
        );
    }
}
