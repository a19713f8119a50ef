/*
 * Returns a fresh DeletionRequest.Builder from its no-argument constructor on each call.
 */
package valnorel;

import android.adservices.measurement.DeletionRequest;

public final class DeletionRequestBuilders {
    public static DeletionRequest.Builder newBuilder() {
        return new DeletionRequest.Builder();
    }
}
