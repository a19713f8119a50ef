/*
 * Supplies a new, unconfigured custom audience builder on each call, never a shared one.
 */
package valnorel;

import android.adservices.customaudience.CustomAudience;

public final class CustomAudienceFactory {
    public static CustomAudience.Builder customAudienceBuilder() {
        return new CustomAudience.Builder();
    }
}
