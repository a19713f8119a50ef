/*
 * Static helpers for push: transport resolution, default proxy configs built from stored
 * preferences, a queued-push flag with a retry path, and checks that combine the enable-push
 * preference with FeatureFlags2 states. Transport resolution first tries the account's current
 * push endpoint protocol. It then tries a preference, consulted only when configuration flag 2109
 * is set, and finally falls back to TCP.
 */
package valnorel;

import java.util.Collections;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class PushHelper {
    public static String getTransportForAccount(AccountBase accountBase) {
        // Push-enabled SIP accounts use the resolved push protocol, and all other accounts keep
        // their own transport type.
        return (accountBase.isEnablePushNotification() && accountBase.getType().equals(ProtocolType.PROTO_SIP)) ? resolvePushProtocol(accountBase) : accountBase.getTransportType();
    }

    public static boolean isQueuePushDisabled() {
        // Defaults to false when the key is absent.
        return ValnorelApp.getInstance().getPrefs().getBoolean(ValnorelApp.getInstance().getString(R.string.queue_push_disable_pref_key), false);
    }

    public static void setQueuePushDisabled(boolean z) {
        ValnorelApp.getInstance().getPrefs().edit().putBoolean(ValnorelApp.getInstance().getString(R.string.queue_push_disable_pref_key), z).apply();
    }

    public static String resolvePushProtocol(AccountBase accountBase) {
        // With no transport settings the protocol is empty, and so is an endpoint with an empty
        // protocol. Either way the fallbacks below apply.
        String currentEndpoint = accountBase.getTransportSettings() != null ? accountBase.getTransportSettings().getConfig(FeatureConfigs.FeatureType.PUSH_NOTIFICATIONS).getCurrentEndpoint().getProtocol() : "";
        if (!currentEndpoint.isEmpty()) {
            return currentEndpoint;
        }
        if (ConfigStore.getConfiguration().getBoolean(2109)) {
            Context applicationContext = ValnorelApp.getInstance().getApplicationContext();
            // Uses the same key and TCP default as PushPreferences.getPushTransport.
            return PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(applicationContext.getString(R.string.pref_key_push_transport), TransportType.E_TRANSPORT_TCP.toString());
        }
        return TransportType.E_TRANSPORT_TCP.toString();
    }

    public static FeatureConfig createDefaultPushConfig() {
        // Builds a single endpoint from the stored default host and transport, labelled "Push
        // Proxy Server", with an enabled license. currentIndex 0 selects that endpoint.
        ProxyEndpoint proxyEndpoint = new ProxyEndpoint(getDefaultProxyHost(), getDefaultTransport(), "Push Proxy Server");
        LicenseInfo licenseInfo = new LicenseInfo();
        licenseInfo.setEnabled(true);
        return new FeatureConfig(Collections.singletonList(proxyEndpoint), licenseInfo);
    }

    public static FeatureConfig createMediaProxyConfig() {
        // Same shape as the default push config, but the protocol is fixed to SRTP and the host
        // comes from getMediaProxyHost, which returns the push default host.
        ProxyEndpoint proxyEndpoint = new ProxyEndpoint(getMediaProxyHost(), "SRTP", "Media Proxy Server");
        LicenseInfo licenseInfo = new LicenseInfo();
        licenseInfo.setEnabled(true);
        return new FeatureConfig(Collections.singletonList(proxyEndpoint), licenseInfo);
    }

    public static void setDefaultProxyHost(String str) {
        ValnorelApp.getInstance().getPrefs().edit().putString("pref_key_default_push_proxy_host", str).apply();
    }

    public static String getDefaultProxyHost() {
        // The stored host wins once setDefaultProxyHost has run. Otherwise a TLS default transport
        // picks port 80 and any other transport picks 443, the same choice
        // PushSetup.applyProxyDefaults makes.
        return ValnorelApp.getInstance().getPrefs().getString("pref_key_default_push_proxy_host", getDefaultTransport().equals(TransportType.E_TRANSPORT_TLS.toString()) ? "push.provider.example:80" : "push.provider.example:443");
    }

    public static void setDefaultTransport(String str) {
        ValnorelApp.getInstance().getPrefs().edit().putString("pref_key_push_default_transport_type", str).apply();
    }

    public static String getDefaultTransport() {
        // Falls back to the push transport preference, which itself defaults to E_TRANSPORT_TCP.
        return ValnorelApp.getInstance().getPrefs().getString("pref_key_push_default_transport_type", PushPreferences.getPushTransport());
    }

    public static String getMediaProxyHost() {
        return getDefaultProxyHost();
    }

    public static void disablePush() {
        // Writes false to the queued-push flag, so retryQueuedPush does nothing until the flag is
        // true again.
        setQueuePushDisabled(false);
    }

    public static void startPushTask(Context context, RestartPollEventsTask.RestartCallback restartCallback) {
        // Clears the push accounts first, then starts a ConfigRestartTask. Its flag is the
        // proxy-protocols preference parsed with Boolean.valueOf, with configuration string 1102
        // as the default. Any text other than "true", in any letter case, parses as false.
        ValnorelApp.getInstance().getPushManager().cleanupPushAccounts();
        String string = ValnorelApp.getInstance().getPrefs().getString(ValnorelApp.getContext().getString(R.string.pref_key_proxy_protocols), ConfigStore.getConfiguration().getString(1102));
        new ConfigRestartTask(context, restartCallback, Boolean.valueOf(string), false).execute(new Void[0]);
    }

    public static void retryQueuedPush(Context context) {
        // Runs only while the flag is true, and the callback clears the flag once the task calls
        // back.
        if (isQueuePushDisabled()) {
            startPushTask(context, () -> disablePush());
        }
    }

    public static boolean hasActivePushAccount() {
        // Returns true at the first mapped account that is non-null, active and push-enabled, and
        // false for an empty list.
        for (AccountRecord accountRecord : AccountMapper.map(AccountInfoManager.getInstance().getAccounts())) {
            if (accountRecord != null && accountRecord.isActive() && accountRecord.isEnablePushNotification()) {
                return true;
            }
        }
        return false;
    }

    public static void clearLegacyPushFlag(SharedPreferences sharedPreferences) {
        // Writes only when the flag is true, so an absent or false value costs no write.
        if (sharedPreferences.getBoolean("key_exit_no_calls_with_push", false)) {
            sharedPreferences.edit().putBoolean("key_exit_no_calls_with_push", false).apply();
        }
    }

    /**
     * At most one of the next three checks can be true at once. Fully enabled needs the preference
     * and a call feature, fallback needs the preference off, and push-only needs the preference
     * with neither feature active.
     */
    public static boolean isPushFullyEnabled(Context context) {
        return isPushPreferenceEnabled(context) && FeatureFlags2.isAnyCallFeatureActive();
    }

    public static boolean isPushFallbackActive(Context context) {
        return !isPushPreferenceEnabled(context) && (FeatureFlags2.isAnyCallFeatureActive() || FeatureFlags2.isOnlineStatusActive());
    }

    public static boolean isPushOnly(Context context) {
        return isPushPreferenceEnabled(context) && !FeatureFlags2.isAnyCallFeatureActive() && !FeatureFlags2.isOnlineStatusActive();
    }

    public static boolean isPushPreferenceEnabled(Context context) {
        // Reads the default shared preferences, defaulting to false. This is the key that
        // PushPreferences.setPushEnabled writes.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.preference_key_enable_push), false);
    }

    public static boolean isGooglePlayAvailable(Context context) {
        int isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // 0 = available, 2 = available but an update is required
        return isGooglePlayServicesAvailable == 0 || isGooglePlayServicesAvailable == 2;
    }
}
