/*
 * Links two calls through the native engine by their numeric ids, then records the other call's
 * number on this call's pending action.
 */
package valnorel;

public class ConnectCallsCommand extends CallAwareCommand {
    public final Call2 otherCall;

    public ConnectCallsCommand(Call2 call2, Call2 otherCall) {
        super(call2);
        this.otherCall = otherCall;
    }

    @Override
    public void execute() {
        try {
            ContactServices.getInstance().l3(Long.valueOf(this.call.getId()), Long.valueOf(this.otherCall.getId()));
            // Skipped when l3 throws a RegistrationException, because control jumps straight to
            // the empty catch.
            this.call.getPendingAction().markDeferred(this.otherCall.getNumber());
        } catch (RegistrationException e) {
        }
    }
}
