/*
 * Gives the registry one view of an account, which is its engine-side SIP state. The nested status
 * enum has only the IDLE value, used for the registry's state.
 */
package valnorel;

/**
 * One registered account as the account registry holds it: the wrapper around the engine state
 * ({@link SipUserAccount}) of a stored {@link AccountRecord}. {@link KeepAliveAccount} is the
 * implementation that {@link AccountManager} adds to the registry.
 */
public interface Account {

    /**
     * State of the registry as a whole ({@link AccountRegistry#getState()}).
     */
    enum AccountStatus {
        IDLE
    }

    /**
     * The engine-side state of this account.
     */
    SipUserAccount getUserAccount();
}
