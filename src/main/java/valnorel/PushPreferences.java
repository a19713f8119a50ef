/*
 * Reads and writes push settings in the app's default shared preferences, keyed by resource
 * strings. getPushTransport supplies PushHelper's default transport and PushSetup's proxy
 * defaults. setPushEnabled and isPushEnabled share the key that PushHelper.isPushPreferenceEnabled
 * reads.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public final class PushPreferences {
    public static boolean isPushIndicationEnabled() {
        // Defaults to false when the key is unset.
        return PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance()).getBoolean(ValnorelApp.getInstance().getApplicationContext().getString(R.string.pref_key_enable_push_indication), false);
    }

    public static boolean isPushSoundEnabled() {
        // Defaults to false when the key is unset.
        return PreferenceManager.getDefaultSharedPreferences(ValnorelApp.getInstance()).getBoolean(ValnorelApp.getInstance().getApplicationContext().getString(R.string.pref_key_enable_push_sound), false);
    }

    public static String getPushTransport() {
        Context applicationContext = ValnorelApp.getInstance().getApplicationContext();
        // The default "E_TRANSPORT_TCP" is an enum constant name, so PushSetup can pass the result
        // straight to TransportType.valueOf.
        return PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(applicationContext.getString(R.string.pref_key_push_transport), TransportType.E_TRANSPORT_TCP.toString());
    }

    public static void setPushEnabled(boolean z) {
        Context applicationContext = ValnorelApp.getInstance().getApplicationContext();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
        edit.putBoolean(applicationContext.getString(R.string.preference_key_enable_push), z);
        // SharedPreferences.Editor.apply updates the in-memory value at once and writes to disk in
        // the background.
        edit.apply();
    }

    public static boolean isProxyProtocolsEnabled() {
        Context applicationContext = ValnorelApp.getInstance().getApplicationContext();
        // The value is stored as a string, not a boolean, and parsed with Boolean.valueOf; the
        // default is configuration string 1102. PushHelper.startPushTask reads the same key in the
        // same way.
        return Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(applicationContext.getString(R.string.pref_key_proxy_protocols), ConfigStore.getConfiguration().getString(1102))).booleanValue();
    }

    public static boolean isPushEnabled() {
        Context applicationContext = ValnorelApp.getInstance().getApplicationContext();
        // Same key and false default as PushHelper.isPushPreferenceEnabled, but always read
        // through the application context.
        return PreferenceManager.getDefaultSharedPreferences(applicationContext).getBoolean(applicationContext.getString(R.string.preference_key_enable_push), false);
    }
}
