// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing is not served).
// There is no store on this host: the client answers from an in-process store that starts empty,
// so every product reads as unpaid. A test may list products (addProductDetails) and put a
// purchase in the store (addPurchase); nothing in the app does so. A launched purchase flow
// buys nothing: it ends as cancelled by the user.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<ProductDetails> STORE_PRODUCTS = new ArrayList<>();
    private static final List<Purchase> STORE_PURCHASES = new ArrayList<>();

    /** Lists a product in the in-process store (for tests). */
    public static synchronized void addProductDetails(ProductDetails details) {
        STORE_PRODUCTS.add(details);
    }

    /** Puts a purchase in the in-process store (for tests). */
    public static synchronized void addPurchase(Purchase purchase) {
        STORE_PURCHASES.add(purchase);
    }

    /** Empties the in-process store. */
    public static synchronized void clearStore() {
        STORE_PRODUCTS.clear();
        STORE_PURCHASES.clear();
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored in this stub; the real builder keeps it to bind to the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The real build throws IllegalArgumentException when no purchases listener was set; this
         * stub builds a client with a null listener.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup finishes at once, on the caller's thread, before this method returns; the real client
     * binds to the Play service and calls back later.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(ok());
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        // No store screen here: the flow closes without a purchase.
        if (purchasesUpdatedListener != null) {
            // The listener runs synchronously, before launchBillingFlow returns; the real client
            // reports the flow's outcome later, after the store screen closes.
            purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "no store on this host"), null);
        }
        return ok();
    }

    /**
     * There is no ready check here, unlike the real client, which answers SERVICE_DISCONNECTED
     * when not connected; the callback also runs synchronously.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> result = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : STORE_PURCHASES) {
                if (typeOf(purchase).equals(params.getProductType())) {
                    result.add(purchase);
                }
            }
        }
        listener.onQueryPurchasesResponse(ok(), result);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> result = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                for (ProductDetails details : STORE_PRODUCTS) {
                    if (details.getProductId().equals(product.getProductId())
                            && details.getProductType().equals(product.getProductType())) {
                        result.add(details);
                    }
                }
            }
        }
        listener.onProductDetailsResponse(ok(), result);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean removed = false;
        synchronized (BillingClient.class) {
            for (int i = 0; i < STORE_PURCHASES.size(); i++) {
                if (STORE_PURCHASES.get(i).getPurchaseToken() != null
                        && STORE_PURCHASES.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                    STORE_PURCHASES.remove(i);
                    removed = true;
                    break;
                }
            }
        }
        listener.onConsumeResponse(removed ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase"), params.getPurchaseToken());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        boolean owned = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : STORE_PURCHASES) {
                if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned = true;
                    break;
                }
            }
        }
        // Nothing is marked acknowledged: isAcknowledged still reads the purchase's JSON, unlike
        // the real store, which records the acknowledgement.
        listener.onAcknowledgePurchaseResponse(owned ? ok()
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase"));
    }

    // A purchase's type is that of a listed product with its id; one-time products when unlisted.
    private static String typeOf(Purchase purchase) {
        for (String productId : purchase.getProducts()) {
            for (ProductDetails details : STORE_PRODUCTS) {
                if (details.getProductId().equals(productId)) {
                    return details.getProductType();
                }
            }
        }
        return ProductType.INAPP;
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }
}
