/*
 * Persisted three-state status for a product, NOT_VALID, VALID or LOCKED, stored as an integer
 * preference under the subclass's storage key. The constructor loads the stored value. Each change
 * writes through persistStatus, runs the subclass hook, then notifyChanged broadcasts an update
 * and copies status into cachedStatus. Because cachedStatus is refreshed only there, the was*
 * methods report the state before the most recent change. LOCKED is sticky: setValid and
 * setNotValid ignore it, and only unlock leaves it.
 */
package valnorel;

import com.valnorel.android.billing.v3.product.ProductUpdatedReceiver;
import com.valnorel.android.phone.ValnorelApp;

public abstract class ProductStatus {

    /**
     * Current state, normally one of the Status constants. toString shows any other stored value
     * as Unknown status.
     */
    public int status;
    /**
     * The state as of construction or the last notifyChanged.
     */
    public int cachedStatus;
    public final StatusListener listener;

    public ProductStatus(StatusListener listener) {
        this.listener = listener;
        // getStorageKey is called from this constructor, before a subclass's own fields are
        // initialised, so its result can't rely on them. A missing value reads as NOT_VALID.
        try {
            status = new IntegerPreference(ValnorelApp.getInstance().getPrefs(), getStorageKey())
                    .getValue(Status.NOT_VALID)
                    .intValue();
        } catch (CryptoException e) {
            status = Status.NOT_VALID;
        } finally {
            cachedStatus = status;
        }
    }

    public void setNotValid() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProductStatus", "setNotValid - current status : " + toString());
        }
        // A locked product stays locked: no write, hook or broadcast happens.
        if (status == Status.LOCKED) {
            return;
        }

        // If the write fails, status stays unchanged, but onNotValid and the broadcast still run.
        persistStatus(Status.NOT_VALID);
        onNotValid();
        notifyChanged();
    }

    public void setValid() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProductStatus", "setValid - current status : " + toString());
        }
        if (status == Status.LOCKED) {
            return;
        }

        markValid();
        notifyChanged();
    }

    /**
     * Unlike setValid and setNotValid, locking applies from any state.
     */
    public void lock() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProductStatus", "lock - current status : " + toString());
        }
        persistStatus(Status.LOCKED);
        onLocked();
        notifyChanged();
    }

    /**
     * Moves to VALID from any state, LOCKED included.
     */
    public void unlock() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ProductStatus", "unlock - current status : " + toString());
        }
        markValid();
        notifyChanged();
    }

    public abstract String getStorageKey();

    public abstract void onLocked();

    public abstract void onValid();

    public abstract void onNotValid();

    @Override
    public String toString() {
        return status == Status.LOCKED ? "LOCKED" :
                status == Status.NOT_VALID ? "NOT VALID" :
                        status == Status.VALID ? "VALID" : "Unknown status";
    }

    public boolean isNotValid() {
        return status == Status.NOT_VALID;
    }

    public boolean wasNotValid() {
        return cachedStatus == Status.NOT_VALID;
    }

    public boolean wasValid() {
        return cachedStatus == Status.VALID;
    }

    /**
     * True for the two known non-locked states. An unknown stored value is neither active nor
     * locked.
     */
    public boolean isActive() {
        return status == Status.VALID || status == Status.NOT_VALID;
    }

    public boolean wasActive() {
        return cachedStatus == Status.VALID || cachedStatus == Status.NOT_VALID;
    }

    public boolean isLocked() {
        return status == Status.LOCKED;
    }

    public boolean isValid() {
        return status == Status.VALID;
    }

    /**
     * Runs after the status update, so the broadcast and cachedStatus both see the new value.
     */
    public final void notifyChanged() {
        ProductUpdatedReceiver.notifyProductUpdated();
        cachedStatus = status;
    }

    public final void markValid() {
        persistStatus(Status.VALID);
        onValid();
    }

    /**
     * Skips the write when the value is unchanged. status changes only after the preference write
     * succeeds, so on a failed write memory still matches storage.
     */
    public final void persistStatus(int newStatus) {
        if (status == newStatus) {
            return;
        }
        try {
            new IntegerPreference(
                    ValnorelApp.getInstance().getPrefs(),
                    getStorageKey()
            ).setValue(newStatus);
            status = newStatus;
        } catch (CryptoException e) {
            // the status stays unchanged if it can't be stored
        }
    }

    public StatusListener getStatusListener() {
        return listener;
    }

    private interface Status {
        int NOT_VALID = 1;
        int VALID = 2;
        int LOCKED = 3;
    }
}
