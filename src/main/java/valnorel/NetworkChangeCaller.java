package valnorel;

import com.valnorel.android.phone.PollEventsService;

public class NetworkChangeCaller {

    /**
     * Notified before and after the native network change call.
     */
    public interface Listener {
        void onNetworkChangeStart();

        void onNetworkChangeEnd();
    }

    public Listener listener;

    /**
     * Creates an external activator to perform a safe and valid native
     * {@link NetworkChangeCaller#notifyNetworkChanged()} call
     *
     * @param listener used for listening network change start and end
     */
    public NetworkChangeCaller(Listener listener) {
        this.listener = listener;
    }


    /**
     * Synchronized so start and end callbacks of two changes never interleave; nothing happens
     * while the poll service is stopped.
     */
    public final synchronized void notifyChange() {
        if (!PollEventsService.isRunning()) {
            return;
        }

        listener.onNetworkChangeStart();
        NetworkChangeCaller.this.notifyNetworkChanged();
        listener.onNetworkChangeEnd();
    }

    public void requestNetworkChange() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("NetworkChangeCaller", "addNetworkChangeRequest");
        }
        notifyChange();
    }

    /**
     * calls native networkChanged() function in order to correctly treat
     * network switch
     */
    public final void notifyNetworkChanged() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("NetworkChangeCaller", "networkChanged()");
        }
        SipNativeEngine engine = ContactServices.getInstance();

        try {
            // Engine failures are only logged; the end callback still runs.
            engine.w9();
        } catch (RegistrationException e) {
            Logger.log("NetworkChangeCaller",
                    "networkChanged - " + e.getMessage());
        }
    }
}
