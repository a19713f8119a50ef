/*
 * Base class for a purchasable product: identity by product id, a persisted status and verified
 * flag, acknowledgement, and the launch of the billing purchase flow. launchPurchase asks
 * ProductCache for details of the given product type. launchWithDetails then picks this product's
 * entry, builds the billing flow params and starts the flow. The flow's launch callback calls
 * notifyLaunched, which informs the optional PurchaseListener and the tracker. The verified flag
 * is a boolean preference under getStorageKey, read by isVerified and written by setVerified.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.Map;

public abstract class PurchasableProduct {

    /**
     * Optional; notifyLaunched skips it when it is null.
     */
    public PurchaseListener purchaseListener;

    /**
     * Only status VALID counts; NOT_VALID and LOCKED both give false.
     */
    public boolean isProductValid() {
        return getStatus().isValid();
    }

    /**
     * Both a missing value and a CryptoException give false.
     */
    public boolean isVerified() {
        try {
            return getStatusStore()
                    .getValue(false)
                    .booleanValue();
        } catch (CryptoException e) {
            Logger.log("Product", "Exception while trying to set failed to verify : " + e.getMessage());
            return false;
        }
    }

    /**
     * Two products are equal when their ids are equal, whatever their subclasses. This side's
     * getProductId must not return null.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PurchasableProduct)) {
            return false;
        }
        PurchasableProduct other = (PurchasableProduct) object;

        return this.getProductId().equals(other.getProductId());
    }

    public abstract void checkOemPurchase(PurchaseRecord purchase);

    public abstract String getProductId();

    public abstract int getTitleRes();

    public abstract int getDescriptionRes();

    public String getTitle(Context ctx) {
        return ctx.getString(getTitleRes());
    }

    public String getSummary(Context ctx) {
        return ctx.getString(getDescriptionRes());
    }

    public String getButtonLabel(Context ctx) {
        return ctx.getString(R.string.label_purchase);
    }

    public abstract void verify(final PurchaseRecord purchase, final VerificationCallback callback);

    @NonNull
    @Override
    public String toString() {
        return this.getProductId();
    }

    /**
     * Calls onAcknowledged right away for a purchase that is already acknowledged, so callers get
     * one of the two callbacks either way. Otherwise any response code other than OK goes to
     * onAcknowledgeFailed.
     */
    public void acknowledge(final PurchaseRecord purchase, final AcknowledgeCallback callback) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            LocalBillingManager.getInstance(ValnorelApp.getContext())
                    .getBillingClient()
                    .acknowledgePurchase(
                            acknowledgePurchaseParams,
                            new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(
                                        @NonNull BillingResult billingResult) {
                                    Logger.log("Product", "onAcknowledgePurchaseResponse responseCode: "
                                            + billingResult.getResponseCode());
                                    Logger.log("Product", "onAcknowledgePurchaseResponse debugMessage: "
                                            + billingResult.getDebugMessage());
                                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                        callback.onAcknowledged();
                                    } else {
                                        callback.onAcknowledgeFailed();
                                    }
                                }
                            });
        } else {
            callback.onAcknowledged();
        }
    }

    public void setVerified(boolean verified) {
        try {
            getStatusStore().setValue(verified);
        } catch (CryptoException e) {
            Logger.log("Product", "Exception while trying to set failed to verify : " + e.getMessage());
        }
    }

    public void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    /**
     * productType must be a type whose query includes this product's id, for example SUBS_PUSH for
     * valnorel_annual; otherwise the lookup in launchWithDetails can come up empty and the flow
     * does not start. If the query returns early or fails, the listener is not called and nothing
     * happens.
     */
    public void launchPurchase(final Activity activity, ProductType productType) {
        ProductCache productCache = ProductCache.getInstance();
        productCache.queryProducts(activity, productType, new ProductCache.CacheListener() {
            @Override
            public void onCacheUpdated(Map<String, ProductDetails> detailsMap) {
                launchWithDetails(activity, detailsMap);
            }
        });
    }

    private void launchWithDetails(final Activity activity, final Map<String, ProductDetails> productDetailsMap) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("Product", "Launch purchase flow productDetailsMap: " + productDetailsMap);
        }
        ProductDetails productDetails = null;
        if (productDetailsMap != null) {
            // The map can hold details for several products, including ones from earlier queries,
            // so this product's own id selects the entry.
            productDetails = productDetailsMap.get(getProductId());
        }
        if (productDetails == null) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("Product", "Product Details null");
            }
            return;
        }
        Logger.log("Product", "Launch purchase flow productDetails: " + productDetails);

        // This is tracked before the config check, so a start is recorded even when purchases are
        // disabled below.
        ProductTracker.trackLaunchStart(activity, this);

        final ProductDetails details = productDetails;
        if (!ConfigStore.getConfiguration().getBoolean(2408)) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("Product", "Purchase flow started, but purchases are disabled");
            }
            return;
        }

        LocalBillingManager localBillingManager =
                LocalBillingManager.getInstance(activity);
        BillingFlowParams.ProductDetailsParams.Builder builder =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(details);

        // Subscriptions use the first offer's token, the same offer whose price ProductCache
        // shows. One-time products have no subscription offers and skip this.
        if (productDetails.getSubscriptionOfferDetails() != null
                && !productDetails.getSubscriptionOfferDetails().isEmpty()) {
            builder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
        }

        java.util.List<BillingFlowParams.ProductDetailsParams> billingFlowParams = java.util.Collections.singletonList(builder.build());
        // notifyLaunched is handed to LocalBillingManager as the launch callback. Any response
        // other than OK shows a toast instead.
        int response =
                localBillingManager.launchBillingFlow(
                        activity,
                        billingFlowParams,
                        () -> notifyLaunched(details, activity));
        if (response != BillingResponseCode.OK) {
            ToastHelper.show("In-app billing not supported");
        }
    }

    private void notifyLaunched(final ProductDetails details, final Activity activity) {
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        PurchaseListener listener = purchaseListener;
        if (listener != null) {
            listener.onPurchaseStarted(this, details);
        }
        ProductTracker.trackLaunched(activity, this);
    }

    public abstract AmountProvider createPrice(Context context);

    public abstract StatusListener getStatusListener();

    @NonNull
    public final BooleanPreference getStatusStore() throws CryptoException {
        return new BooleanPreference(ValnorelApp.getInstance().getPrefs(), getStorageKey());
    }

    public abstract String getStorageKey();

    public abstract ProductStatus getStatus();

    public interface VerificationCallback {

        void onSuccess();

        void onFailure();
    }

    public interface AcknowledgeCallback {

        void onAcknowledged();

        void onAcknowledgeFailed();
    }

    public interface PurchaseListener {

        void onPurchaseStarted(
                PurchasableProduct product,
                ProductDetails productDetails);
    }

    public enum ProductType {
        ONE_TIME,
        SUBS_PUSH,
        SUBS_COMBO;

        /**
         * Returns the same constants in the same order as values(), in a new array on each call.
         */
        public static ProductType[] allTypes() {
            return new ProductType[] {ONE_TIME, SUBS_PUSH, SUBS_COMBO};
        }
    }
}
