/*
 * Sends each digit out of band on the foreground call through the session's c5 call.
 */
package valnorel;

public class OutbandDtmfSender extends DtmfSender {

    public OutbandDtmfSender(AbstractAccountSession client) {
        super(client);
    }

    @Override
    public void sendDigit(char digit) throws RegistrationException {
        Call2 call = CallManager.getInstance().getForegroundCall();
        // With no foreground call the digit is dropped without any error.
        if (call != null) {
            long callId = Long.parseLong(call.getId());
            client.c5(callId, PacketUtils.toDtmfCode(digit));
        }
    }

    @Override
    public String toString() {
        return "OutbandDTMFSender{" +
                '}';
    }
}
