/*
 * Read-only view of one store purchase, so the product checks and requests depend on this
 * interface rather than on the billing library's class.
 */
package valnorel;

import java.util.List;

/**
 * The store purchase data that the product checks and the OEM requests read.
 */
public interface PurchaseRecord {
    List<String> getSkus();

    String getProductId();

    String getPurchaseToken();

    String getOrderId();

    String getOriginalJson();

    String getSignature();

    int getPurchaseState();

    boolean isAcknowledged();
}
