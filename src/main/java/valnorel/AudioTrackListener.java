/*
 * Turns the latency-reduction preference into settings on a static CodecSettings object that every
 * instance shares, and takes AudioTrack playback position callbacks through native methods. Each
 * constructor reads the preference, sets maxLevel and enabled for the chosen mode, and then stores
 * its frame count. The static getters read the current shared object. setSharedSettings swaps that
 * object, so constructors that run later write into the new one.
 */
package valnorel;

import android.content.Context;
import android.media.AudioTrack;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class AudioTrackListener implements AudioTrack.OnPlaybackPositionUpdateListener {

	private static final int LATENCY_MODE_OFF = 1;
	private static final int LATENCY_MODE_ON = 2;
	private static final int LATENCY_MODE_MAX = 3;

	/**
	 * One object for all listeners, so the most recently constructed listener's mode and frame
	 * count are the values every caller sees.
	 */
	private static CodecSettings sharedSettings = new CodecSettings();

	private long lastPosition;
	private ContactServices contactServices;

	public AudioTrackListener(final ContactServices service, final int frameCount) {
		contactServices = service;

		Context context = ValnorelApp.getInstance();

		// Falls back to "1" (off) when the preference is unset. A stored value that is not numeric
		// makes Integer.valueOf throw NumberFormatException.
		int latencyValue = Integer.valueOf(ValnorelApp.getInstance().getPrefs().getString(context.getText(R.string.pref_key_latency_reduction).toString(), Integer.toString(LATENCY_MODE_OFF)));

		switch (latencyValue) {
			case LATENCY_MODE_OFF :
				sharedSettings.maxLevel = 999;
				sharedSettings.enabled = false;
				break;
			case LATENCY_MODE_ON :
				sharedSettings.maxLevel = 999;
				sharedSettings.enabled = true; 
				break;

			case LATENCY_MODE_MAX:
				sharedSettings.maxLevel = 1000;
				sharedSettings.enabled = true;
				break;
			// Any other number leaves maxLevel and enabled as they were, but frameCount is still
			// updated.
			default:
				break;
		}
		sharedSettings.frameCount = frameCount;
	}

	public static void setSharedSettings(final CodecSettings settings) {
		sharedSettings = settings;
	}

	public static int getSampleRate() {
		return sharedSettings.sampleRate;
	}

	private void resetPlayback() {
		contactServices.externalAudioRequested = false;
		lastPosition = 0;
	}

	@SuppressWarnings("unused")
	private native void initAndRun();

	private static native void initIDs();

	@Override
	public native void onMarkerReached(AudioTrack track);

	@Override
	public native void onPeriodicNotification(AudioTrack track);

	public static int getLatencyValue() {
		return sharedSettings.getSamplesPerFrame();
	}

	public static CodecSettings getSharedSettings() {
		return sharedSettings;
	}
}
