/*
 * Resets the native audio path after a configured delay whenever the audio mode changes. This only
 * happens when the reset flag is on and the manufacturer check passes. Each reset runs on a new
 * background thread that sleeps for the delay and then calls q8 on the ContactServices instance.
 * Mute and route changes are ignored.
 */
package valnorel;

import android.os.Build;

public class AudioDriverResetHandler implements Runnable, AudioModeProvider.AudioModeListener {
    /**
     * The configuration and both settings derived from it are read once, when the handler is
     * constructed.
     */
    public Configuration2 configuration = ConfigStore.getConfiguration();
    public int resetDelayMs = this.configuration.getInteger(1409);
    public boolean resetEnabled = this.configuration.getBoolean(2108);

    /**
     * A null manufacturer counts as a match and returns true; otherwise the match ignores case, so
     * "SAMSUNG" also passes.
     */
    public final boolean isSamsungManufacturer(String str) {
        if (str == null) {
            return true;
        }
        return str.equalsIgnoreCase("samsung");
    }

    public final boolean isEnabled() {
        return this.resetEnabled && isSamsungManufacturer(Build.MANUFACTURER);
    }

    public void resetIfEnabled() {
        if (isEnabled()) {
            startReset();
        }
    }

    public final void startReset() {
        // Every call starts its own thread, so two mode changes within the delay schedule two
        // separate resets.
        new Thread(this).start();
    }

    @Override
    public void run() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("AudioDriverHandler", "reset delay = " + this.resetDelayMs);
        }
        try {
            Thread.sleep((long) this.resetDelayMs);
        } catch (InterruptedException e) {
            // An interrupted sleep is only logged, and the reset then runs at once.
            e.printStackTrace();
        }
        if (LogFlags.isDebugLogging()) {
            Logger.log("AudioDriverHandler", "resetAudioBuilder()");
        }
        try {
            ContactServices.getInstance().q8();
        } catch (RegistrationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioModeChanged(int mode, boolean flag) {
        this.resetIfEnabled();
    }

    @Override
    public void onMuteChanged(boolean first, boolean second) {
    }

    @Override
    public void onRoutesChanged(int route, boolean flag) {
    }
}
