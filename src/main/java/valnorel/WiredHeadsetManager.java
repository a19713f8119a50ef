/*
 * When a headset is attached, it registers a media button receiver with the AudioManager, and
 * unregister removes it again. The registered flag is read and written only while holding lockObj,
 * which makes both calls idempotent: repeated attach events register once, and unregister before
 * any attach does nothing.
 */
package valnorel;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import com.valnorel.android.incallui.WiredHeadsetReceiver;

/**
 * Registers {@link WiredHeadsetReceiver} as the media button event receiver.
 */
public class WiredHeadsetManager extends BaseInCallHeadset {

    public ComponentName receiverComponent;
    public boolean registered = false;
    /**
     * Guards registered and receiverComponent so an attach and an unregister on different threads
     * cannot interleave.
     */
    public final Object lockObj = new Object();

    public WiredHeadsetManager(Context context) {
        super(context);
    }

    @Override
    public void onHeadsetAttached() {
        synchronized (lockObj) {
            if (!registered) {
                AudioManager audioManager =
                        (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

                // Kept in a field because unregister must pass this same component to the
                // AudioManager.
                receiverComponent = new ComponentName(getContext(),
                        WiredHeadsetReceiver.class);
                audioManager.registerMediaButtonEventReceiver(receiverComponent);
                registered = true;
                if (LogFlags.isDebugLogging()) {
                    Logger.log("InCallHeadset", "Register WiredHeadsetReceiver: ");
                }
            }
        }
    }

    @Override
    public void unregister() {
        synchronized (lockObj) {
            if (registered) {
                AudioManager audioManager =
                        (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.unregisterMediaButtonEventReceiver(receiverComponent);
                // Cleared so a later headset attach registers the receiver again.
                registered = false;
                if (LogFlags.isDebugLogging()) {
                    Logger.log("InCallHeadset", "Unregister WiredHeadsetReceiver: ");
                }
            }
        }
    }
}
