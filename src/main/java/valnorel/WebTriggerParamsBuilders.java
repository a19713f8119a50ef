/*
 * Starts a WebTriggerParams.Builder for the given Uri and returns it unbuilt.
 */
package valnorel;

import android.adservices.measurement.WebTriggerParams;
import android.net.Uri;

public final class WebTriggerParamsBuilders {
    public static WebTriggerParams.Builder newBuilder(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }
}
