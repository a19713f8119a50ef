/*
 * Tracks whether the app is paused while the call state is 3, driven by visibility changes.
 * attachCallManager must run first: it stores the CallManager2 and registers the tracker with it
 * and with ListenerRegistry2. tearDown undoes those registrations and resets the state. Visibility
 * changes are ignored unless a manager is attached and its call state is 3.
 */
package valnorel;

public class PauseResumeTracker implements CallManager2.CallSettingsListener, CallManager2.CallStateListener, ListenerRegistry2.Listener {

    public static PauseResumeTracker instance;
    public CallManager2 callManager;
    public boolean paused = false;

    public static PauseResumeTracker getInstance() {
        if (instance == null) {
            instance = new PauseResumeTracker();
        }
        return instance;
    }

    public void attachCallManager(CallManager2 callManager2) {
        this.callManager = Preconditions2.checkNotNull(callManager2);
        callManager2.addListener((CallManager2.CallSettingsListener) this);
        callManager2.addListener((CallManager2.CallStateListener) this);
        ListenerRegistry2.getInstance().addListener(this);
    }

    public void tearDown() {
        ListenerRegistry2.getInstance().removeListener(this);
        // Needs an earlier attachCallManager. With no manager stored, this dereferences null after
        // the registry removal has already happened.
        callManager.removeListener((CallManager2.CallSettingsListener) this);
        callManager.removeListener((CallManager2.CallStateListener) this);
        clear();
    }

    public final void clear() {
        this.callManager = null;
        this.paused = false;
    }

    public final void onResume() {
        this.paused = false;
        // shouldSuppress returns false for every token, so isPauseSuppressed returns false and
        // onResume and onPause only set the flag.
        if (isPauseSuppressed((SuppressionToken) null)) {
            throw null;
        }
    }

    public final void onPause() {
        this.paused = true;
        if (isPauseSuppressed((SuppressionToken) null)) {
            throw null;
        }
    }

    @Override
    public void onIncomingCall(int previousState, int state, Call2 call2) {
    }

    public void onAppVisibilityChanged(boolean z) {
        CallManager2 callManager2 = this.callManager;
        if (callManager2 == null || callManager2.getCallState() != 3) {
            return;
        }
        if (z) {
            onResume();
        } else {
            onPause();
        }
    }

    @Override
    public void onStateChange(int previousState, int state, CallManager callManager) {
    }

    public static boolean isPauseSuppressed(SuppressionToken suppressionToken) {
        if (shouldSuppress(suppressionToken)) {
            throw null;
        }
        return false;
    }

    public static boolean shouldSuppress(SuppressionToken suppressionToken) {
        return false;
    }

    /**
     * Empty type taken by the suppression checks; the calls shown pass null.
     */
    public class SuppressionToken {
    }
}
