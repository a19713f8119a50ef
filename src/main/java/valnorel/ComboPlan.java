/*
 * Gives the shared status transitions for both combo plans, and subclasses supply only a plan ID
 * and a storage key. Becoming valid notifies the listener and, on a change, records the free trial
 * as used for that plan ID. Becoming not valid notifies a lock change.
 */
package valnorel;

public abstract class ComboPlan extends ProductStatus {
    /**
     * Constructor
     *
     * @param listener Listener for validity and locking changes
     */
    public ComboPlan(StatusListener listener) {
        super(listener);
    }

    @Override
    public void onValid() {
        // The listener is called whatever the flag, but the trial is marked used only when
        // wasNotValid returns true.
        boolean allowChangingState = wasNotValid();
        getStatusListener().onValidityChanged(allowChangingState);
        if (allowChangingState) {
            SubscriptionUtils.markFreeTrialUsed(getPlanId());
        }
    }

    @Override
    public void onNotValid() {
        boolean allowChangingState = wasValid();
        getStatusListener().onLockChanged(allowChangingState);
    }

    @Override
    public void onLocked() {
    }

    public abstract String getPlanId();
}
