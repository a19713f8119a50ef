/*
 * Queues one DTMF digit on the handler of the call's account; a call without an account sends
 * nothing.
 */
package valnorel;

public class SendDtmfCommand extends CallAwareCommand {
    public final char digit;

    public SendDtmfCommand(Call2 call2, char c) {
        super(call2);
        this.digit = c;
    }

    @Override
    public void execute() {
        SipUserAccount account = this.call.getAccount();
        if (account != null) {
            DtmfSender dtmfHandler = account.getDtmfHandler();
            try {
                // An interruption or a RegistrationException while queuing ends the command
                // without a retry or rethrow.
                dtmfHandler.queueDigit(this.digit);
            } catch (InterruptedException e) {
            } catch (RegistrationException e) {
            }
        }
    }
}
