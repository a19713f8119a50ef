package valnorel;

import android.net.Uri;

/**
 * Receives the number or the contact URI chosen from the search results, to be called.
 */
public interface DialpadHost {
    void sendDialBroadcast(String phoneNumber);

    void onPhoneUri(Uri contactUri);
}
