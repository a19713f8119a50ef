/*
 * Tracks one transfer of a call through an integer state that each method sets or checks.
 * startTransfer stores the target number and display name and sets 1. markDeferred sets 2,
 * failTransfer sets 3, finish sets 4 (only from 1 or 4), markCompleted sets 5, and reset returns
 * to 0. completeTransfer acts only in state 1, building a copy of the call with the new id and the
 * stored target and routing it through RingingState. startTransfer and reset both notify the
 * shared CallManager.
 */
package valnorel;

public class CallTransfer {
    public final Call2 call;
    public String number;
    public String displayName;
    public String transferCause;
    public String failureReason;
    public int state = 0;

    public interface TransferCallback {
        void onTransferRequest(Call2 transferredCall);
    }

    public CallTransfer(Call2 call) {
        this.call = call;
    }

    public void startTransfer(String number, String displayName) {
        this.number = number;
        this.displayName = displayName;
        this.state = 1;
        CallManager.getInstance().notifyObserversCall(call);
    }

    public void failTransfer(String transferCause) {
        // A null cause is rejected before the state changes, so a failed transfer always carries a
        // cause.
        if (transferCause == null) {
            throw new IllegalArgumentException("Missing cause for call transfer failed");
        }
        this.state = 3;
        this.transferCause = transferCause;
    }

    /**
     * Does nothing unless the state is still 1 from startTransfer, so a deferred, failed, finished
     * or completed transfer is never re-rung.
     */
    public void completeTransfer(String transferId) {
        if (state != 1) {
            return;
        }
        // The copy takes the number and display name stored by startTransfer.
        Call2 transferredCall = call.copyWithIds(transferId, number, displayName);
        new RingingState().handleCall(CallManager.getInstance(), transferredCall);
    }

    public void markDeferred(String reason) {
        this.failureReason = reason;
        this.state = 2;
    }

    public void finish() {
        // Only a started (1) or already finished (4) transfer ends in 4; from 0, 2, 3 or 5 the
        // call changes nothing.
        if (state == 1 || state == 4) {
            this.state = 4;
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getState() {
        return state;
    }

    public void markCompleted() {
        this.state = 5;
    }

    public String getTransferCause() {
        return transferCause;
    }

    public String getFailureReason() {
        return failureReason;
    }

    /**
     * Observers are notified before the fields are cleared; transferCause is left as it was.
     */
    public void reset() {
        this.state = 0;
        CallManager.getInstance().notifyManagerChanged();
        this.failureReason = null;
        this.number = null;
        this.displayName = null;
    }
}
