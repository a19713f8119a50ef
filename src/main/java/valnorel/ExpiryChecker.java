/*
 * Reads a value for an account from ContactServices and checks it against a 10-minute limit, but
 * only for accounts with push notifications enabled. ProxyConfigurator also uses
 * REFRESH_INTERVAL_SECONDS as the registration expiry.
 */
package valnorel;

import java.util.concurrent.TimeUnit;

public final class ExpiryChecker {
    /**
     * 720 hours is 2592000 seconds, which fits in an int.
     */
    public static final int REFRESH_INTERVAL_SECONDS = ((int) TimeUnit.HOURS.toSeconds(720));
    /**
     * 10 minutes is 600 seconds.
     */
    public static final int STALE_THRESHOLD_SECONDS = ((int) TimeUnit.MINUTES.toSeconds(10));
    public long accountId;
    public AccountBase account;
    public ContactServices database = ContactServices.getInstance();

    public ExpiryChecker(long j, AccountBase accountBase) {
        this.accountId = j;
        this.account = accountBase;
    }

    /**
     * A RegistrationException becomes 0, which isStale treats as stale.
     */
    public final int queryValueOrZero(long j) {
        try {
            return queryValue(j);
        } catch (RegistrationException unused) {
            return 0;
        }
    }

    public final int queryValue(long j) throws RegistrationException {
        return this.database.x5(j);
    }

    /**
     * Zero or negative counts as stale, and so does anything above 600. For example, 300 is fresh
     * and 601 is stale.
     */
    public final boolean isStale(int i) {
        if (i <= 0) {
            return true;
        }
        return i > STALE_THRESHOLD_SECONDS;
    }

    public void validate() {
        if (this.account.isEnablePushNotification()) {
            // The result of the staleness check is not used.
            isStale(queryValueOrZero(this.accountId));
        }
    }
}
