/*
 * Adapts a PurchasableProduct to a PurchaseItem list entry by forwarding title, summary, button
 * label and validity to the product; the description is the same text as the summary.
 */
package valnorel;

import android.content.Context;

/**
 * A purchase list entry for one product.
 */
public class ProductPurchaseItem implements PurchaseItem {
    public final PurchasableProduct product;

    public ProductPurchaseItem(PurchasableProduct product) {
        this.product = product;
    }

    public PurchasableProduct getProduct() {
        return product;
    }

    @Override
    public String getTitle(Context context) {
        return product.getTitle(context);
    }

    public String getSummary(Context context) {
        return product.getSummary(context);
    }

    @Override
    public String getDescription(Context context) {
        return getSummary(context);
    }

    @Override
    public boolean isValid() {
        // Validity is whatever the product reports through isProductValid, not a check of this
        // entry.
        return product.isProductValid();
    }

    @Override
    public String getButtonLabel(Context context) {
        return product.getButtonLabel(context);
    }
}
