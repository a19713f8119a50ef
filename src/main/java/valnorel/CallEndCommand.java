/*
 * Asks NativeBridge to disable video for the call's id; a RegistrationException is swallowed.
 */
package valnorel;

public class CallEndCommand extends CallAwareCommand {

    public CallEndCommand(Call2 call) {
        super(call);
    }

    @Override
    public void execute() {
        try {
            NativeBridge.getInstance().disableVideo(Long.valueOf(call.getId()));
        } catch (RegistrationException e) {
        }
    }
}
