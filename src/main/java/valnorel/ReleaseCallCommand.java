/*
 * Releases a call: media is marked stopped, v8 gets the numeric id, and ReleasedState is applied
 * in finally whether or not v8 succeeded.
 */
package valnorel;

public class ReleaseCallCommand extends CallAwareCommand {
    public ReleaseCallCommand(Call2 call) {
        super(call);
    }

    @Override
    public void execute() {
        try {
            call.setMediaStarted(false);
            ContactServices.getInstance().v8(Long.valueOf(call.getId()));
        } catch (RegistrationException e) {
        } finally {
            // This also runs when parsing the id throws, before that exception propagates.
            new ReleasedState().handleCall(CallManager.getInstance(), call);
        }
    }
}
