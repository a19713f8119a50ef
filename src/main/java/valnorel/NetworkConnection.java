/*
 * Tracks whether the device has a usable network, and decides from user preferences whether the
 * app may run on the current connection. Network callbacks enter through onNetworkChange(Network),
 * which posts the work to a private handler thread. That work runs changeNetworkState, which takes
 * stateLock to update state, disconnect or reconnect accounts through updateRecovery, request a
 * network policy change and notify listeners. It then holds or releases a Wi-Fi lock depending on
 * whether the active network is Wi-Fi. The Wi-Fi and 2G/3G/4G permissions are read from app
 * preferences at construction, and setRunOnPreference can change them later.
 */
package valnorel;

import static valnorel.NetworkMonitor.NetworkType.WIFI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;

public class NetworkConnection {
    /**
     * Written only at the end of onNetworkChange(), so during changeNetworkState it still holds
     * the previous network type, and that is the value the second banner prints.
     */
    public NetworkMonitor.NetworkType lastNetworkType;
    public WifiManager wifiManager;
    public Context context;
    /**
     * The four run-on flags start from app preferences, with ConfigStore defaults, and change
     * through setRunOnPreference. shouldRunOnType and shouldRunOnCurrentNetwork read them.
     */
    public boolean runOnWifi;
    public boolean runOnTwoG;
    public boolean runOnThreeG;
    public boolean runOnFourG;
    public NetworkMonitor networkMonitor;
    public ConnectivityManager connectivityManager;
    public final ValnorelApp app = ValnorelApp.getInstance();
    public WifiManager.WifiLock wifiLock;
    /**
     * Taken only by changeNetworkState. stop, refreshNetworkInfo and the updateRecovery call from
     * setRunOnPreference touch state without it.
     */
    public final Object stateLock = new Object();
    /**
     * Set when updateRecovery disconnects accounts because the network is not allowed. It keeps
     * later events on that network from disconnecting again, and it is cleared once accounts are
     * reconnected.
     */
    public boolean recoveryPending = false;

    /**
     * Listeners are notified in registration order. Adding the same listener twice makes it fire
     * twice, and removeListener drops one occurrence.
     */
    public List<ConnectionStateListener> listeners = new ArrayList<>();
    public TelephonyManager telephonyManager;
    public boolean keepAliveOnWifi;
    public NetworkChangeCaller networkPolicy;
    /**
     * Starts DISCONNECTED; the refreshNetworkInfo call in the constructor flips it to CONNECTED if
     * the active network is already connected.
     */
    public ConnectionState state = ConnectionState.DISCONNECTED;
    public SharedPreferences savedPrefs;
    /**
     * May be null; when set, its runPendingCheck runs inside changeNetworkState before the new
     * state is stored.
     */
    public PrivateIpCheckState networkCallback;
    /**
     * Network events are posted to this thread's looper, so they are handled one at a time in
     * arrival order, away from the callback's thread.
     */
    public HandlerThread handlerThread;
    public Handler handler;

    public NetworkConnection(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Each flag is read under a key taken from a string resource. When the key is absent, the
        // default comes from the ConfigStore entry with the given id.
        keepAliveOnWifi = app.getPrefs().getBoolean(context.getText(R.string.pref_key_keep_alive_wifi).toString(), ConfigStore.getConfiguration().getBoolean(1104));
        runOnWifi = app.getPrefs().getBoolean(context.getText(R.string.pref_key_run_on_wifi).toString(), ConfigStore.getConfiguration().getBoolean(308));
        runOnTwoG = app.getPrefs().getBoolean(context.getText(R.string.pref_key_run_on_two_g).toString(), ConfigStore.getConfiguration().getBoolean(309));
        runOnThreeG = app.getPrefs().getBoolean(context.getText(R.string.pref_key_run_on_three_g).toString(), ConfigStore.getConfiguration().getBoolean(310));
        runOnFourG = app.getPrefs().getBoolean(context.getText(R.string.pref_key_run_on_four_g).toString(), ConfigStore.getConfiguration().getBoolean(311));
        // Built here and then replaced by refreshNetworkInfo whenever the re-fetched
        // ConnectivityManager is non-null.
        networkMonitor = new NetworkMonitor(connectivityManager);

        refreshNetworkInfo();
        this.savedPrefs = this.context.getSharedPreferences("saved_wifi_policy", Context.MODE_PRIVATE);

        // Policy chain: the controller from the factory is wrapped by the DNS handler, which
        // NetworkChangeCaller calls on each requestNetworkChange from updatePolicy or
        // changeNetworkState.
        ConnectivityController connectivityController = ConnectivityFactory.create(connectivityManager);
        AdditionalDnsServersHandler additionalDnsServersHandler = new AdditionalDnsServersHandler(connectivityController, ContactServices.getInstance());
        this.networkPolicy = new NetworkChangeCaller(additionalDnsServersHandler);

        // The thread must be started before getLooper is called, because a HandlerThread has no
        // looper until it runs.
        this.handlerThread = new HandlerThread("NetworkConnectionHandlerThread");
        this.handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void removeListener(ConnectionStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * The field is set before acquireWifiLock because that method returns at once when
     * keepAliveOnWifi is false. Enabling takes the lock whatever the current network type is.
     */
    public void setKeepAliveOnWifi(boolean keepAliveOnWifi) {
        this.keepAliveOnWifi = keepAliveOnWifi;
        if (keepAliveOnWifi) {
            acquireWifiLock();
            return;
        }
        releaseWifiLock();
    }

    /**
     * Maps a TelephonyManager network type to the matching generation flag, for example EDGE to
     * runOnTwoG and LTE to runOnFourG.
     */
    public final boolean shouldRunOnType(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return this.runOnTwoG;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return this.runOnFourG;

            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return this.runOnThreeG;

        }
        // Any type not listed above is allowed, including 0, which shouldRunOnCurrentNetwork
        // passes when the type could not be read.
        return true;
    }

    /**
     * Writes a five-line framed block with the message in the middle. A RegistrationException
     * while writing is swallowed so it does not reach the caller.
     */
    public final void logBanner(String s) {
        ContactServices instance = ContactServices.getInstance();
        if (instance.K1()) {
            try {
                instance.p7("************************************************************************************************************************");
                instance.p7("***");
                instance.p7("*** " + s);
                instance.p7("***");
                instance.p7("************************************************************************************************************************");
            } catch (RegistrationException ignore) {
            }
        }
    }

    /**
     * Reports false instead of throwing when there is no monitor or provider, and otherwise asks
     * the provider live.
     */
    public boolean isConnected() {
        if (networkMonitor == null || networkMonitor.getProvider() == null) {
            return false;
        }
        return networkMonitor.getProvider().isConnected();
    }

    /**
     * Matches the name case-insensitively against the four preference keys. An unknown name
     * changes no flag, but updateRecovery still runs, so the current network is judged again at
     * once.
     */
    public void setRunOnPreference(String name, boolean value) {
        String run_on_wifi = context.getText(R.string.pref_key_run_on_wifi).toString();
        String run_on_two_g = context.getText(R.string.pref_key_run_on_two_g).toString();
        String run_on_three_g = context.getText(R.string.pref_key_run_on_three_g).toString();
        String run_on_four_g = context.getText(R.string.pref_key_run_on_four_g).toString();
        if (name.equalsIgnoreCase(run_on_wifi)) {
            Logger.log("NetworkConnection", run_on_wifi);
            this.runOnWifi = value;
        } else if (name.equalsIgnoreCase(run_on_two_g)) {
            Logger.log("NetworkConnection", run_on_two_g);
            this.runOnTwoG = value;
        } else if (name.equalsIgnoreCase(run_on_three_g)) {
            Logger.log("NetworkConnection", run_on_three_g);
            this.runOnThreeG = value;
        } else if (name.equalsIgnoreCase(run_on_four_g)) {
            Logger.log("NetworkConnection", run_on_four_g);
            this.runOnFourG = value;
        }
        updateRecovery();
    }

    /**
     * Only resets state; a later changeNetworkState or refreshNetworkInfo can set CONNECTED again.
     */
    public void stop() {
        state = ConnectionState.DISCONNECTED;
    }

    /**
     * Fetches the ConnectivityManager again and builds a new monitor. It only ever raises state to
     * CONNECTED; when not connected, state keeps its previous value.
     */
    public void refreshNetworkInfo() {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            this.networkMonitor = new NetworkMonitor(connectivityManager);
        }
        if (networkMonitor != null && networkMonitor.getProvider().isConnected()) {
            state = ConnectionState.CONNECTED;
        }
    }

    public ConnectionState getState() {
        return this.state;
    }

    /**
     * Reads the cellular data type, then chooses a flag by the provider's subtype if it has one,
     * or else by its type. If no TelephonyManager is available or the read throws
     * SecurityException, networkType stays 0 and the mobile case is allowed.
     */
    public boolean shouldRunOnCurrentNetwork() {
        int networkType = 0;
        this.telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    networkType = this.telephonyManager.getDataNetworkType();
                } else {
                    networkType = this.telephonyManager.getNetworkType();
                }
            } catch (SecurityException e) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("NetworkConnection", "SecurityException while getNetworkType");
                }
            }
        }
        // With no active network the method falls through and answers true.
        if (networkMonitor.getProvider().hasNetwork()) {
            NetworkMonitor.NetworkProvider networkProvider = networkMonitor.getProvider();
            NetworkMonitor.NetworkType providerType = networkProvider.getType();
            NetworkMonitor.NetworkType providerSubType = networkProvider.getSubtype();
            if (LogFlags.isDebugLogging()) {
                Logger.log("NetworkConnection", "Mobile type " + networkType);
                Logger.log("NetworkConnection", "Provider type " + providerType);
                Logger.log("NetworkConnection", "Provider sub-type " + providerSubType);
            }

            // Mobile data behind an active Wi-Fi connection is judged by the Wi-Fi setting
            if (providerType == WIFI && providerSubType == NetworkMonitor.NetworkType.MOBILE) {
                providerSubType = null;
            }

            // A subtype wins over the type. For example, type VPN with subtype WIFI yields
            // runOnWifi, and type MOBILE with no subtype yields shouldRunOnType(networkType).
            if (providerSubType == null) {
                switch (providerType) {
                    case MOBILE:
                        return shouldRunOnType(networkType);
                    case WIFI:
                        return this.runOnWifi;
                    default:
                        return true;
                }
            } else {
                switch (providerSubType) {
                    case MOBILE:
                        return shouldRunOnType(networkType);
                    case WIFI:
                        return this.runOnWifi;
                    default:
                        return true;
                }
            }
        }

        return true;
    }

    /**
     * Uses the provider's primary type. A VPN carried over Wi-Fi usually reports VPN here, so the
     * answer is false.
     */
    public boolean isConnectedOnWifi() {
        if (this.connectivityManager == null) {
            Logger.log("NetworkConnection", "isConnectedOnWifi - connManager is null");
            return false;
        }
        Logger.log("NetworkConnection", "isConnectedOnWifi - type = " + networkMonitor.getProvider().getType());
        return networkMonitor.getProvider().getType().equals(WIFI);
    }

    /**
     * The lock is created once and made non-reference-counted, so one release frees it however
     * often acquire ran. The isHeld check avoids acquiring again.
     */
    public void acquireWifiLock() {
        if (!this.keepAliveOnWifi) {
            return;
        }
        if (this.wifiLock == null) {
            this.wifiLock = this.wifiManager.createWifiLock(1, "NetworkConnection.WifiLock");
            this.wifiLock.setReferenceCounted(false);
        }
        if (!this.wifiLock.isHeld()) {
            this.wifiLock.acquire();
        }
    }

    /**
     * Does nothing if the lock was never created or is not held.
     */
    public void releaseWifiLock() {
        if (this.wifiLock != null && this.wifiLock.isHeld()) {
            this.wifiLock.release();
        }
    }

    /**
     * Runs on the handler thread. changeNetworkState comes first so it still sees the previous
     * lastNetworkType, then the Wi-Fi lock follows the current type, and only then is the new type
     * recorded.
     */
    @SuppressLint("CheckResult")
    public final void onNetworkChange() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("NetworkConnection", "onNetworkChange: networkInformation.getNetworkProvider() = " + networkMonitor.getProvider());
        }
        boolean isConnected = networkMonitor.getProvider().isConnected();
        changeNetworkState(isConnected);

        if (networkMonitor.getProvider().getType() == WIFI) {
            acquireWifiLock();
        } else {
            releaseWifiLock();
        }
        lastNetworkType = networkMonitor.getProvider().getType();
    }

    /**
     * Example: on a disallowed network with nothing pending, it sets recoveryPending and
     * disconnects active accounts. Once the network is allowed and state is CONNECTED, the second
     * check reconnects and clears the flag. That reconnect runs on every call while connected to
     * an allowed network, pending or not.
     */
    public final void updateRecovery() {
        if (app.nativeCore == null) {
            return;
        }

        if (!shouldRunOnCurrentNetwork()) {
            // Already disconnected for this network, so nothing is repeated; the reconnect check
            // below cannot pass either, because the network is still disallowed.
            if (recoveryPending) {
                return;
            }
            recoveryPending = true;
            app.nativeCore.disconnectActiveAccounts();
        }

        if (state.equals(ConnectionState.CONNECTED) && shouldRunOnCurrentNetwork()) {
            app.nativeCore.reconnectDisconnected();
            recoveryPending = false;
        }

    }

    /**
     * Iterates the live list, so a listener must not add or remove listeners during the callback;
     * the ArrayList iterator would throw ConcurrentModificationException.
     */
    public final void notifyListeners() {
        for (ConnectionStateListener listener : this.listeners) {
            listener.onConnectionStateChanged(this.state);
        }
    }

    /**
     * Acts only when app.syncPending is set. On Android S and above it clears the flag without
     * starting the service; below S it starts the service and leaves the flag as it is.
     */
    public final void startPollEventsService() {
        if (app.syncPending) {
            Logger.log("NetworkConnection", "start PollEventsService");
            if (AndroidVersions.isAtLeastS()) {
                Logger.log("NetworkConnection", "recoveryService isAndroidSnowConeOrHigher resetting abnormal stop.");
                app.syncPending = false;
                return;
            }
            PhoneUtils.startPollEventsService();
        }
    }

    public void updatePolicy() {
        this.networkPolicy.requestNetworkChange();
    }

    public void setNetworkCallback(PrivateIpCheckState callback) {
        this.networkCallback = callback;
    }

    /**
     * startPollEventsService runs even when the app is not running; everything else needs
     * PhoneUtils.isValnorelRunning(). updateRecovery runs before and after the state update. The
     * first call sees the old state, the second the new one. For example, DISCONNECTED to
     * CONNECTED on an allowed network reconnects only on the second call.
     */
    public final void changeNetworkState(final boolean isConnected) {
        startPollEventsService();

        if (LogFlags.isDebugLogging()) {
            Logger.log("NetworkConnection", "changeNetworkState: thread name=" + Thread.currentThread().getName());
        }
        if (PhoneUtils.isValnorelRunning()) {
            synchronized (stateLock) {
                updateRecovery();

                if (networkCallback != null) {
                    networkCallback.runPendingCheck();
                }

                state = isConnected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
                logBanner(state.toString());
                logBanner(String.valueOf(lastNetworkType));

                // Below S the service is started here unconditionally, in addition to the
                // syncPending-gated start at the top of this method.
                if (!AndroidVersions.isAtLeastS()) {
                    PhoneUtils.startPollEventsService();
                }

                networkPolicy.requestNetworkChange();
                Logger.log("NetworkConnection", "changeNetworkState \n" +
                        "currentNetworkType=" + networkMonitor.getProvider().getType().toString() + "\n" +
                        "state=" + state.toString()
                );

                // Listeners run while stateLock is held, so a slow listener delays every other
                // network event.
                notifyListeners();
                updateRecovery();
            }
        }
    }

    /**
     * Called from inside changeNetworkState with stateLock held, normally on the handler thread.
     */
    public interface ConnectionStateListener {
        void onConnectionStateChanged(ConnectionState connectionState);
    }

    public void addListener(ConnectionStateListener listener) {
        listeners.add(listener);
    }

    /**
     * A null network is ignored, and a non-null one is only logged. The state is re-read from the
     * monitor when the posted task runs.
     */
    public void onNetworkChange(Network network) {
        if (network == null) {
            return;
        }
        if (LogFlags.isDebugLogging()) {
            Logger.log("NetworkConnection", "onNetworkChange: network = " + network);
        }
        handler.post(this::onNetworkChange);
    }

    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED;

        /**
         * Returns a new array on each call, in declaration order, so callers may modify it freely.
         */
        public static ConnectionState[] getAll() {
            return new ConnectionState[]{
                    CONNECTED,
                    DISCONNECTED
            };
        }
    }

}
