/*
 * Writes the SDK level as a string under key "2"; API level 33, for example, becomes "33".
 */
package valnorel;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkVersionValue implements ReportValue
{
    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        jsonObject.put(
            String.valueOf(2), String.valueOf(Build.VERSION.SDK_INT)
        );
    }
}
