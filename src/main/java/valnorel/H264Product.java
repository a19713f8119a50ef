/*
 * Maps H264 status transitions to listener calls. Becoming valid passes wasNotValid, becoming not
 * valid passes wasValid, and being locked passes wasActive, the last two to onLockChanged.
 */
package valnorel;

public final class H264Product extends ProductStatus {
    /**
     * Constructor
     *
     * @param listener Listener for validity and locking changes
     */
    public H264Product(StatusListener listener) {
        super(listener);
    }

    @Override
    public String getStorageKey() {
        return "h2";
    }

    @Override
    public void onValid() {
        boolean allowChangingState = wasNotValid();
        getStatusListener().onValidityChanged(allowChangingState);
    }

    @Override
    public void onNotValid() {
        boolean allowChangingState = wasValid();
        getStatusListener().onLockChanged(allowChangingState);
    }

    @Override
    public void onLocked() {
        // Unlike ComboPlan, locking here does reach the listener.
        boolean allowChangingState = wasActive();
        getStatusListener().onLockChanged(allowChangingState);
    }
}
