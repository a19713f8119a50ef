/*
 * Supplies a new, unconfigured ad data builder on each call, never a shared one.
 */
package valnorel;

import android.adservices.common.AdData;

public final class AdDataFactory {
    public static AdData.Builder adDataBuilder() {
        return new AdData.Builder();
    }
}
