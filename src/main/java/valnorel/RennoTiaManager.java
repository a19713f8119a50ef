/*
 * Manages the SDK headset for one BluetoothManager2 in a set order. init asks the headset to
 * connect if needed and attaches a listener. The listener's onConnect then fetches the headset,
 * installs the RennoTia button handler on the manager and enables SDK button mode, and
 * onDisconnect detaches the listener. The headset field is set only in onConnect and cleared in
 * onDisconnect, while sdkModeEnabled is a static flag set through its public setter.
 */
package valnorel;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.rennotia.blueparrottsdk.BPHeadset;
import com.rennotia.blueparrottsdk.BPSdk;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Wraps the RennoTia SDK headset for one BluetoothManager2. It connects the headset, attaches
 * the listener and toggles SDK button mode.
 */
public class RennoTiaManager {
    public final BluetoothManager2 manager;
    public BPHeadset headset;
    public ButtonHandlerRennoTia buttonHandler;
    public RennoTiaHeadsetListener listener;
    /**
     * Static, so it is shared across instances, and kept apart from the headset's own SDK mode,
     * which setButtonEnabled queries directly.
     */
    public static boolean sdkModeEnabled = false;
    public static boolean isSdkModeEnabled() {
        return sdkModeEnabled;
    }

    public static void setSdkModeEnabled(boolean sdkModeEnabled) {
        RennoTiaManager.sdkModeEnabled = sdkModeEnabled;
    }

    public RennoTiaManager(BluetoothManager2 manager) {
        this.manager = manager;
    }

    /**
     * Returns false for a null device or a null name. Otherwise it returns true when the name
     * contains any of seven model substrings, matched case-sensitively anywhere in the name.
     */
    public static boolean isRennoTiaDevice(BluetoothDevice context) {
        if (context == null) {
            return false;
        }

        String deviceName = context.getName();
        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaManager", "isRennoTiaDeviceConnected: " + deviceName);
        }
        if (deviceName == null) {
            return false;
        }

        return (deviceName.contains("B550-XT")
                || deviceName.contains("B450-XT")
                || deviceName.contains("B350-XT")
                || deviceName.contains("C400-XT")
                || deviceName.contains("C300-XT")
                || deviceName.contains("Reveal Pro")
                || deviceName.contains("S450-XT")
        );
    }

    public final void connectHeadset(BPHeadset headset) {
        // Only a non-null headset that is not yet connected is connected, so calling this on a
        // connected headset does nothing.
        boolean shouldConnect = headset != null && !headset.connected();

        if (shouldConnect) {
            headset.connect(0);
            if (LogFlags.isDebugLogging()) {
                Logger.log("RennoTiaManager", "connectDevice()");
            }
        }
    }

    public final void disconnectHeadset(BPHeadset headset) {
        if (headset != null && headset.connected()) {
            headset.disconnect();
        }
    }

    /**
     * Logs only when the headset is connected; a null headset counts as not connected.
     */
    public final boolean isHeadsetConnected(BPHeadset headset) {
        boolean headsetConnected = headset != null && headset.connected();
        if (headsetConnected) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("RennoTiaManager", "RennoTia device connected: " + headset.toString());
            }

            return true;
        }

        return false;
    }

    /**
     * Each branch checks the headset's current mode first, so enabling an enabled headset or
     * disabling a disabled one sends nothing, and a null headset field makes both branches do
     * nothing.
     */
    public final void setButtonEnabled(boolean enabled) {
        if (enabled) {
            if (headset != null && !headset.sdkModeEnabled()) {
                headset.enableSDKMode();
                if (LogFlags.isDebugLogging()) {
                    Logger.log("RennoTiaManager", "enableButton() = enabled");
                }
            }
        }
        if (!enabled) {
            if (headset != null && headset.sdkModeEnabled()) {
                headset.disableSDKMode();
                if (LogFlags.isDebugLogging()) {
                    Logger.log("RennoTiaManager", "enableButton() = disabled");
                }
            }
        }
    }

    public void destroy(Context context) {
        // The connection test uses the headset looked up from the SDK, but the disconnect uses the
        // field, which is non-null only after onConnect and before onDisconnect.
        BPHeadset headset = BPSdk.getBPHeadset(context);

        if (isHeadsetConnected(headset)) {
            disconnectHeadset(this.headset);
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaManager", "destroy() ");
        }
    }

    public void init(Context context) {
        BPHeadset headset = BPSdk.getBPHeadset(context);

        // Setup runs only when the headset is not yet connected; if it already is, no listener or
        // button handler is created, and on a fresh instance both fields stay null.
        if (!isHeadsetConnected(headset)) {
            connectHeadset(headset);
            buttonHandler = new ButtonHandlerRennoTia();
            listener = new RennoTiaHeadsetListener(this, buttonHandler);
            headset.addListener(listener);
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("RennoTiaManager", "init() ");
        }
    }

    public void onConnect() {
        //Device has connected, enable button presses
        headset = BPSdk.getBPHeadset(ValnorelApp.getInstance());
        // Installs the same ButtonHandlerRennoTia that the listener sends gestures to.
        manager.setButtonHandler(buttonHandler);

        // Runs after the field is set, because setButtonEnabled does nothing while headset is
        // null.
        setButtonEnabled(true);
    }

    public void onDisconnect() {
        if (headset != null) {
            // The listener is removed before the field is cleared, because the removal goes
            // through that field.
            headset.removeListener(listener);
            headset = null;
        }

        setButtonEnabled(false);
    }
}
