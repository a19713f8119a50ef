/*
 * Sends one analytics event per purchase-flow step, start and launch, each with a bundle that
 * holds only the product's id under "product_id".
 */
package valnorel;

import android.content.Context;
import android.os.Bundle;

/**
 * Analytics events for the steps of a purchase flow, tagged with the product id.
 */
public final class ProductTracker {
    public static void trackLaunchStart(Context context, PurchasableProduct product) {
        track(context, "purchase_flow_start", product);
    }

    public static void trackLaunched(Context context, PurchasableProduct product) {
        track(context, "purchase_flow_launched", product);
    }

    private static void track(Context context, String eventName, PurchasableProduct product) {
        Bundle bundle = new Bundle();
        // The product must not be null, since its id is read before anything is logged.
        bundle.putString("product_id", product.getProductId());
        AnalyticsHelper.logEventWithBundle(context, eventName, bundle);
    }
}
