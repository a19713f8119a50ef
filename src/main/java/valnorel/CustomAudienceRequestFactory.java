/*
 * Returns a new, unconfigured Android ad-services builder for a request to leave a custom
 * audience; callers fill it in and build it.
 */
package valnorel;

import android.adservices.customaudience.LeaveCustomAudienceRequest;

/** Build a {@link LeaveCustomAudienceRequest.Builder} instance. */
public final class CustomAudienceRequestFactory {
    public static LeaveCustomAudienceRequest.Builder newBuilder() {
        return new LeaveCustomAudienceRequest.Builder();
    }
}
