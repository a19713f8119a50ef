/*
 * Sends each digit in-band through the session's h3 call after converting it with
 * PacketUtils.toDtmfCode.
 */
package valnorel;

public class InbandDtmfSender extends DtmfSender {

    public InbandDtmfSender(AbstractAccountSession client) {
        super(client);
    }

    @Override
    public void sendDigit(char digit) {
        // RegistrationException is caught here, so this sendDigit never throws it.
        try {
            client.h3(PacketUtils.toDtmfCode(digit));
        } catch (RegistrationException e) {
            // ignore
        }
    }

    @Override
    public String toString() {
        return "InbandDTMFSender{" +
                '}';
    }
}
