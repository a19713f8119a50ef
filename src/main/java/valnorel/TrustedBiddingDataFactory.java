/*
 * Returns a fresh TrustedBiddingData.Builder from the ad services custom audience API on each
 * call.
 */
package valnorel;

import android.adservices.customaudience.TrustedBiddingData;

public final class TrustedBiddingDataFactory {
    public static TrustedBiddingData.Builder createBuilder() {
        return new TrustedBiddingData.Builder();
    }
}
