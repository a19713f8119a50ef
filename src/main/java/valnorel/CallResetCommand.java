/*
 * Sends the call id and the value 21 to ContactServices.d5; the pending transfer is marked
 * completed and reset only if that call succeeds.
 */
package valnorel;

public class CallResetCommand extends CallAwareCommand {

	public CallResetCommand(Call2 call) {
		super(call);
	}

	@Override
	public void execute() {
		try {
			ContactServices.getInstance().d5(Long.valueOf(call.getId()), 21);
			CallTransfer transfer = call.getPendingAction();
            transfer.markCompleted();
			transfer.reset();
		} catch (RegistrationException ex) {
		}
	}
}
