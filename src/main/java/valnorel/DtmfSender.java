/*
 * Queues DTMF digits and sends them one at a time through the subclass's sendDigit, the subclass
 * being picked by create from the DTMF mode. The head of the queue is the digit currently being
 * sent: queueDigit sends at once only when the queue is empty, and dispatchNext removes the head
 * and sends the next one. Every queue change happens while holding lock.
 */
package valnorel;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class DtmfSender {

    public final AbstractAccountSession client;
    public final Object lock = new Object();
    public final LinkedBlockingQueue<Character> digitQueue = new LinkedBlockingQueue<>();

    public DtmfSender(AbstractAccountSession client) {
        this.client = client;
    }

    public static DtmfSender create(AbstractAccountSession client, DtmfMode dtmfType) {
        // Any mode other than inband yields the outband sender.
        if (dtmfType.equals(DtmfMode.E_DTMF_MEDIA_INBAND)) {
            return new InbandDtmfSender(client);
        } else {
            return new OutbandDtmfSender(client);
        }
    }

    /**
     * Call once the current digit is done; with queue [1, 2] it drops 1 and sends 2.
     */
    public void dispatchNext() throws RegistrationException {
        synchronized (lock) {
            digitQueue.poll();
            if (!digitQueue.isEmpty()) {
                Character pending = digitQueue.peek();
                if (pending != null) {
                    sendDigit(pending);
                }
            }
        }
    }

    public void clearPending() {
        synchronized (lock) {
            digitQueue.clear();
        }
    }

    /**
     * The digit is sent before being queued, so it stays at the head until dispatchNext removes
     * it.
     */
    public void queueDigit(final char digit) throws InterruptedException, RegistrationException {
        synchronized (lock) {
            if (digitQueue.isEmpty()) {
                sendDigit(digit);
            }
            digitQueue.put(digit);
        }
    }

    public abstract void sendDigit(char digit) throws RegistrationException;
}
