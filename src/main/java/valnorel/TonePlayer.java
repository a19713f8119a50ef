/*
 * Plays one tone pattern on a private thread. start runs run on that thread, which picks the
 * pattern for the tone id, plays it in timed steps through waitFor, and releases the generator at
 * the end. stop sets the shared stopped flag under lock and wakes any wait, so playback ends
 * within the current step. start may be called only once, because a Thread cannot be started
 * twice.
 */
package valnorel;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays one in-call tone on the voice-call stream, on its own thread, until the tone is over or
 * stop is called. Tone ids: 1 call waiting, 2 busy, 3 call ended, 5 ringback; any other id plays
 * a short beep.
 */
public class TonePlayer implements Runnable {
    public final int tone;
    public final Thread thread;
    public final Object lock = new Object();
    public volatile boolean stopped = false;

    public TonePlayer(int tone) {
        this.tone = tone;
        this.thread = new Thread(this, "TonePlayer");
    }

    public void start() {
        thread.start();
    }

    public void stop() {
        // Setting the flag under the lock before notifyAll wakes a wait that is in progress at
        // once, and any later waitFor sees the flag and returns.
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }

    @Override
    public void run() {
        int toneType;
        int toneLength;
        int repeatPause;
        int totalLength;
        switch (tone) {
            case 1:
                // Call waiting: a beep every 4 seconds while the other call waits.
                toneType = ToneGenerator.TONE_SUP_CALL_WAITING;
                // One cycle is 1000 ms of tone plus 3000 ms of silence; with an Integer.MAX_VALUE
                // total it repeats until stop.
                toneLength = 1000;
                repeatPause = 3000;
                totalLength = Integer.MAX_VALUE;
                break;
            case 2:
                toneType = ToneGenerator.TONE_SUP_BUSY;
                toneLength = 4000;
                repeatPause = 0;
                totalLength = 4000;
                break;
            case 3:
                toneType = ToneGenerator.TONE_PROP_PROMPT;
                toneLength = 200;
                repeatPause = 0;
                totalLength = 200;
                break;
            case 5:
                // Ringback plays until the far end answers or the call ends.
                toneType = ToneGenerator.TONE_SUP_RINGTONE;
                // A single startTone followed by one wait of Integer.MAX_VALUE ms, so in practice
                // only stop ends it.
                toneLength = Integer.MAX_VALUE;
                repeatPause = 0;
                totalLength = Integer.MAX_VALUE;
                break;
            default:
                toneType = ToneGenerator.TONE_PROP_BEEP;
                toneLength = 150;
                repeatPause = 0;
                totalLength = 150;
                break;
        }

        ToneGenerator generator;
        try {
            // Volume 80 on ToneGenerator's 0 to 100 scale; a RuntimeException from the constructor
            // ends run without any sound.
            generator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
        } catch (RuntimeException e) {
            Logger.log("TonePlayer", "ToneGenerator could not be created " + e.getMessage());
            return;
        }

        try {
            long played = 0;
            while (!stopped && played < totalLength) {
                generator.startTone(toneType);
                // Each step waits the tone length, cut to what is left of the total: busy waits
                // min(4000, 4000 - 0) = 4000, and the loop ends with played = 4000.
                long wait = Math.min((long) toneLength, (long) totalLength - played);
                waitFor(wait);
                played += wait;
                // The pause is skipped once stopped, so no further wait follows a stop.
                if (repeatPause > 0 && !stopped) {
                    generator.stopTone();
                    waitFor(repeatPause);
                    played += repeatPause;
                }
            }
            generator.stopTone();
        } finally {
            generator.release();
        }
    }

    public final void waitFor(long millis) {
        synchronized (lock) {
            // Checked under the lock, so a stop that came before this wait is not missed and does
            // not cost a full wait.
            if (stopped) {
                return;
            }
            try {
                lock.wait(millis);
            } catch (InterruptedException e) {
                // An interrupt ends playback the same way stop does.
                stopped = true;
            }
        }
    }
}
