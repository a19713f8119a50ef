/*
 * Base for Bluetooth helpers that drive SCO audio routing on an AudioManager held in a
 * package-private field, which subclasses or same-package code must set. While it is null every
 * method does nothing and the availability check reports false. Lookup and invocation failures are
 * swallowed after logging, so callers never see an exception.
 */
package com.valnorel.android.util.bluetooth;

import android.media.AudioManager;

import java.lang.reflect.Method;

import valnorel.Logger;

public abstract class BluetoothWrapper {
	AudioManager audioManager;

	protected BluetoothWrapper() {

	}

	// The SCO methods are looked up by reflection so that missing platform support only gets logged
	void startBluetoothSco() {
		if (audioManager != null) {
			Class<? extends AudioManager> audioManagerClass = audioManager.getClass();

			try {
				// getDeclaredMethod searches only the runtime class itself, not its superclasses,
				// so a subclass of AudioManager fails here and is logged.
				Method startBluetoothScoMethod = audioManagerClass.getDeclaredMethod("startBluetoothSco");
				startBluetoothScoMethod.invoke(audioManager);
			} catch (Exception ex) {
				Logger.w("BluetoothWrapper", "startBluetoothSco() " + ex.getMessage());
			}
		}
	}

	void stopBluetoothSco() {
		if (audioManager != null) {
			Class<? extends AudioManager> audioManagerClass = audioManager.getClass();

			try {
				Method stopBluetoothScoMethod = audioManagerClass.getDeclaredMethod("stopBluetoothSco");
				stopBluetoothScoMethod.invoke(audioManager);
			} catch (Exception ex) {
				Logger.w("BluetoothWrapper", "stopBluetoothSco() " + ex.getMessage());
			}
		}
	}

	boolean isBluetoothScoAvailableOffCall() {
		if (audioManager != null) {
			Class<? extends AudioManager> audioManagerClass = audioManager.getClass();

			try {
				Method isBluetoothScoAvailableOffCallMethod = audioManagerClass.getDeclaredMethod("isBluetoothScoAvailableOffCall");
				// The Boolean is unboxed inside the try; a null return would throw
				// NullPointerException, which the catch logs before falling through to false.
				return (Boolean) isBluetoothScoAvailableOffCallMethod.invoke(audioManager);
			} catch (Exception ex) {
				Logger.w("BluetoothWrapper", "isBluetoothScoAvailableOffCall() " + ex.getMessage());
			}
		}

		return false;
	}
}
