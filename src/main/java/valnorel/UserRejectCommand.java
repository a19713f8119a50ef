/*
 * Marks the media as started and passes the call id to ContactServices.c0. Whether or not that
 * call succeeds, it then moves the call to ReleasedState on the shared CallManager.
 */
package valnorel;

public class UserRejectCommand extends CallAwareCommand {

    public UserRejectCommand(Call2 call) {
        super(call);
    }

    @Override
    public void execute() {
        try {
            call.setMediaStarted(true);
            if (LogFlags.isDebugLogging()) {
                Logger.log("UserReject",
                        "execute - callReject" + "\n" + "call.getId()=" + call.getId());
            }
            ContactServices.getInstance().c0(Long.valueOf(call.getId()));
        } catch (RegistrationException e) {
            // The failure is logged only when tracing is on; otherwise the exception is dropped.
            if (LogFlags.isTracingLogging()) {
                Logger.log("UserReject", "execute callReject " + e.getMessage());
            }
        } finally {
            // Placed in finally so the call is released even when c0 throws RegistrationException.
            ReleasedState releasedState = new ReleasedState();
            releasedState.handleCall(CallManager.getInstance(), call);
        }
    }
}
