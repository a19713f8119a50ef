/*
 * Passes the call id to ContactServices.h7 and hands the returned new call id, as a string, to the
 * pending transfer's completeTransfer.
 */
package valnorel;

public class TransferAcceptCommand extends CallAwareCommand {

    public TransferAcceptCommand(Call2 call) {
        super(call);
    }

    @Override
    public void execute() {
        try {
            long newCallId = ContactServices.getInstance().h7(Long.valueOf(call.getId()));
            CallTransfer pendingTransfer = call.getPendingAction();
            pendingTransfer.completeTransfer(String.valueOf(newCallId));

            if (LogFlags.isDebugLogging()) {
                Logger.log("TransferAccept", "newCallId " + newCallId);
            }
        } catch (RegistrationException ex) {
            // Failures are logged every time, unlike the success message, which appears only with
            // debug logging.
            Logger.log("TransferAccept", "WrapperException " + ex + "");
        }
    }
}
