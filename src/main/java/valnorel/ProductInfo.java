/*
 * Mutable holder for one product's price, micros amount, currency, title, description and billing
 * period, filled in by ProductCache.processDetails.
 */
package valnorel;

public class ProductInfo {

    public String price;
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public String title;
    public String description;
    public String billingPeriod;
}
