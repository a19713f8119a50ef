/*
 * Sends the conference id to ContactServices.k8; a RegistrationException is caught and dropped
 * without being logged.
 */
package valnorel;

public class CallRecoverIdCommand extends TelephonyCommand {

	public final Conference call;
	
	public CallRecoverIdCommand(Conference call) {
		this.call = call;
	}
	
	@Override
	public void execute() {
		try {
			ContactServices.getInstance().k8(Long.valueOf(call.getConferenceId()));
		} catch (RegistrationException e) {
		}
	}

}
