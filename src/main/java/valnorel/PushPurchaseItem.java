/*
 * Presents the push offer as a single purchase list entry. The purchased state comes from whether
 * a free trial was used on the monthly or annual product, and validity comes from any valid
 * subscription. The button always launches the monthly product.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * The push subscriptions as one purchase list entry; its button starts the monthly purchase.
 */
public class PushPurchaseItem extends FeatureOffer {
    @Override
    public boolean isPurchased() {
        return SubscriptionUtils.isFreeTrialUsed("valnorel_monthly")
                || SubscriptionUtils.isFreeTrialUsed("valnorel_annual");
    }

    @Override
    public boolean isProductValid() {
        return SubscriptionUtils.hasAnyValidSubscription();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.pref_label_enable_push_notification);
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.label_monthly_subscription_description);
    }

    @Override
    public String[] getFeatures(Context context) {
        // No feature lines are listed for this offer.
        return new String[0];
    }

    @Override
    public View.OnClickListener getPurchaseClickListener() {
        return v -> {
            // Only a view inside an Activity can start the purchase; with any other context the
            // click does nothing.
            if (v.getContext() instanceof Activity) {
                ProductFactory.createPushMonthly().launchPurchase((Activity) v.getContext(), PurchasableProduct.ProductType.SUBS_PUSH);
            }
        };
    }

    @Override
    public String getButtonLabel(Context context) {
        return context.getString(R.string.button_subscribe);
    }

    @Override
    public String getPurchasedLabel(Context context) {
        return context.getString(R.string.label_subscribed);
    }
}
