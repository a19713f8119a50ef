/*
 * Subscriptions replace the verification and periodic check of PurchasableProduct. verify sends a
 * SubscriptionVerifyRequest. Only a valid answer leads on to acknowledge, and the callback hears
 * of success only after the store acknowledges. checkOemPurchase sends a SubscriptionCheckRequest
 * and moves the product status between locked and valid. Nothing here reports back to a caller;
 * all results arrive through the request callbacks.
 */
package valnorel;

import android.content.Context;

import org.json.JSONObject;

/**
 * Base for subscriptions: verification and the periodic check go to the OEM subscription
 * endpoints (SubscriptionVerifyRequest, SubscriptionCheckRequest).
 */
public abstract class SubscriptionProduct extends PurchasableProduct {

    public abstract AmountProvider createMonthlyPrice(Context context);

    /**
     * Returns the same status object that checkOemPurchase locks and unlocks.
     */
    public ProductStatus getPurchaseState() {
        return getStatus();
    }

    /**
     * A valid answer is acknowledged with the store before success is reported; the stored flag is
     * set to true on failure and false on success, as for in-app products.
     */
    @Override
    public void verify(final PurchaseRecord purchase, final VerificationCallback callback) {
        new SubscriptionVerifyRequest(purchase, new OemRequest.OemRequestCallback() {
            @Override
            public void onValid(JSONObject response) {
                // A failed acknowledge counts as a failed verification, even though the server
                // said valid.
                acknowledge(purchase, new AcknowledgeCallback() {
                    @Override
                    public void onAcknowledged() {
                        setVerified(false);
                        callback.onSuccess();
                    }

                    @Override
                    public void onAcknowledgeFailed() {
                        setVerified(true);
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onNotValid() {
                // A not-valid answer and a failed request end the same way.
                setVerified(true);
                callback.onFailure();
            }

            @Override
            public void onFailed() {
                setVerified(true);
                callback.onFailure();
            }
        }).sendRequest();
    }

    /**
     * "valid" unlocks a locked subscription and "not_valid" locks a valid one; a failed check
     * changes nothing.
     */
    @Override
    public void checkOemPurchase(PurchaseRecord purchase) {
        new SubscriptionCheckRequest(new OemRequest.OemRequestCallback() {
            @Override
            public void onValid(JSONObject response) {
                // Only a locked status is unlocked, so a valid one is left as it is.
                if (getStatus().isLocked()) {
                    getStatus().unlock();
                }
            }

            @Override
            public void onNotValid() {
                // Only a valid status is locked. Any other state is left alone.
                if (getStatus().isValid()) {
                    getStatus().lock();
                }
            }

            @Override
            public void onFailed() {
                // The failure is only logged; the status keeps its current value.
                Logger.log("SubscriptionProduct", "check failed for " + getProductId());
            }
        }).sendRequest();
    }
}
