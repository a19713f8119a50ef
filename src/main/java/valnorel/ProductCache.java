/*
 * Caches billing product details in two maps keyed by product id: ProductInfo with formatted price
 * fields, and the raw ProductDetails. queryProducts picks the fixed ids for one ProductType and
 * sends them through LocalBillingManager. The response goes to processDetails, which fills both
 * maps and then hands the details map to the caller's CacheListener. A single shared instance is
 * created lazily by getInstance. The listener is not called when config flag 2408 is off or the
 * billing response code is not OK.
 */
package valnorel;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductCache {

    /**
     * Shared instance, created on the first getInstance call or replaced by createInstance. It is
     * public, so other code can also assign it.
     */
    public static ProductCache instance;
    /**
     * ProductInfo by product id. It is emptied at the start of each queryProducts and refilled
     * from each response.
     */
    public final Map<String, ProductInfo> cache = new HashMap<>();
    /**
     * ProductDetails by product id. queryProducts does not clear this map, so it can keep entries
     * from earlier queries of other product types.
     */
    public final Map<String, ProductDetails> productDetails = new HashMap<>();

    /**
     * Replaces any existing instance with a new one whose maps are empty.
     */
    public static void createInstance() {
        instance = new ProductCache();
    }

    public static ProductCache getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Runs from the billing query callback. A non-OK response returns without calling the
     * listener, so a caller waiting on onCacheUpdated gets no reply in that case.
     */
    public final void processDetails(
            CacheListener cacheListener,
            BillingResult billingResult,
            List<ProductDetails> detailsList) {
        if (billingResult.getResponseCode() != BillingResponseCode.OK) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("ProductCache", "BillingResponseCode other");
            }
            return;
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("ProductCache", "DetailsList size " + detailsList.size());
        }
        // An empty list still reaches onCacheUpdated, with whatever the details map already holds.
        for (ProductDetails details : detailsList) {
            ProductInfo info = new ProductInfo();
            info.description = details.getDescription();
            info.title = details.getTitle();

            // One-time products carry their price here, and billingPeriod is set to empty for
            // them.
            if (details.getOneTimePurchaseOfferDetails() != null) {
                info.price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                // Micros are millionths of the currency unit, so 1990000 here means 1.99 in
                // priceCurrencyCode.
                info.priceAmountMicros = details.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                info.priceCurrencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                info.billingPeriod = "";
            }

            // Subscriptions use only the first offer. This block runs after the one-time block, so
            // for a product with both kinds of offer it overwrites the price fields.
            if (details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("ProductCache", "Offers count " + details.getSubscriptionOfferDetails().size());
                }
                List<ProductDetails.PricingPhase> phaseList =
                        details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                // With a single phase its values are copied as they are and billingPeriod stays
                // empty.
                if (phaseList.size() == 1) {
                    ProductDetails.PricingPhase phase = phaseList.get(0);
                    info.price = phase.getFormattedPrice();
                    info.priceAmountMicros = phase.getPriceAmountMicros();
                    info.priceCurrencyCode = phase.getPriceCurrencyCode();
                    info.billingPeriod = "";
                } else if (phaseList.size() == 2) {
                    ProductDetails.PricingPhase regularPrice = phaseList.get(0);
                    ProductDetails.PricingPhase discountPrice = phaseList.get(0);
                    info.price = discountPrice.getFormattedPrice();
                    info.priceAmountMicros = discountPrice.getPriceAmountMicros();
                    info.priceCurrencyCode = discountPrice.getPriceCurrencyCode();
                    info.billingPeriod = regularPrice.getBillingPeriod();
                } else {
                    // Other phase counts, including zero, keep whatever price fields were set
                    // above. If none were set, the fields keep their defaults: null strings and
                    // zero micros.
                    Logger.log("ProductCache", "Unexpected phase size");
                }
            }

            // Both maps are keyed by the same product id, so a later response for an id replaces
            // the earlier entry.
            putProductInfo(details.getProductId(), info);
            productDetails.put(details.getProductId(), details);
        }
        cacheListener.onCacheUpdated(productDetails);
    }

    /**
     * Synchronized with the other cache methods on this instance. When config flag 2408 is off it
     * returns before clearing the cache, and the listener is not called.
     */
    public synchronized void queryProducts(Context context,
                                           PurchasableProduct.ProductType productType,
                                           final CacheListener cacheListener) {
        if (!ConfigStore.getConfiguration().getBoolean(2408)) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("ProductCache", "Rebuild: In app purchase not enabled");
            }
            return;
        }
        // Clears the ProductInfo map for every type, not just this one. Until a response refills
        // an id, getProductInfo throws for it.
        cache.clear();
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        QueryProductDetailsParams.Product product;
        QueryProductDetailsParams.Product product1;
        QueryProductDetailsParams.Product product2;

        // Each type asks for a fixed set of ids: three in-app ids for ONE_TIME and two
        // subscriptions each for the SUBS types. These are the same ids
        // ProductFactory.createProduct accepts.
        switch (productType) {
            case ONE_TIME:
                product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .setProductId("codec_g729")
                        .build();
                product1 = QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .setProductId("codec_h264")
                        .build();
                product2 = QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .setProductId("valnorel_gold")
                        .build();
                productList.add(product);
                productList.add(product1);
                productList.add(product2);
                break;
            case SUBS_PUSH:
                product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .setProductId("valnorel_annual")
                        .build();
                product1 = QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .setProductId("valnorel_monthly")
                        .build();
                productList.add(product);
                productList.add(product1);
                break;
            case SUBS_COMBO:
                product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .setProductId("combo_yearly")
                        .build();
                product1 = QueryProductDetailsParams.Product.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .setProductId("combo_monthly")
                        .build();
                productList.add(product);
                productList.add(product1);
                break;
            default:
                // Reached only by a ProductType constant not listed above.
                throw new IllegalStateException("Unexpected value: " + productType);
        }

        // The lambda carries this caller's listener, so the response goes back through
        // processDetails to that listener.
        LocalBillingManager.getInstance(context).queryProductDetails(
                productList, (billingResult, list) -> onProductDetailsResponse(cacheListener, billingResult, list));
    }

    private void onProductDetailsResponse(
            CacheListener cacheListener,
            BillingResult billingResult,
            List<ProductDetails> detailsList) {
        processDetails(cacheListener, billingResult, detailsList);
    }

    /**
     * Queries each ProductType value in declaration order with a listener that only logs. It goes
     * through the shared instance from getInstance, which need not be this one.
     */
    public synchronized void refreshAll(Context context) {
        for (PurchasableProduct.ProductType type : PurchasableProduct.ProductType.values()) {
            getInstance().queryProducts(context, type, new LoggingCacheListener());
        }
    }

    /**
     * Throws ProductNotFoundException rather than returning null when the id has no entry. This
     * happens, for example, before any response has been processed or when the last query for that
     * id failed.
     */
    public synchronized ProductInfo getProductInfo(String productId) throws ProductNotFoundException {
        ProductInfo info = cache.get(productId);
        if (info == null) {
            throw new ProductNotFoundException("Product data with this productId is not found.");
        }
        return info;
    }

    public synchronized void putProductInfo(String productId, ProductInfo productInfo) {
        cache.put(productId, productInfo);
    }

    /**
     * Listener that only logs the details map, and only when debug logging is on; refreshAll uses
     * it.
     */
    public static class LoggingCacheListener implements CacheListener {
        @Override
        public void onCacheUpdated(Map<String, ProductDetails> map) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("ProductCache", "ValnorelApp ProductDetails: " + map);
            }
        }
    }

    public interface CacheListener {
        void onCacheUpdated(Map<String, ProductDetails> map);
    }
}
