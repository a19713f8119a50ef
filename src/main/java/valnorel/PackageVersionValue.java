/*
 * Adds the app's version code under key "4" and its version name under key "5", looking the
 * package up by name when the report is built. Empty strings are written first, so both keys exist
 * even when there is no PackageManager or the lookup fails.
 */
package valnorel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageVersionValue implements ReportValue
{
    public String packageName;
    public PackageManager packageManager;

    public PackageVersionValue(Context context)
    {
        this.packageManager = context.getPackageManager();
        this.packageName = context.getPackageName();
    }

    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        jsonObject.put(
            String.valueOf(4), ""
        );
        jsonObject.put(
            String.valueOf(5), ""
        );
        if (packageManager != null) {
            PackageInfo packageInfo;
            try {
                // Flags 0 ask only for basic package info. NameNotFoundException becomes null,
                // which keeps the empty placeholders.
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                packageInfo = null;
            }
            if (packageInfo != null) {
                // Concatenation turns the int code into text, so 42 becomes "42". A null
                // versionName would remove key "5", since org.json's put drops a key whose value
                // is null.
                jsonObject.put(
                    String.valueOf(4), "" + packageInfo.versionCode
                );
                jsonObject.put(
                    String.valueOf(5), packageInfo.versionName
                );
            }
        }
    }
}
