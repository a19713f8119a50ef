/*
 * Passes the conference id, as a Long, to ContactServices.k6 and ignores any RegistrationException
 * it throws.
 */
package valnorel;

public class CallAnswerIdCommand extends TelephonyCommand {
    public final Conference call;

    public CallAnswerIdCommand(Conference call) {
        this.call = call;
    }

    @Override
    public void execute() {
        try {
            ContactServices.getInstance().k6(Long.valueOf(call.getConferenceId()));
        } catch (RegistrationException e) {
        }
    }
}
