/*
 * Conference state with id 9: it marks the call, notifies call listeners about it, then signals a
 * manager change.
 */
package valnorel;

public class ConferenceState implements CallHandler {

    @Override
    public int getId() {
        return 9;
    }

    @Override
    public void handleCall(CallManager callManager, Call2 call) {
        call.setState(this);
        callManager.notifyListenersOfCall(call);
        callManager.notifyManagerChanged();
    }
}
