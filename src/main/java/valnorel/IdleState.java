/*
 * Idle state with id 1: it marks the call, removes it from the manager, then announces the change.
 */
package valnorel;

public class IdleState implements CallHandler {

    @Override
    public int getId() {
        return 1;
    }

    @Override
    public void handleCall(CallManager callManager, Call2 call) {
        call.setState(this);
        callManager.removeCall(call);
        callManager.notifyManagerChanged();
    }

}
