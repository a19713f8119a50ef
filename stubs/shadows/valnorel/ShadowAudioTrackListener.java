/*
 * All counts and flags are static, so every AudioTrackListener in a test shares them until
 * Robolectric calls reset.
 */
package valnorel;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native playback side of valnorel.AudioTrackListener (in libjniwrapper, which
 * is not in the tree): a Robolectric shadow, listed in src/test/resources/robolectric.properties.
 * The native side drives the external audio track; here it only counts the playback position
 * callbacks it is given, since no audio is played.
 */
@Implements(AudioTrackListener.class)
public class ShadowAudioTrackListener {
    private static boolean idsInitialized;
    private static int markerCount;
    private static int periodicCount;
    private static boolean running;

    @Resetter
    public static void reset() {
        idsInitialized = false;
        markerCount = 0;
        periodicCount = 0;
        running = false;
    }

    @Implementation
    protected static void initIDs() {
        idsInitialized = true;
    }

    @Implementation
    protected void initAndRun() {
        running = true;
    }

    @Implementation
    protected void onMarkerReached(AudioTrack track) {
        markerCount++;
    }

    @Implementation
    protected void onPeriodicNotification(AudioTrack track) {
        periodicCount++;
    }

    public static boolean isRunning() {
        return running;
    }

    public static int getMarkerCount() {
        return markerCount;
    }

    public static int getPeriodicCount() {
        return periodicCount;
    }
}
