/*
 * Sends the conference id to ContactServices.k7 and ignores a RegistrationException raised by that
 * call.
 */
package valnorel;

public class CallHoldIdCommand extends TelephonyCommand {



	public final Conference call;
	
	public CallHoldIdCommand(Conference call) {
		this.call = call;
	}
	
	@Override
	public void execute() {
		try {
		    ContactServices.getInstance().k7(Long.valueOf(call.getConferenceId()));
		} catch (RegistrationException e) {
		}
		
	}
}
