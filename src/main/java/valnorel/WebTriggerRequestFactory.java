/*
 * Wraps the WebTriggerRegistrationRequest.Builder constructor, passing the registrations list and
 * top-origin URI unchanged.
 */
package valnorel;

import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.net.Uri;

import java.util.List;

/**
 * Creates web trigger measurement request builders.
 */
public final class WebTriggerRequestFactory {
    /**
     * The list is raw-typed, so its element type is not checked at compile time.
     */
    public static WebTriggerRegistrationRequest.Builder createWebTriggerRequestBuilder(
            List registrations, Uri topOriginUri) {
        return new WebTriggerRegistrationRequest.Builder(registrations, topOriginUri);
    }
}
