/*
 * Checked exception that ProductCache.getProductInfo throws when an id has no cached entry.
 */
package valnorel;

public class ProductNotFoundException extends Exception {
    public ProductNotFoundException(String detailMessage) {
        super(detailMessage);
    }
}
