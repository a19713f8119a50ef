/*
 * Plays and stops DTMF-stream tones through one ToneGenerator created at construction. Every
 * access to the generator happens under lock, so release, which nulls it, cannot run between
 * another method's null check and its use. Once the generator is released, or if creating it
 * failed, every call does nothing. playToneFor also stays silent while the ringer is in silent or
 * vibrate mode.
 */
package valnorel;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

public class ToneHelper {
    public ToneGenerator toneGenerator;
    public final Object lock = new Object();
    public Context context;

    /**
     * Instantiates a new Tone helper.
     *
     * @param context the context
     */
    public ToneHelper(Context context) {
        this.context = context;
        try {
            // ToneGenerator.MAX_VOLUME is 100, so tones play at volume 80. If the constructor
            // throws RuntimeException, the null set below makes all later calls no-ops.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME - 20);
        } catch (RuntimeException e) {
            toneGenerator = null;
        }
    }

    /**
     * Play tone.
     *
     * @param toneType the tone type
     */
    public void playTone(int toneType) {
        playToneFor(toneType, 150);
    }

    public void playToneContinuously(int toneType) {
        // A negative duration makes ToneGenerator play until stopTone is called.
        playToneFor(toneType, -1);
    }

    /**
     * Stop tone.
     */
    public void stopTone() {
        synchronized (lock) {
            if (toneGenerator == null) {
                return;
            }

            toneGenerator.stopTone();
        }
    }

    public void playToneFor(int toneType, int duration) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = manager.getRingerMode();
        // The ringer check runs before the lock is taken. stopTone has no such check, so it still
        // stops a tone after the ringer is muted.
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }

        synchronized (lock) {
            if (toneGenerator == null) {
                return;
            }

            toneGenerator.startTone(toneType, duration);
        }
    }

    /**
     * Release.
     */
    public void release() {
        synchronized (lock) {
            if (toneGenerator != null) {
                toneGenerator.release();
                // Setting the field to null makes later play and stop calls return early instead
                // of using a released generator.
                toneGenerator = null;
            }
        }
    }
}
