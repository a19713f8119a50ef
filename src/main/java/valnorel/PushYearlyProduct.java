/*
 * Defines the annual push subscription with the same structure as the monthly one: product id,
 * resources, preference key and a ComboPlan status on its own plan id and storage key. Its monthly
 * price is the annual store amount divided by twelve, while createPrice shows the full yearly
 * price.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.zoiperbeta.app.R;

public class PushYearlyProduct extends SubscriptionProduct {
    @Override
    public ProductStatus getStatus() {
        return new ComboPlan(getStatusListener()) {
            @Override
            public String getPlanId() {
                return "valnorel_annual";
            }

            @Override
            public String getStorageKey() {
                return "push_yearly_status";
            }
        };
    }

    @Override
    public StatusListener getStatusListener() {
        return new PushSubscriptionToggle();
    }

    @Override
    public String getStorageKey() {
        return "push_yearly_pref_key";
    }

    /**
     * @return Title string resource ID
     */
    @Override
    public int getTitleRes() {
        return R.string.label_yearly_subscription;
    }

    /**
     * @return Description string resource ID
     */
    @Override
    public int getDescriptionRes() {
        return R.string.label_yearly_subscription_description;
    }

    /**
     * @return Product ID
     */
    @Override
    public String getProductId() {
        return "valnorel_annual";
    }

    @Override
    public AmountProvider createMonthlyPrice(Context context) {
        // Example: an annual price of 23.99 is shown as about 2.00 through the yearly-per-month
        // format.
        return PriceFormatter.formatPricePerMonth(context, getProductId(),
                R.string.label_combo_subs_price_yearly_per_month);
    }

    @Override
    public AmountProvider createPrice(Context context) {
        return PriceFormatter.formatPrice(context, getProductId(),
                R.string.label_combo_subs_price_yearly);
    }
}
