/*
 * Turns one message body and a list of destinations into queued conversation rows, then broadcasts
 * a send action to SipMessageReceiver. Each row gets the same body, thread id and timestamp. send
 * simply calls dispatch, which checks its input before writing anything, so a rejected message
 * leaves nothing queued.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;

import com.valnorel.android.msg.transaction.SipMessageReceiver;

/**
 * SipSender is the basic implementation
 * of the sender: it queues the message for every destination
 * and notifies the SipMessageReceiver via a broadcast.
 *
 */
public class SipSender implements MessageSender {

    public final Context context;
    public final String body;
    public final String[] destinations;
    /**
     * 0 when constructed with null; dispatch then rejects the message, just as it does for an
     * empty array.
     */
    public final int destCount; 
    
    /**
     * Set once in the constructor, so a message to three destinations queues three rows with one
     * identical date.
     */
    public long timestamp;
    
    /**
     * Static, so the intent built on the first dispatch, with that call's context, is reused by
     * every later instance.
     */
    public static Intent sendIntent;
    
    public final long threadId;

    public SipSender(Context context, String[] destinations, String body, long threadId) {
        this.context = context;
        this.body = body;
        
        if (destinations != null) {
            destCount = destinations.length;
            this.destinations = new String[destCount];
            // Copied so that later writes into the caller's array don't change who receives the
            // message.
            System.arraycopy(destinations, 0, this.destinations, 0, destCount);
        } else {
            destCount = 0;
            this.destinations = null;
        }

        timestamp = System.currentTimeMillis();
        this.threadId = threadId;
    }

    public final void dispatch() throws GeneralException {
        
        if (body == null || destCount == 0) {
            throw new GeneralException("Null message body or dest.");
        }

        if (destinations == null) {
            throw new GeneralException("Null dest array.");
        }
        
        for (int i = 0; i < destCount; i++) {
            ConversationColumns.addMessage(
                    context.getContentResolver(), ConversationColumns.queuedUri,
                            destinations[i], body, timestamp, 
                            true, threadId);
        }

        if (sendIntent == null) {
            sendIntent = new Intent(
                    "com.valnorel.android.msg.transaction.SEND_MESSAGE",
                    null, context, SipMessageReceiver.class);
        }

        context.sendBroadcast(sendIntent);
    }

    /**
     * Dispatches the SIP specific message.
     * 
     * @throws GeneralException if the message cannot be sent
     */
    @Override
    public void send() throws GeneralException {
        dispatch();
    }
}
