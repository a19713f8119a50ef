package valnorel;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.valnorel.android.msg.transaction.SipMessageReceiver;
import com.valnorel.android.msg.transaction.SipMessageStatusReceiver;

/**
 * SmsMessageSender sends an already stored message to the contact of its thread.
 *
 */
public class SmsMessageSender extends SipSender {

    public static final String[] contactIdProjection = {"contact_id"};
    public long contactId;
    public Uri uri;

    /**
     * Instantiates a new sender for the message at the given uri.
     */
    public SmsMessageSender(Context context, String body, long threadId, Uri uri) {
        // Passes null destinations, so the inherited dispatch would always throw. This class
        // overrides send and delivers to the thread's contact instead.
        super(context, null, body, threadId);
        this.uri = uri;
        loadContactId(context, threadId);
    }

    /**
     * Uses the last row returned. contactId stays 0 when the query returns null or no rows.
     */
    public final void loadContactId(Context context, long threadId) {
        Cursor cursor = context.getContentResolver().query(
                ContentUris.withAppendedId(ThreadColumns.threadsUri, threadId),
                contactIdProjection,
                null, null, null
        );

        if (cursor == null) {
            return;
        }

        try {
            if (!cursor.moveToLast()) {
                return;
            }
            contactId = cursor.getLong(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Moves the message to the outbox and hands it over for sending, with
     * pending intents for the sent and status reports.
     */
    @Override
    public void send() throws GeneralException {
        // Only the body is checked here, because this sender has no destination list.
        if (body == null) {
            throw new GeneralException(
                    "Null message body or have multiple destinations.");
        }

        // Move the message into the outbox (type 4).
        if (!ConversationColumns.moveMessageToFolder(context, this.uri, 4, 0)) {
            throw new GeneralException(
                    "SmsMessageSender.sendMessage: couldn't move message to outbox: " + this.uri);
        }

        Uri requestUri1 = this.uri.buildUpon().build();
        Uri requestUri2 = this.uri.buildUpon().build();

        // Clone the uri using buildUpon as we will be sending it on 2 different Intents
        Intent msg = new Intent(
                "com.valnorel.android.msg.transaction.MESSAGE_SENT",
                                requestUri2, context, SipMessageReceiver.class);
        Intent intent = new Intent(
                "com.valnorel.android.msg.transaction.SipMessageStatusReceiver.MESSAGE_STATUS_RECEIVED",
                requestUri1, context, SipMessageStatusReceiver.class);
        // The request codes 0 and 1 keep the two pending intents distinct. This one is mutable, so
        // whoever fires it can add extras.
        PendingIntent deliveryPendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_MUTABLE);

        PendingIntent sentPendingIntent = PendingIntent.getBroadcast(
                context, 1, msg, PendingIntent.FLAG_IMMUTABLE );

        // contactId may still be 0 if the thread lookup found nothing.
        ContactServices.getInstance().sendSipMessage(contactId, body, sentPendingIntent, deliveryPendingIntent);
    }
}
