/*
 * Writes the device brand from Build.BRAND into the report under key "11".
 */
package valnorel;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandValue implements ReportValue
{
    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        jsonObject.put(
            String.valueOf(11), Build.BRAND
        );
    }
}
