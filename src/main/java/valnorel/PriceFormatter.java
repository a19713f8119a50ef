/*
 * Turns cached store product details into Price values: the plain price string, that string placed
 * in a format resource, or a yearly amount spread over twelve months. Every method catches a
 * missing product and returns an empty Price instead of failing.
 */
package valnorel;

import android.content.Context;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * Builds product prices from the store details cached in ProductCache; a product not yet cached
 * gives an empty price.
 */
public final class PriceFormatter {
    /**
     * The context is not used here; the store's price string is passed through as it is.
     */
    public static AmountProvider formatPrice(Context context, String productId) {
        try {
            return new Price(ProductCache.getInstance().getProductInfo(productId).price);
        } catch (ProductNotFoundException e) {
            return new Price("");
        }
    }

    /**
     * The store's formatted price put into the given format string.
     */
    public static AmountProvider formatPrice(Context context, String productId, int formatRes) {
        try {
            ProductInfo info = ProductCache.getInstance().getProductInfo(productId);
            return new Price(context.getString(formatRes, info.price));
        } catch (ProductNotFoundException e) {
            return new Price("");
        }
    }

    /**
     * A yearly price divided by twelve, in the price's currency, put into the given format string.
     */
    public static AmountProvider formatPricePerMonth(Context context, String productId, int formatRes) {
        try {
            ProductInfo info = ProductCache.getInstance().getProductInfo(productId);
            NumberFormat format = NumberFormat.getCurrencyInstance();
            if (info.priceCurrencyCode != null && !info.priceCurrencyCode.isEmpty()) {
                // A null or empty currency code keeps the default locale's currency.
                format.setCurrency(Currency.getInstance(info.priceCurrencyCode));
            }
            // Micros are divided by 12 first and then by a million: 23,990,000 micros becomes
            // 1,999,166 and then 1.999166, which the currency format prints rounded to that
            // currency's digits, such as 2.00.
            String perMonth = format.format(info.priceAmountMicros / 12 / 1_000_000.0);
            return new Price(context.getString(formatRes, perMonth));
        } catch (ProductNotFoundException e) {
            return new Price("");
        }
    }
}
