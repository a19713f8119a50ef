/*
 * Gold offer item that adds a summary and a feature list, both read from resources, to the product
 * item it wraps.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.zoiperbeta.app.R;

public class GoldFeatures extends ProductPurchaseItem {
    public GoldFeatures(PurchasableProduct product) {
        super(product);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.includes_all_these_features);
    }

    public String[] getFeatures(Context context) {
        // Returns a new array from the gold features resource on each call.
        return context.getResources().getStringArray(R.array.gold_features_array);
    }
}
