/*
 * Reacts to the status callbacks of the push subscriptions by reloading accounts or turning push
 * off.
 */
package valnorel;

/**
 * A push subscription that becomes valid re-registers the accounts so that push is used; one that
 * is lost turns push off unless a combo subscription still covers it.
 */
public class PushSubscriptionToggle implements StatusListener {
    @Override
    public void onValidityChanged(boolean isNotValid) {
        // Accounts are reloaded only when true is passed; false does nothing.
        if (isNotValid) {
            PhoneUtils.reloadAccounts();
        }
    }

    @Override
    public void onLockChanged(boolean isLocked) {
        // Push is turned off only when locked and when neither a regular nor a combo subscription
        // is still valid.
        if (isLocked && !SubscriptionUtils.hasAnyValidSubscription()
                && !SubscriptionUtils.hasAnyValidComboSubscription()) {
            PushHelper.disablePush();
        }
    }
}
