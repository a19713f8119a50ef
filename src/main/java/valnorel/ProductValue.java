/*
 * Writes the product name from Build.PRODUCT into the report under key "10".
 */
package valnorel;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductValue implements ReportValue
{
    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        jsonObject.put(
            String.valueOf(10), Build.PRODUCT
        );
    }
}
