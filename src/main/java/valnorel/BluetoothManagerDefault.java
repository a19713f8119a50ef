/*
 * Reacts to Bluetooth device and audio events by updating the shared AudioModeProvider singleton
 * and, for devices whose names match, creating and destroying a RennoTiaManager. onDeviceChanged
 * adds route 2 and then sets up the helper, and onStopAudio removes the same route and then
 * destroys the helper. The single instance is created lazily by getInstance.
 */
package valnorel;

import android.bluetooth.BluetoothDevice;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Default Bluetooth manager. It also owns the RennoTia helper while a device whose name matches
 * is attached.
 */
public class BluetoothManagerDefault extends BluetoothManager2 {
    public static BluetoothManagerDefault instance;
    /**
     * Null until initRennoTiaManager sees a matching device, and replaced by a new helper each
     * time one is seen.
     */
    public RennoTiaManager rennoTiaManager;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static BluetoothManagerDefault getInstance() {
        if (instance == null) {
            instance = new BluetoothManagerDefault();
        }
        return instance;
    }

    @Override
    public void onStartAudio() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManagerDefault", "onBluetoothAudioConnected()");
        }
        // Passes code 2 with the app context; onDeviceChanged adds and onStopAudio removes a route
        // with this same code.
        AudioModeProvider.getInstance().onAudioStateChanged(ValnorelApp.getContext(), 2);
    }

    @Override
    public void onDeviceChanged(BluetoothDevice device) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManagerDefault", "onDeviceConnected()");
        }
        // The route is added before the device check, so it is registered even when the device is
        // not a RennoTia model.
        AudioModeProvider.getInstance().addRoute(2);
        initRennoTiaManager(device);
    }

    @Override
    public void setAudioMode(boolean bypassMode) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManagerDefault", "onBluetoothAudioDisconnected, audioMode = " + AudioModeProvider.getInstance().getAudioMode());
        }
        // Acts only when the current mode is 2, and then moves the provider asynchronously to 5,
        // keeping its current mute state and passing bypassMode through unchanged.
        if (AudioModeProvider.getInstance().getAudioMode() == 2) {
            AudioModeProvider.getInstance().setAudioStateAsync(ValnorelApp.getContext(), 5, AudioModeProvider.getInstance().isMuted(), bypassMode);
        }
    }

    @Override
    public void onStopAudio() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManagerDefault", "onDeviceDisconnected");
        }
        AudioModeProvider.getInstance().removeRoute(2);
        destroyRennoTiaManager();
    }

    /**
     * Creates and initializes a RennoTiaManager only for a device that isRennoTiaDevice
     * accepts. A null or non-matching device leaves both the helper and the SDK-mode flag
     * unchanged.
     */
    public final void initRennoTiaManager(BluetoothDevice bluetoothDevice) {
        // isRennoTiaDevice runs twice, here and in the next check, so with debug logging on the
        // device name is logged twice.
        if (RennoTiaManager.isRennoTiaDevice(bluetoothDevice)) {
            rennoTiaManager = new RennoTiaManager(this);
            rennoTiaManager.init(ValnorelApp.getInstance());
        }

        if (RennoTiaManager.isRennoTiaDevice(bluetoothDevice)) {
            RennoTiaManager.setSdkModeEnabled(true);
        }
    }

    public final void destroyRennoTiaManager(){
        // A null field means no matching device has been seen since this manager was created, so
        // there is nothing to destroy.
        if(rennoTiaManager != null){
            rennoTiaManager.destroy(ValnorelApp.getInstance());
        }
    }
}
