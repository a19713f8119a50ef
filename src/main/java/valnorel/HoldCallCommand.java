/*
 * Sends the call's numeric id to c1; a RegistrationException is swallowed.
 */
package valnorel;

public class HoldCallCommand extends CallAwareCommand {
    public HoldCallCommand(Call2 call2) {
        super(call2);
    }

    @Override
    public void execute() {
        try {
            ContactServices.getInstance().c1(Long.valueOf(this.call.getId()));
        } catch (RegistrationException e) {
        }
    }
}
