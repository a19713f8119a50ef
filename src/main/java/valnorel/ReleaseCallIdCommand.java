/*
 * Passes the conference id, parsed as a Long, to k9; a RegistrationException is swallowed.
 */
package valnorel;

public class ReleaseCallIdCommand extends TelephonyCommand {
    public final Conference callRecord;

    public ReleaseCallIdCommand(Conference callRecord) {
        this.callRecord = callRecord;
    }

    @Override
    public void execute() {
        try {
            ContactServices.getInstance().k9(Long.valueOf(this.callRecord.getConferenceId()));
        } catch (RegistrationException e) {
        }
    }
}
