/*
 * Adds the device's fallback identifier, read through a new DeviceIdentifier on the app context,
 * under key "12".
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceIdValue implements ReportValue
{
    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        DeviceIdentifier deviceIdentifier = new DeviceIdentifier(ValnorelApp.getContext());
        String deviceId = deviceIdentifier.getFallbackId();

        // org.json's put removes a key when the value is null, so an empty string keeps key "12"
        // in the report.
        if (deviceId == null) {
            deviceId = "";
        }
        jsonObject.put(
            String.valueOf(12), deviceId
        );
    }
}
