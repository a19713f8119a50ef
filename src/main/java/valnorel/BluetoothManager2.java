package valnorel;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.valnorel.android.phone.ValnorelApp;

import java.util.List;

/**
 * Tracks the headset proxy, the device and the audio state; subclasses do the actual audio
 * routing.
 */
public abstract class BluetoothManager2 {

    public BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    public BluetoothHeadset headset;
    public BluetoothDevice device;
    // Bluetooth headset audio is on.
    public boolean audioOn;
    /**
     * Volatile because the profile callback and the delayed connect may read it from other call
     * paths.
     */
    public volatile boolean initialized;
    public BroadcastReceiver receiver = new HeadsetReceiver(this);

    public BluetoothButtonHandler buttonHandler = new BluetoothButtonDefault();

    public final PermissionHelper permissionHelper = PermissionGroups.getPhoneHelper();

    public static BluetoothHeadset headsetOf(BluetoothManager2 x) {
        return x.headset;
    }

    public static BluetoothDevice deviceOf(BluetoothManager2 x) {
        return x.device;
    }

    public static void setHeadset(BluetoothManager2 x, BluetoothHeadset o) {
        x.headset = o;
    }

    public static void setDevice(BluetoothManager2 x, BluetoothDevice o) {
        x.device = o;
    }

    public static boolean isNotHeadsetOf(BluetoothManager2 x, BluetoothDevice o) {
        return x.isNotHeadset(o);
    }

    public static void registerReceiverOf(BluetoothManager2 x, Context o) {
        x.registerReceiver2(o);
    }

    /**
     * Checks whether the device is ringing.
     *
     * @return true is the device is ringing.
     */
    public boolean isRinging() {
        // Without permission to read phone state, this reports not ringing instead of throwing.
        if (AndroidVersions.isAtLeastMarshmallow() && !permissionHelper.hasPermissions(ValnorelApp.getContext())) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) ValnorelApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getCallState() == TelephonyManager.CALL_STATE_RINGING;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Checks whether the device is interacting with a call.
     *
     * @return true is the device is in a call
     */
    public boolean isInCall() {
        // Without permission to read phone state, this reports not in a call.
        if (AndroidVersions.isAtLeastMarshmallow() && !permissionHelper.hasPermissions(ValnorelApp.getContext())) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) ValnorelApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    public abstract void onStopAudio();

    public abstract void onStartAudio();

    public abstract void setAudioMode(boolean b);

    public abstract void onDeviceChanged(BluetoothDevice device);

    /**
     * The headset audio is disconnected.
     */
    public void onHeadsetAudioDisconnected() {
        BluetoothButtonHandler.ButtonResult result = buttonHandler.onAudioDisconnected(this);
        switch (result) {
            case DEFAULT:
                // DEFAULT restores the headset state; the other two results keep it and then may
                // restart audio.
                endAudio(true);
                break;
            case NO_UI_CHANGE:
                endAudio(false);
                resumeAudioIfNeeded();
                break;
            case RECONNECT:
                endAudio(false);
                startAudio();
                break;
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManager", "Headset audio disconnected " + result);
        }
    }

    /**
     * Turns the headset audio back on when there are multiple calls.
     */
    public final void resumeAudioIfNeeded() {
        // Audio is restarted only with multiple calls and only if it is off, so it is never
        // started twice.
        if (CallManager.getInstance().hasMultipleCalls() && !audioOn) {
            startAudio();
        }
    }

    // Turns on the Bluetooth headset audio mode.
    public void startAudio() {
        audioOn = true;
        onStartAudio();
    }

    /**
     * @return true if the headset is connected.
     */
    public final boolean isHeadsetConnected() {
        // getConnectedDevices is called twice, so the list may change between the null check and
        // isEmpty.
        return headset != null && headset.getConnectedDevices() != null && !headset.getConnectedDevices().isEmpty();
    }

    @TargetApi(11)
    public final void closeHeadsetProfile() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManager", "closeHeadsetProfile");
        }
        // Close the headset profile proxy.
        if (headset != null && adapter != null) {
            adapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
        }
    }

    /**
     * The headset audio is connected.
     */
    public void onAudioConnected() {
        startAudio();
        buttonHandler.onAudioConnected();
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManager", "Headset audio connected");
        }
    }

    /**
     * The headset is disconnected.
     */
    public void onAudioDisconnected() {
        // The handler is notified first so that later button events are suppressed during
        // teardown.
        buttonHandler.onStateDisconnected();

        endAudio(true);
        onStopAudio();

        // Cleared so that isDeviceConnected reports false until a new connect.
        device = null;

        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManager", "Headset disconnected");
        }
    }

    // Suppresses the next headset button event when the default button
    // handler is in use.
    public void suppress() {
        if (buttonHandler instanceof BluetoothButtonDefault) {
            ((BluetoothButtonDefault) buttonHandler).suppress();
        }
    }

    /**
     * Turns the headset audio mode off.
     *
     * @param restoreHeadsetState restore the headset audio state.
     */
    public final void endAudio(boolean restoreHeadsetState) {
        // setAudioMode runs before audioOn is cleared, so the subclass still sees the old value.
        setAudioMode(restoreHeadsetState);
        audioOn = false;
    }

    public final void registerReceiver2(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        // Vendor events are received only for this category.
        filter.addAction("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT");
        filter.addCategory("android.bluetooth.headset.intent.category.companyid.85");
        // Registered on the application context, so terminate2 must unregister it on the same
        // context.
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    // Release all the resources.
    public void terminate2(Context context) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManager", "terminate()");
        }
        // Runs only once per initialize; teardown happens only if a headset proxy exists.
        if (initialized) {
            initialized = false;
            if (headset != null) {
                stopSco(context);
                buttonHandler.onTerminate();
                endAudio(true);
                onStopAudio();
                try {
                    context.getApplicationContext().unregisterReceiver(receiver);
                } catch (IllegalArgumentException ex) {
                    Logger.log("BluetoothManager", "Exception unregister receiver: " + ex.getMessage());
                }
                closeHeadsetProfile();
                // The order matters: the proxy is closed before the reference is dropped, because
                // closeHeadsetProfile needs it.
                headset = null;
            }
        }
    }

    public final void stopSco(Context context) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.stopBluetoothSco();
    }

    /**
     * @return true if the headset profile proxy was requested, otherwise
     * false is returned.
     */
    @TargetApi(11)
    public final boolean setupHeadsetProfile(Context context) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManager", "setupHeadsetProfile");
        }
        if (adapter != null) {
            // Returns only whether the request was made. The headset arrives later in
            // ProfileListener.
            return adapter.getProfileProxy(context, new ProfileListener(context),
                    BluetoothProfile.HEADSET);
        }
        return false;
    }

    public final void setButtonState(int state) {
        buttonHandler.setState(state);
    }

    public final void resetButtonHandler(int state) {
        // A new default handler replaces any custom one, so a user handler does not survive
        // reinitialization.
        buttonHandler = new BluetoothButtonDefault();
        buttonHandler.setState(state);
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManager", "resetBluetoothButtonhandler: " + "added new ");
        }
    }

    /**
     * @param callState
     *              The current call state.
     */
    public void initialize2(Context context, int callState) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManager", "initialize() " + initialized
                    + "  isBluetoothAudioOn: " + audioOn + " callState: " + callState);
        }
        // The state is set on the old handler too, before it may be replaced.
        setButtonState(callState);
        buttonHandler.onInitialize();
        if (!initialized) {
            // initialized is set before setup, but then overwritten by the result of the setup
            // request.
            initialized = true;
            resetButtonHandler(callState);
            initialized = setupHeadsetProfile(context);
        } else if (isHeadsetConnected()) {
            startAudio();
        }
    }

    public boolean hasDeviceClass(BluetoothDevice device, int givenClass) {
        if (device == null) {
            return false;
        }
        // getBluetoothClass is assumed to be non-null for a non-null device.
        int deviceClass = device.getBluetoothClass().getMajorDeviceClass();
        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManager", "Bluetooth device class: " + deviceClass);
        }
        return deviceClass == givenClass;
    }

    /**
     * Set the button handler.
     *
     * @param newButtonHandler the button handler to switch to
     * @return the user set button handler or the current one. Check if the
     * return value is the {@link BluetoothButtonHandler} you added to see if it
     * was accepted as user button handler.
     */
    public BluetoothButtonHandler setButtonHandler(
            BluetoothButtonHandler newButtonHandler) {
        // The current state is carried over when the handler class differs.
        buttonHandler = buttonHandler.switchTo(newButtonHandler);
        return buttonHandler;
    }

    /**
     * Checks if the given Bluetooth device is neither of the wearable nor of
     * the computer major class. The method will return true if the device is
     * null.
     *
     * @param device
     *               The Bluetooth device.
     * @return true if the device is of neither class or if the device is null,
     * otherwise false.
     */
    public final boolean isNotHeadset(BluetoothDevice device) {
        // A null device gives false from both checks, so it counts as not being one of these
        // classes.
        return !hasDeviceClass(device, 1792)
                && !hasDeviceClass(device, 256);
    }

    public boolean isDeviceConnected() {
        // There is no point invoking this method if the Bluetooth headset or
        // the device is still null.
        if (headset == null || device == null) {
            return false;
        } else {
            List<BluetoothDevice> devices = headset.getConnectedDevices();

            // Compare the device with the list of connected devices.
            for (BluetoothDevice i : devices) {
                // Skip null entries.
                if(i!=null && i.equals(device)) {
                    return true;
                }
            }

            return false;
        }
    }

    private void onConnectedDelayed() {
        // The manager may have terminated during the 2 s delay.
        if (!initialized) {
            return;
        }
        buttonHandler.onStateConnected();

        onDeviceChanged(device);

        startAudio();
    }

    public void onHeadsetConnected(Intent intent) {
        // Get the device from the intent
        device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Delay audio set up by 2 seconds.
        new Handler().postDelayed(this::onConnectedDelayed, 2000L);

        if (LogFlags.isDebugLogging()) {
            Logger.log("BluetoothManager", "Headset connected");
        }
    }

    /**
     * Proxy object for the Bluetooth headset API.
     */
    public class ProfileListener implements BluetoothProfile.ServiceListener {

        public final Context context;

        public ProfileListener(Context context) {
            this.context = context;
        }

        // Called when the proxy object has been connected to the
        // BluetoothHeadset service.
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("BluetoothManager", "Profile listener onServiceConnected");
            }
            // The manager was terminated before the proxy arrived, so release it.
            if (!initialized) {
                adapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                return;
            }
            setHeadset(BluetoothManager2.this, (BluetoothHeadset) proxy);

            // Get connected devices in order to set the connected device
            List<BluetoothDevice> devices = headsetOf(BluetoothManager2.this).getConnectedDevices();

            // With no connected device, only the receiver is registered and audio waits for a
            // connect event.
            if (!devices.isEmpty()) {
                // Pick a device that is neither of the wearable nor of the
                // computer major class.
                for (BluetoothDevice i : devices) {
                    if (isNotHeadsetOf(BluetoothManager2.this, i)) {
                        setDevice(BluetoothManager2.this, i);
                    }
                }
                // Terminate the manager when no such device was found.
                if(deviceOf(BluetoothManager2.this) == null) {
                    terminate2(context);
                    return;
                }

                // Set the device and set audio mode
                onDeviceChanged(deviceOf(BluetoothManager2.this));
                startAudio();

                if (LogFlags.isDebugLogging()) {
                    Logger.log("BluetoothManager", "onServiceConnected after setup");
                }
            }

            // Receiver registration happens only after the proxy is connected.
            registerReceiverOf(BluetoothManager2.this, context);
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("BluetoothManager", "Profile listener onServiceDisconnected");
            }

            terminate2(context);
        }
    }
}
