/*
 * Carries a combo subscription status change to the four bundled feature products. When a combo
 * plan becomes valid, it re-enables each feature, registers pro accounts and runs the app-wide pro
 * upgrade on a new thread. When a plan is locked and no combo is still valid, it clears pro
 * accounts if the app is not premium, turns call recording off and locks each feature.
 * getFeatureList builds new product objects on every call, so nothing is kept between calls, and
 * each product's own listener does the per-feature work.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;

public class ComboFeatureToggles implements StatusListener {
    /**
     * Returns a new list on each call. The order here is the order in which applyComboEnabled and
     * applyComboDisabled visit the features.
     */
    public final List<PurchasableProduct> getFeatureList() {
        List<PurchasableProduct> featureList = new ArrayList<>();
        featureList.add(new G729CodecProduct());
        featureList.add(new H264CodecProduct());
        featureList.add(new ValnorelGoldProduct());
        featureList.add(new PushYearlyProduct());
        return featureList;
    }

    @Override
    public void onValidityChanged(boolean isNotValid) {
        // Acts only when the flag is true and SubscriptionUtils reports at least one valid combo
        // subscription. A false flag does nothing at all.
        if (isNotValid && SubscriptionUtils.hasAnyValidComboSubscription()) {
            // The argument is always true at this point, so each feature's outcome depends only on
            // its own status.
            applyComboEnabled(isNotValid);
            RegistrationHelper.registerAllProAccounts();
            Runnable restartThread = ComboFeatureToggles::restartApp;
            // The upgrade runs off the calling thread and starts only after the pro accounts have
            // been registered.
            Thread t = new Thread(restartThread);
            t.start();
        }
    }

    public static void restartApp() {
        ValnorelApp.getInstance().upgradeAllToPro();
    }

    @Override
    public void onLockChanged(boolean isLocked) {
        if (isLocked && !SubscriptionUtils.hasAnyValidComboSubscription()) {
            // Nothing is locked or cleared while a call is live, and this method does not try
            // again later.
            if (CallManager.getInstance().hasLiveCall()) {
                return;
            }

            // Pro accounts are kept when the app already reports premium.
            if (!(ValnorelApp.getInstance().isPremium())) {
                RegistrationHelper.clearProAccounts();
            }

            SubscriptionUtils.setComboSubsInvalid(true);
            // Forces the record-all-calls preference to false. apply writes it asynchronously.
            ValnorelApp.getInstance().getPrefs().edit().putBoolean(ValnorelApp.getContext()
                    .getResources().getString(R.string.pref_key_record_all_calls),
                    false).apply();
            applyComboDisabled(isLocked);
        }
    }

    public final void applyComboEnabled(boolean isValid) {
        List<PurchasableProduct> featureList = getFeatureList();
        for (PurchasableProduct product : featureList) {
            // Each feature gets true only when the incoming flag is true and its own new status
            // reports not valid. For example, flag true with a G729 status that is already valid
            // passes false to the G729 listener.
            boolean allowChangingState = isValid && product.getStatus().isNotValid();
            product.getStatusListener().onValidityChanged(allowChangingState);
        }
    }

    public final void applyComboDisabled(boolean isLocked) {
        List<PurchasableProduct> featureList = getFeatureList();
        for (PurchasableProduct product : featureList) {
            // Called only with true from onLockChanged, so each feature's lock flag equals its own
            // status's isNotValid result.
            boolean allowChangingState = isLocked && product.getStatus().isNotValid();
            product.getStatusListener().onLockChanged(allowChangingState);
        }
    }
}
