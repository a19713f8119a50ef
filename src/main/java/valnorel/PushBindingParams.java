/*
 * Holds push binding parameters as a string map of pn-type, pn-cid and pn-uri. pn-uri holds the
 * "no-token" placeholder until a non-empty token is set. hasToken reports whether a real token is
 * present, and toMap returns a read-only view.
 */
package valnorel;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PushBindingParams {

    public Map<String, String> params;

    public PushBindingParams(String clientId) {
        params = new HashMap<>();
        params.put("pn-type", "android");
        params.put("pn-cid", clientId);
        params.put("pn-uri", "no-token");
    }

    public void setToken(String token) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("PushBindingParams", "setToken - " + (TextUtils.isEmpty(token) ? "empty" : "present"));
        }
        // A null or empty token falls back to the placeholder, so hasToken turns false again.
        if (TextUtils.isEmpty(token)) {
            token = "no-token";
        }
        params.put("pn-uri", token);
    }

    public Map<String, String> toMap() {
        return Collections.unmodifiableMap(params);
    }

    public boolean hasToken() {
        String token = params.get("pn-uri");
        return token != null && !token.equals("no-token");
    }

}
