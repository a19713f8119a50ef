/*
 * Each of the four checks must pass. markShown writes the preference that makes the last check
 * fail, so once it runs, canShow stays false. onLaunch and isActive are thin entry points over
 * markShown and canShow.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Decides whether the combo subscription ad is due: it is shown once, only while the config shows
 * the combo ad screen (1607), a combo product is on offer and none is held.
 */
public final class SubscriptionAdLauncher {
    public static final String PREF_AD_SHOWN = "combo_subscription_ad_shown";

    public static boolean canShow() {
        // The checks stop at the first false, so the preference is read only when the earlier
        // conditions hold.
        return ConfigStore.getConfiguration().getBoolean(1607)
                && ProductFactory.isComboAvailable()
                && !SubscriptionUtils.hasAnyValidComboSubscription()
                && !ValnorelApp.getInstance().getPrefs().getBoolean(PREF_AD_SHOWN, false);
    }

    /**
     * True while the ad is due, so the startup gate opens it.
     */
    public static boolean isActive() {
        return canShow();
    }

    public static void markShown() {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // the next canShow already sees true.
        ValnorelApp.getInstance().getPrefs().edit().putBoolean(PREF_AD_SHOWN, true).apply();
    }

    public static void onLaunch() {
        // The ad counts as shown as soon as it is launched, whatever the user then does with it.
        markShown();
    }
}
