/*
 * Passes the call id, converted to a Long, to ContactServices.b9 and ignores any
 * RegistrationException.
 */
package valnorel;

public class CallRejectIdCommand extends CallAwareCommand {

    public CallRejectIdCommand(Call2 call) {
        super(call);
    }

    @Override
    public void execute() {
        try {
            ContactServices.getInstance().b9(Long.valueOf(call.getId()));
        } catch (RegistrationException e) {
        }
    }
}
