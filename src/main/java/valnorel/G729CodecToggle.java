/*
 * When the product becomes valid, this turns the G729 setting on in the database, marks it active
 * when the flag is true, and reloads accounts. On lock it turns the setting off, unless the
 * online-status flag is active.
 */
package valnorel;

public class G729CodecToggle implements StatusListener {
    @Override
    public void onValidityChanged(boolean isNotValid) {
        // The setting is enabled whatever the flag; the flag decides only whether it is also made
        // active.
        ValnorelDatabase.getInstance().setG729Enabled(true);
        if (isNotValid) {
            ValnorelDatabase.getInstance().setG729Active(true);
        }
        PhoneUtils.reloadAccounts();
    }

    @Override
    public void onLockChanged(boolean isLocked) {
        if (FeatureFlags2.isOnlineStatusActive()) {
            return;
        }
        ValnorelDatabase.getInstance().setG729Enabled(false);
    }
}
