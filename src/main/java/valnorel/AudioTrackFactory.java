/*
 * Returns a new, unconfigured AudioTrack.Builder on every call, for callers to configure.
 */
package valnorel;

import android.media.AudioTrack;

/**
 * Creates a new AudioTrack.Builder.
 */
public final class AudioTrackFactory {
    public static AudioTrack.Builder createBuilder() {
        return new AudioTrack.Builder();
    }
}
