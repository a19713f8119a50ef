/*
 * Abstract call state with id 6: it sets itself on the call, then asks the manager to refresh that
 * call.
 */
package valnorel;

public abstract class AbstractTerminatedState implements CallHandler {

    @Override
    public int getId() {
        return 6;
    }

    @Override
    public void handleCall(CallManager callManager, Call2 call) {
        call.setState(this);
        callManager.refreshCall(call);
    }

}
