/*
 * Fetches a value from the native engine on execute and stores it as a ConferenceId, which other
 * threads read through getCallInfo.
 */
package valnorel;

public class CallInfoCommand extends TelephonyCommand {
    public ConferenceId callInfo;
    public final Object lock = new Object();

    @Override
    public void execute() {
        synchronized (this.lock) {
            // The result of k5 is converted to its decimal string before it is wrapped.
            this.callInfo = new ConferenceId(String.valueOf(ContactServices.getInstance().k5()));
        }
    }

    /**
     * Returns null until execute has run at least once. The shared lock keeps the read consistent
     * with a concurrent execute.
     */
    public ConferenceId getCallInfo() {
        ConferenceId conferenceId;
        synchronized (this.lock) {
            conferenceId = this.callInfo;
        }
        return conferenceId;
    }
}
