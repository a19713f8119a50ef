/*
 * Adds two language codes to the report: the system configuration's locale language under key "18"
 * and the process default locale's language under key "19". Each getter starts from an empty
 * string and logs any exception, so a failed lookup still writes its key with "" as the value.
 */
package valnorel;

import android.content.res.Resources;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguagesValue implements ReportValue
{
    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        jsonObject.put(
            String.valueOf(18), getSystemLanguage()
        );
        jsonObject.put(
            String.valueOf(19), getAppLanguage()
        );
    }

    public final String getSystemLanguage()
    {
        String systemLanguage = "";
        try {
            // For a locale such as de_DE, getLanguage returns "de". A null locale throws inside
            // the try, which leaves the empty default in place.
            systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            Log.e("LanguagesValue", "getSystemLanguage - could not get system language", e);
        }

        return systemLanguage;
    }

    public final String getAppLanguage()
    {
        String appLanguage = "";
        try {
            appLanguage = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            Log.e("LanguagesValue", "getAppLanguage - could not get app language", e);
        }

        return appLanguage;
    }
}
