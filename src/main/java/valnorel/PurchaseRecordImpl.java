/*
 * Wraps a billing library Purchase as a PurchaseRecord and forwards each getter to it.
 * fromPurchases converts a whole result list. getProductId is derived from the product ids through
 * PrefValueHelper instead of being read from the purchase directly.
 */
package valnorel;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * PurchaseRecord over a store Purchase; the product id is the first of its product ids.
 */
public class PurchaseRecordImpl implements PurchaseRecord {
    public final Purchase purchase;

    public PurchaseRecordImpl(Purchase purchase) {
        this.purchase = purchase;
    }

    /**
     * A null list gives null, which the callers take as no purchases.
     */
    public static List<PurchaseRecord> fromPurchases(List<Purchase> purchases) {
        // Null stays null rather than becoming an empty list; a non-null list gives one record per
        // purchase, in the same order.
        if (purchases == null) {
            return null;
        }
        List<PurchaseRecord> records = new ArrayList<>();
        for (Purchase purchase : purchases) {
            records.add(new PurchaseRecordImpl(purchase));
        }
        return records;
    }

    @Override
    public List<String> getSkus() {
        return purchase.getProducts();
    }

    @Override
    public String getProductId() {
        return PrefValueHelper.getFirstSku(this);
    }

    @Override
    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    @Override
    public String getOrderId() {
        return purchase.getOrderId();
    }

    @Override
    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    @Override
    public String getSignature() {
        return purchase.getSignature();
    }

    @Override
    public int getPurchaseState() {
        return purchase.getPurchaseState();
    }

    @Override
    public boolean isAcknowledged() {
        return purchase.isAcknowledged();
    }

    @NonNull
    @Override
    public String toString() {
        // The string includes the full purchase JSON as received from the store.
        return "PurchaseRecord " + purchase.getOriginalJson();
    }
}
