/*
 * Writes the token given at construction under key "16". A null token leaves the key out, since
 * org.json's put removes a key whose value is null.
 */
package valnorel;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportTokenValue implements ReportValue
{
    public final String token;

    public ReportTokenValue(String token)
    {
        this.token = token;
    }

    @Override
    public void addTo(JSONObject jsonObject) throws JSONException
    {
        jsonObject.put(
            String.valueOf(16), token
        );
    }
}
