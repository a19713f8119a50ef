package valnorel;

/**
 * Terminated-state handler that marks the call before delegating to the base handler.
 */
public class BusyCallHandler extends AbstractTerminatedState {
    @Override
    public void handleCall(CallManager callManager, Call2 call) {
        // A null call or a conference is ignored, so the base handler never runs for it.
        if (call == null) {
            return;
        }

        if (call.isConference()) {
            return;
        }

        call.setLocalOnHold(true);
        super.handleCall(callManager, call);
    }
}
