/*
 * Returns a new audio focus request builder for the given focus-gain value on each call.
 */
package valnorel;

import android.media.AudioFocusRequest;

public final class AudioFocusRequestFactory {
    public static AudioFocusRequest.Builder audioFocusBuilder(int i) {
        // The platform builder rejects a focus-gain value it does not recognize by throwing
        // IllegalArgumentException.
        return new AudioFocusRequest.Builder(i);
    }
}
