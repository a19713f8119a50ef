/*
 * Captures the context's package name at construction and writes it under key "3" when added to a
 * report.
 */
package valnorel;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageNameValue implements ReportValue
{
    public String packageName;

    public PackageNameValue(Context context)
    {
        this.packageName = context.getPackageName();
    }

    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        jsonObject.put(
            String.valueOf(3), packageName
        );
    }
}
