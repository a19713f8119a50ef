/*
 * Builds an Android ad-services impression report request from an ad selection id and its
 * selection configuration.
 */
package valnorel;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.ReportImpressionRequest;

public final class AdImpressionRequests {

    public static ReportImpressionRequest createImpressionRequest(long adSelectionId, AdSelectionConfig config ){
        return new ReportImpressionRequest(adSelectionId, config);
    }
}
