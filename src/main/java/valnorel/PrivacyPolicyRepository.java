package valnorel;

import androidx.lifecycle.LiveData;

/**
 * Repository for privacy policy data.
 * <p>
 * Provides access to the newest privacy policy version,
 * as well as storage of the locally saved policy information and
 * app version metadata.
 */
public interface PrivacyPolicyRepository {

    /**
     * Returns LiveData holding the newest privacy policy info.
     *
     * @return LiveData containing the latest {@link PrivacyPolicyInfo}
     */
    LiveData<PrivacyPolicyInfo> getNewestPolicyLive();

    /**
     * Updates the stored privacy policy info.
     *
     * @param privacyPolicyInfo the new privacy policy info to store
     */
    void updatePolicy(PrivacyPolicyInfo privacyPolicyInfo);

    /**
     * Retrieves the privacy policy info stored locally.
     *
     * @return the currently stored {@link PrivacyPolicyInfo}
     */
    PrivacyPolicyInfo getStoredPolicy();

    /**
     * Saves the last known version code of the application.
     *
     * @param versionCode the version code to store
     */
    void saveLastVersionCode(int versionCode);

    /**
     * Retrieves the version code of the currently running application.
     *
     * @return current application version code
     */
    int getCurrentVersionCode();

    /**
     * Retrieves the last saved version code of the application.
     *
     * @return previously saved version code
     */
    int getLastVersionCode();

    /**
     * Returns the application's install flag used by the version check.
     *
     * @return the flag value
     */
    boolean isUpgradeInstall();
}
