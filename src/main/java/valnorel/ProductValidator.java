/*
 * Compares a purchase's product id with the product's own; a null on either side counts as no
 * match.
 */
package valnorel;

/**
 * Checks that a purchase belongs to the product it is applied to.
 */
public final class ProductValidator {
    public static boolean isValidFor(String productId, PurchasableProduct product) {
        return productId != null && product != null && productId.equals(product.getProductId());
    }
}
