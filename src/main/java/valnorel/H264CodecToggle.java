package valnorel;

/**
 * When the product becomes valid, this turns the H264 setting on, marks it active when the flag is
 * true, and reloads accounts. On lock it turns the setting off, unless the online-status flag is
 * active.
 */
public class H264CodecToggle implements StatusListener {
    @Override
    public void onValidityChanged(boolean isLocked) {
        // The setting is enabled whatever the flag; the flag decides only whether it is also made
        // active.
        ValnorelDatabase.getInstance().setH264Enabled(true);
        if (isLocked) {
            ValnorelDatabase.getInstance().setH264Active(true);
        }
        PhoneUtils.reloadAccounts();
    }

    @Override
    public void onLockChanged(boolean isLocked) {
        if (FeatureFlags2.isOnlineStatusActive()) {
            return;
        }
        ValnorelDatabase.getInstance().setH264Enabled(false);
    }
}
