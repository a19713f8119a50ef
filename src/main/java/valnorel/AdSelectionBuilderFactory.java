/*
 * Supplies a new, empty AdSelectionConfig.Builder from the Android ad services API on each call.
 */
package valnorel;

import android.adservices.adselection.AdSelectionConfig;

public final class AdSelectionBuilderFactory {

    public static AdSelectionConfig.Builder newBuilder() {
        return new AdSelectionConfig.Builder();
    }
}
