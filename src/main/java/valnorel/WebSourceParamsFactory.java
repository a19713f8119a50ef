/*
 * Starts a WebSourceParams.Builder for the given web source Uri, which the caller then completes
 * and builds.
 */
package valnorel;

import android.adservices.measurement.WebSourceParams;
import android.net.Uri;

public final class WebSourceParamsFactory {
    public static WebSourceParams.Builder fromUri(Uri webSourceUri) {
        return new WebSourceParams.Builder(webSourceUri);
    }
}
