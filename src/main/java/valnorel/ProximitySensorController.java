/*
 * Decides, on every change of call state, audio mode or device orientation, whether the proximity
 * screen-off wake lock should be held. The constructor subscribes to audio-mode and orientation
 * callbacks, and call-state changes arrive through the CallSettingsListener method. Each callback
 * stores its value and calls update, which combines the stored values with the dial pad visibility
 * and the user setting. tearDown removes the audio listener, stops the orientation sensor and
 * drops the lock.
 */
package valnorel;

import android.content.Context;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Turns the screen off while the phone is held to the ear during a call. The proximity wake lock
 * is held while a call is in progress or going out, the audio goes to the earpiece, the DTMF pad
 * is closed and the device is upright (as the orientation sensor reports), unless the user
 * disabled the proximity sensor in the settings.
 */
public class ProximitySensorController implements CallManager2.CallSettingsListener,
        AudioModeProvider.AudioModeListener, OrientationSensor.OrientationListener {
    public final Context context;
    public final AudioModeProvider audioModeProvider;
    public final OrientationSensor orientationSensor;
    public final PowerManager.WakeLock proximityWakeLock;

    public boolean callActive = false;
    /**
     * Starts at 1, a mode with none of the bits that update treats as off the earpiece, so the
     * earpiece is assumed until the first audio callback.
     */
    public int audioMode = 1;
    /** 1 upright (the sensor's pitch above 50 degrees), 2 lying flat, 0 unknown. */
    public int orientation = 0;

    public ProximitySensorController(Context context, AudioModeProvider audioModeProvider,
                                     OrientationSensor orientationSensor) {
        this.context = context;
        this.audioModeProvider = audioModeProvider;
        this.orientationSensor = orientationSensor;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        if (powerManager != null
                && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "ProximitySensorController");
        }
        this.proximityWakeLock = wakeLock;
        orientationSensor.setListener(this);
        audioModeProvider.addListener(this);
    }

    public void tearDown() {
        audioModeProvider.removeListener(this);
        orientationSensor.setListening(false);
        release();
    }

    @Override
    public void onStateChange(int oldState, int newState, CallManager callManager) {
        // Only states 3 and 5 count as active; orientation listening is switched only when this
        // flag flips, so repeated states do not restart the sensor.
        boolean active = newState == 3 || newState == 5;
        if (active != callActive) {
            callActive = active;
            orientationSensor.setListening(active);
        }
        update();
    }

    @Override
    public void onRoutesChanged(int routes, boolean forceNotify) {
    }

    @Override
    public void onAudioModeChanged(int newMode, boolean forceNotify) {
        audioMode = newMode;
        update();
    }

    @Override
    public void onMuteChanged(boolean isMute, boolean forceNotify) {
    }

    @Override
    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
        update();
    }

    /**
     * Takes or drops the proximity wake lock for the current call, audio route, pad and
     * orientation.
     */
    public synchronized void update() {
        if (proximityWakeLock == null) {
            return;
        }
        CallManager2 callManager2 = CallManager2.getInstance();
        // Any of the bits 2, 4 or 8 in the mode means the audio is not on the earpiece: mode 1
        // allows screen off, while mode 2 or 9 does not.
        boolean earpiece = (audioMode & (2 | 4 | 8)) == 0;
        boolean dialpadOpen = callManager2.getInCallActivity() != null
                && callManager2.getInCallActivity().isDialpadVisible();
        boolean disabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
                context.getString(R.string.pref_key_disable_proximity_sensor), ConfigStore.getConfiguration().getBoolean(509));
        // Orientation 0 (unknown) does not block screen off; only 2 does.
        boolean screenOffWanted = callActive && earpiece && !dialpadOpen && orientation != 2 && !disabled;
        if (screenOffWanted) {
            // The isHeld check keeps the lock from being acquired twice, so a single release in
            // release() is enough to drop it.
            if (!proximityWakeLock.isHeld()) {
                proximityWakeLock.acquire();
            }
        } else {
            release();
        }
    }

    public final void release() {
        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }
    }
}
