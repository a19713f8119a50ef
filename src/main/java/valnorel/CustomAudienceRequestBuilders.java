/*
 * Wraps creation of a new Android JoinCustomAudienceRequest builder in a static factory method.
 */
package valnorel;

import android.adservices.customaudience.JoinCustomAudienceRequest;

public final class CustomAudienceRequestBuilders {
    public static JoinCustomAudienceRequest.Builder newBuilder() {
        return new JoinCustomAudienceRequest.Builder();
    }
}
