/*
 * Holds static helpers only. log builds one multi-line string and hands it to Logger in a single
 * call. Each create method returns a new Intent without starting it, so the caller decides how to
 * launch it. createMessageIntent builds its intent from the app context, which is why it adds
 * FLAG_ACTIVITY_NEW_TASK.
 */
package valnorel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Intent helpers: writes an intent's content to the log, and builds the intents that the call
 * log, the conversation list and the contacts tab start.
 */
public final class IntentLogger
{
    private static final String TAG = "IntentLogger";

    private IntentLogger()
    {
    }

    /**
     * The intent's action, data and every extra, one a line; a null intent is logged as such.
     */
    public static void log(Intent intent)
    {
        if (intent == null) {
            Logger.log(TAG, "intent=null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Appending null writes the text "null", so an intent without an action or data still
        // logs, for example "action=null".
        sb.append("action=").append(intent.getAction())
                .append("\ndata=").append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Each value is appended through its toString, so an array extra shows as its type
                // and hash rather than its contents.
                sb.append("\n").append(key).append("=").append(extras.get(key));
            }
        }
        Logger.log(TAG, sb.toString());
    }

    public static void logIntent(Intent intent)
    {
        log(intent);
    }

    /**
     * Opens the in-app composer with the address as the recipient.
     */
    public static Intent createMessageIntent(String address)
    {
        return ComposeMessageActivity.createIntent(ValnorelApp.getContext(), address)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Views the contact card of the lookup Uri; without one, asks the contacts app to show or
     * create a contact for the address.
     */
    public static Intent createContactIntent(String address, Uri lookupUri)
    {
        if (lookupUri != null) {
            return new Intent(Intent.ACTION_VIEW, lookupUri);
        }
        // An address that PhoneNumbers counts as SIP gets the "sip" scheme, and anything else gets
        // "tel". For example, a plain number becomes a tel URI with the number as its
        // scheme-specific part.
        String scheme = PhoneNumbers.isSipAddress(address) ? "sip" : "tel";
        return new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT,
                Uri.fromParts(scheme, address, null));
    }

    public static Intent createIntent(CharSequence uriContent)
    {
        // Uri.parse does not validate its input, so a malformed string still yields an intent. A
        // missing handler is found only when the intent is started.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uriContent.toString()));
    }

    /**
     * As createIntent, with the extra text attached as Intent.EXTRA_TEXT.
     */
    public static Intent createIntentWithExtra(CharSequence uriContent, String extra)
    {
        return createIntent(uriContent).putExtra(Intent.EXTRA_TEXT, extra);
    }

    /**
     * The intent that opens the contacts app's screen for adding a new contact.
     */
    public static Intent getInstance()
    {
        return new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
    }
}
