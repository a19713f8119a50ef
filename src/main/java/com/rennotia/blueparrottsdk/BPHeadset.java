/*
 * Declares the headset operations the SDK hands out: connecting and disconnecting, reading device
 * details and configuration values, switching button modes, and adding or removing
 * IBPHeadsetListener callbacks. Only the contract is here, and the behaviour belongs to whichever
 * implementation is returned.
 */
package com.rennotia.blueparrottsdk;

import java.util.Map;

public interface BPHeadset {
    /**
     * Interface fields are implicitly public static final, and these codes are not declared in
     * numeric order: auto is 0, classic is 1 and BLE is 2.
     */
    int CONNECT_METHOD_AUTO = 0;
    int CONNECT_METHOD_BLE = 2;
    int CONNECT_METHOD_CLASSIC = 1;

    void addListener(IBPHeadsetListener listener);

    void connect();

    void connect(int method);

    boolean connected();

    void disableSDKMode();

    void disconnect();

    void enableSDKMode();

    boolean enterpriseValuesRead();

    String getAppKey();

    String getAppName();

    int getBondable();

    String getConfigValue(Integer num);

    Map<Integer, String> getConfigValues();

    int getConnectedMethod();

    int getConnectedState();

    String getFirmwareVersion();

    String getFriendlyName();

    String getMacAddress();

    int getMode();

    String getModel();

    int getProximityState();

    String getSpeedDialNumber();

    void removeListener(IBPHeadsetListener listener);

    boolean sdkModeEnabled();

    void setAppMode(String str, String str2, String str3);

    void setBondableOverBREDR(boolean z);

    void setConfigValue(Integer num, String str);

    void setCustomMode(int mode);

    void setMuteMode();

    void setSpeedDialMode(String str);

    boolean valuesRead();
}
