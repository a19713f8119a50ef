/*
 * Defines the fourteen headset event callbacks: five take no arguments and nine take one int for a
 * button, error, progress or state value.
 */
package com.rennotia.blueparrottsdk;

public interface IBPHeadsetListener {
    void onButtonDown(int button);

    void onButtonUp(int button);

    void onConnect();

    void onConnectFailure(int error);

    void onConnectProgress(int progress);

    void onDisconnect();

    void onDoubleTap(int button);

    void onEnterpriseValuesRead();

    void onLongPress(int button);

    void onModeUpdate();

    void onModeUpdateFailure(int error);

    void onProximityChange(int state);

    void onTap(int button);

    void onValuesRead();
}
