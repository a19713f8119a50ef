/*
 * Base for one-time products whose purchases are checked through the Oem request classes after the
 * billing client acknowledges them. verify first fetches a payload, then acknowledges the
 * purchase, then records it with that payload through verifyPurchase. Any failure along that chain
 * writes the verified flag and reports onFailure. checkOemPurchase is a separate path: it looks up
 * an order id stored under the purchase token and, when one exists, asks whether to unlock or lock
 * the product's status. Prices come from PriceFormatter, keyed by product id.
 */
package valnorel;

import android.text.TextUtils;

import com.valnorel.android.phone.ValnorelApp;

public abstract class InAppPurchaseProduct extends PurchasableProduct {

    @Override
    public AmountProvider createPrice(android.content.Context context) {
        return PriceFormatter.formatPrice(context, getProductId());
    }

    @Override
    public void verify(final PurchaseRecord purchase, final VerificationCallback callback) {
        // The steps chain through callbacks: payload request, then acknowledge, then
        // verifyPurchase. Each later step runs only inside the previous step's success callback,
        // so the payload is in hand when the purchase is recorded.
        new OemDeveloperPayload()
                .execute(
                        new OemRequest2.OemResultListener() {
                            @Override
                            public void onSuccess(String payload) {
                                acknowledge(purchase, new AcknowledgeCallback() {
                                    @Override
                                    public void onAcknowledged() {
                                        verifyPurchase(purchase, callback, payload);
                                    }

                                    @Override
                                    public void onAcknowledgeFailed() {
                                        // An acknowledge failure ends the chain without recording
                                        // anything. The flag is written before onFailure, so a
                                        // callback that reads isVerified sees the new value.
                                        setVerified(true);
                                        callback.onFailure();
                                    }
                                });
                            }

                            @Override
                            public void onError(String message) {
                                setVerified(true);
                                callback.onFailure();
                            }
                        });
    }

    @Override
    public void checkOemPurchase(PurchaseRecord purchase) {
        final String purchaseToken = purchase.getPurchaseToken();
        final String productId = purchase.getProductId();

        String orderId;
        // The order id is stored with the purchase token as its key. An absent entry reads as the
        // default empty string.
        try {
            orderId = new StringPreference(
                    ValnorelApp.getInstance().getPrefs(),
                    purchaseToken
            ).getValue("");
        } catch (CryptoException e) {
            Logger.log("InAppPurchaseProduct", e.getMessage());
            // If the preference can't be read there is no order id to check, so the method stops
            // after logging.
            return;
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("InAppPurchaseProduct", "OemCheckPurchase orderId = " + orderId);
        }

        // With no stored order id there is nothing to check, so it returns before any request is
        // sent.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        new OemCheckPurchase(purchase, orderId).execute(new OemRequest2.OemResultListener() {
            @Override
            public void onSuccess(String message) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("InAppPurchaseProduct", "OemCheckPurchase result = " + message);
                }
                // The transitions are guarded. "OK" only unlocks a LOCKED status and "lock" only
                // locks a VALID one, so a NOT_VALID status is left unchanged by either reply. Any
                // other message does nothing.
                if (message.equals("OK") && getStatus().isLocked()) {
                    getStatus().unlock();
                }
                if (message.equals("lock") && getStatus().isValid()) {
                    getStatus().lock();
                }
            }

            @Override
            public void onError(String message) {
                Logger.log("InAppPurchaseProduct", "check onFailed " + message);
                // Only this exact error text, with config flag 2408 set, leads to consuming the
                // purchase by token and product id once billing is connected. Other errors are
                // only logged.
                if (message.equals("State not valid")
                        && ConfigStore.getConfiguration().getBoolean(2408)) {
                    LocalBillingManager.getInstance(ValnorelApp.getContext())
                            .consumeWhenConnected(purchaseToken, productId);
                }
            }
        });
    }

    /**
     * Records the purchase together with the payload from verify. Success writes false to the
     * verified flag and failure writes true, each before the callback runs.
     */
    public final void verifyPurchase(PurchaseRecord purchase, final VerificationCallback callback, String payload) {
        new OemRecordPurchase(purchase, payload).execute(new OemRequest2.OemResultListener() {
            @Override
            public void onSuccess(String message) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("InAppPurchaseProduct", "verifyPurchase onSuccess " + message);
                }
                setVerified(false);
                callback.onSuccess();
            }

            @Override
            public void onError(String message) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("InAppPurchaseProduct", "verifyPurchase onFailed " + message);
                }
                setVerified(true);
                callback.onFailure();
            }
        });
    }
}
