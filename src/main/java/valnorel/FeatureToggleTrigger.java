/*
 * When the invalid combo subscription flag is set, shows the subscription dialog and then clears
 * the flag.
 */
package valnorel;

import android.app.Activity;

public class FeatureToggleTrigger implements ActivityTrigger {
    @Override
    public void trigger(Activity activity) {
        if (SubscriptionUtils.isComboSubsInvalid()) {
            SubscriptionUtils.showSubscriptionDialog(activity);
            SubscriptionUtils.setComboSubsInvalid(false);
        }
    }
}
