package valnorel;

import android.net.Uri;

/**
 * Receives the lookup key or the contact URI chosen from the dialpad.
 */
public interface DialpadHost {
    void onLookupKeyChanged(String lookupKey);

    void onContactUri(Uri contactUri);
}
