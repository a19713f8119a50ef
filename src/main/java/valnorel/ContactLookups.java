/*
 * Passes a completed contact lookup to its callback, first logging the token and call id when
 * debug logging is on.
 */
package valnorel;

import android.content.Context;

/**
 * Delivery of contact lookups made for a call (ContactInfoLookup2): the callback gets the
 * request token, the call as the cookie and the contact found.
 */
public final class ContactLookups {

    public interface LookupCallback {
        void onQueryComplete(int token, Object cookie, ContactInfo2 info);
    }

    /**
     * Hands a finished lookup to one waiting callback.
     */
    public static void notifyLookup(int requestToken, Context context, ContactInfo2 contactInfo,
                                    LookupCallback callback, Call2 call) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("ContactLookups", "notifyLookup token=" + requestToken + " callId=" + call.getId());
        }
        // The callback receives the Call2 as its Object cookie and must cast it back to recover
        // the call.
        callback.onQueryComplete(requestToken, call, contactInfo);
    }
}
