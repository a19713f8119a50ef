/*
 * Passes the call id, parsed with Long.parseLong, together with false to ContactServices.n5; a
 * RegistrationException only logs the call state with an !isConfirmed marker.
 */
package valnorel;

public class UnconfirmedSecurityCommand extends CallAwareCommand {

    public UnconfirmedSecurityCommand(Call2 call) {
        super(call);
    }

    @Override
    public void execute() {
        try {
            ContactServices.getInstance().n5(Long.parseLong(call.getId()), false);
        } catch (RegistrationException e) {
            Logger.log("SecurityCheckDialogCreator",
                    "callState=" + call.getState() + " !isConfirmed");
        }

    }

}
