/*
 * Passes the conference id and the call id, both parsed as Long, to l1; a RegistrationException
 * ends the command silently.
 */
package valnorel;

public class MergeCallCommand extends TelephonyCommand {
    public final Conference callRecord;
    public final Call2 call;

    public MergeCallCommand(Conference conference, Call2 call2) {
        this.callRecord = conference;
        this.call = call2;
    }

    @Override
    public void execute() {
        try {
            ContactServices.getInstance().l1(Long.valueOf(this.callRecord.getConferenceId()), Long.valueOf(this.call.getId()));
        } catch (RegistrationException e) {
        }
    }
}
