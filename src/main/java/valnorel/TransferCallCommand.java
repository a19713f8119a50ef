/*
 * Passes the call id and target to ContactServices.c2, then marks the pending transfer deferred
 * with that target; on RegistrationException the transfer is failed instead.
 */
package valnorel;

public class TransferCallCommand extends CallAwareCommand {
	public final String target;

	public TransferCallCommand(Call2 call, String target) {
		super(call);
		this.target = target;
	}

	@Override
	public void execute() {
		try {
		    ContactServices.getInstance().c2(Long.valueOf(call.getId()), target);
			CallTransfer pendingTransfer = call.getPendingAction();
			pendingTransfer.markDeferred(target);
		} catch (RegistrationException e) {
			call.getPendingAction().failTransfer("Call transfer failed");
		}
	}
}
