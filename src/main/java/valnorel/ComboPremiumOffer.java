/*
 * Supplies the combo premium offer card: its title, summary, feature list and button labels, all
 * read from resources. The offer counts as purchased once the free trial of either combo plan has
 * been marked used. It counts as valid while the online-status flag is active. Its click listener
 * opens the main screen rather than starting a purchase itself.
 */
package valnorel;

import android.content.Context;
import android.view.View;

import com.valnorel.android.zoiperbeta.app.R;

public class ComboPremiumOffer extends FeatureOffer {
    @Override
    public boolean isPurchased() {
        // Uses the same plan IDs that ComboMonthlyPlan and ComboYearlyPlan record on becoming
        // valid, and either one is enough.
        return (SubscriptionUtils.isFreeTrialUsed("combo_monthly"))
                || (SubscriptionUtils.isFreeTrialUsed("combo_yearly"));
    }

    public View.OnClickListener getPurchaseClickListener() {
        return new OpenScreenListener();
    }

    @Override
    public boolean isProductValid() {
        return FeatureFlags2.isOnlineStatusActive();
    }

    public String getSummary(Context context) {
        return context.getString(R.string.includes_all_these_features);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.combo_premium_feature_title);
    }

    public String[] getFeatures(Context context) {
        return context.getResources().getStringArray(R.array.combo_subs_features_array);
    }

    @Override
    public String getButtonLabel(Context context) {
        return context.getString(R.string.label_purchase);
    }

    @Override
    public String getPurchasedLabel(Context context) {
        return context.getString(R.string.label_subscribed);
    }

    public static class OpenScreenListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Uses the clicked view's context, passing false and null as the remaining arguments.
            ScreenNavigator.openScreen(v.getContext(), R.id.screen_main, false, null);
        }
    }
}
