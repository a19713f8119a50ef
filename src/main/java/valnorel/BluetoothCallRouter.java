/*
 * Routes call audio to or from Bluetooth as the call state changes. Both listener callbacks log
 * the states when debug logging is on and pass them to updateAudioRoute. That method acts only if
 * a Bluetooth adapter exists, SCO is available off call, and callRouter reports the needed
 * permissions. State 1 then calls terminate2 on audioRouteListener, and any other state calls
 * initialize2 with that state.
 */
package valnorel;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;

public class BluetoothCallRouter implements CallManager2.CallSettingsListener, CallManager2.CallStateListener {
	public final Context context;

	public BluetoothManagerDefault audioRouteListener;
	public PermissionHelper callRouter;

	public BluetoothCallRouter(Context context, BluetoothManagerDefault audioRouteListener, PermissionHelper callRouter) {
		this.context = context;
		this.audioRouteListener = audioRouteListener;
		this.callRouter = callRouter;
	}

	@Override
	public void onStateChange(int oldState, int newState, CallManager callManager) {
		if (LogFlags.isDebugLogging()) {
			Logger.log("InCallBluetooth", "onStateChange: oldState: " + oldState + "  newState: " + newState);
		}
		updateAudioRoute(oldState, newState);
	}

	/** @return true if a Bluetooth adapter exists and SCO is available off call */
	public final boolean isBluetoothScoAvailable() {
		if (BluetoothAdapter.getDefaultAdapter() == null) {
			return false;
		}
		try {
			final AudioManager audioManager =
					(AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			return audioManager != null && audioManager.isBluetoothScoAvailableOffCall();
		} catch (NullPointerException ignored) {
			// Treated as SCO not available.
		}
		return false;
	}

	/**
	 * For example, old 3 and new 3 return at once, while 2 to 2, 5 to 5 or 3 to 4 go on to the
	 * checks below.
	 */
	public final void updateAudioRoute(int oldState, int newState) {
		// An unchanged state is only handled again for states 2 and 5.
		if (newState == oldState && newState != 2
				&& newState != 5) {
			return;
		}

		// If audioRouteListener is null nothing happens, though both checks still run.
		if (isBluetoothScoAvailable() && callRouter.hasPermissions(context)) {
			if (newState == 1) {
				if (audioRouteListener != null) {
					audioRouteListener.terminate2(context);
				}
			} else if (audioRouteListener != null) {
				audioRouteListener.initialize2(context, newState);
			}
		}
	}

	@Override
	public void onIncomingCall(int oldState, int newState, Call2 call) {
		if (LogFlags.isDebugLogging()) {
			Logger.log("InCallBluetooth", "onIncomingCall: oldState: " + oldState + "  newState: " + newState);
		}
		updateAudioRoute(oldState, newState);
	}
}
