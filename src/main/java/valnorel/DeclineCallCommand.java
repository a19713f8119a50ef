/*
 * Passes the conference id, parsed as a Long, to l0; a RegistrationException is swallowed and the
 * command ends.
 */
package valnorel;

public class DeclineCallCommand extends TelephonyCommand {
    public final Conference callRecord;

    public DeclineCallCommand(Conference callRecord) {
        this.callRecord = callRecord;
    }

    @Override
    public void execute() {
        try {
            ContactServices.getInstance().l0(Long.valueOf(this.callRecord.getConferenceId()));
        } catch (RegistrationException e) {
        }
    }
}
