/*
 * Gives an empty implementation of every IBPHeadsetListener callback, so a client can extend it
 * and override only the events it needs. It also holds named int codes for connection errors,
 * connection progress, update errors and a button.
 */
package com.rennotia.blueparrottsdk;

public class BPHeadsetListener implements IBPHeadsetListener {
    /**
     * Connection error codes run from 1 to 14 with no gaps, and none of them is 0. They share the
     * values 1 to 3 with the UPDATE_ERROR codes, so a bare int does not show which group it
     * belongs to without other context.
     */
    public static final int CONNECT_ERROR_ALREADY_CONNECTED = 3;
    public static final int CONNECT_ERROR_ALREADY_CONNECTING = 4;
    public static final int CONNECT_ERROR_BLE_NOT_AVAILABLE_WITH_LIMITED_SDK = 13;
    public static final int CONNECT_ERROR_BLE_REQUIRES_PERMISSION = 11;
    public static final int CONNECT_ERROR_BLUETOOTH_NOT_AVAILABLE = 2;
    public static final int CONNECT_ERROR_CLASSIC_REQUIRES_PERMISSION = 12;
    public static final int CONNECT_ERROR_HEADSET_DISCONNECTED = 9;
    public static final int CONNECT_ERROR_HEADSET_NOT_SUPPORTED = 6;
    public static final int CONNECT_ERROR_NO_HEADSET_CONNECTED = 5;
    public static final int CONNECT_ERROR_TIMEOUT = 10;
    public static final int CONNECT_ERROR_UPDATE_ANDROID = 1;
    public static final int CONNECT_ERROR_UPDATE_YOUR_FIRMWARE = 7;
    public static final int CONNECT_ERROR_UPDATE_YOUR_SDK_APP = 8;
    public static final int CONNECT_ERROR_WORK_PROFILE_COULD_NOT_CONNECT = 14;
    public static final int PARROTT_BUTTON = 1;
    /**
     * Progress codes run from 0 to 8 and are listed by name rather than by value:
     * WAITING_TO_CONNECT is 0 and USING_BT_CLASSIC is the highest at 8.
     */
    public static final int PROGRESS_BLE_SCANNING = 4;
    public static final int PROGRESS_CONNECTING_TO_BLE = 6;
    public static final int PROGRESS_FOUND_BP_SERVICE = 5;
    public static final int PROGRESS_FOUND_CLASSIC_HEADSET = 2;
    public static final int PROGRESS_READING_HEADSET_VALUES = 7;
    public static final int PROGRESS_REUSING_CONNECTION = 3;
    public static final int PROGRESS_STARTED = 1;
    public static final int PROGRESS_USING_BT_CLASSIC = 8;
    public static final int PROGRESS_WAITING_TO_CONNECT = 0;
    public static final int UPDATE_ERROR_NOT_CONNECTED = 1;
    public static final int UPDATE_ERROR_TIMEOUT = 3;
    public static final int UPDATE_ERROR_WRITE_FAILED = 2;

    /**
     * Every callback body is empty, so any event a subclass does not override is silently dropped.
     */
    public void onButtonDown(int button) {
    }

    public void onButtonUp(int button) {
    }

    public void onConnect() {
    }

    public void onConnectFailure(int error) {
    }

    public void onConnectProgress(int progress) {
    }

    public void onDisconnect() {
    }

    public void onDoubleTap(int button) {
    }

    public void onEnterpriseValuesRead() {
    }

    public void onLongPress(int button) {
    }

    public void onModeUpdate() {
    }

    public void onModeUpdateFailure(int error) {
    }

    public void onProximityChange(int state) {
    }

    public void onTap(int button) {
    }

    public void onValuesRead() {
    }
}
