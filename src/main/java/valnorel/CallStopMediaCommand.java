/*
 * Clears pending DTMF input on the account's handler, and does nothing when the call has no
 * account.
 */
package valnorel;

public class CallStopMediaCommand extends CallAwareCommand {

    public CallStopMediaCommand(Call2 call) {
        super(call);
    }

    @Override
    public void execute() {
        SipUserAccount account = call.getAccount();
        if (account == null) {
            return;
        }
        account.getDtmfHandler().clearPending();
    }
}
