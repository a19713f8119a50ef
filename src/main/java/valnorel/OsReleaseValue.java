/*
 * Writes the OS release string from Build.VERSION.RELEASE under key "1".
 */
package valnorel;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class OsReleaseValue implements ReportValue
{
    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        jsonObject.put(
            String.valueOf(1), Build.VERSION.RELEASE
        );
    }
}
