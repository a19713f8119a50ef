/*
 * Tracks a one-shot advertise flag in the default shared preferences. While the flag is set,
 * binding a preference whose key is in the advertised_features string array reveals that row's
 * advertise view. It then clears the flag, so later calls return early, and schedules a
 * ColorsChanged broadcast on a background thread.
 */
package valnorel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.Arrays;
import java.util.List;

public class AdvertiseHelper {

    public static void setAdvertiseMode(boolean advertiseMode) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                ValnorelApp.getInstance()).edit();
        editor.putBoolean("ADVERTISE_MODE_PREF_KEY", advertiseMode);
        editor.apply();
    }

    public static boolean isAdvertiseMode() {
        // The default is true, so the advertise view appears on a fresh install until the first
        // listed preference is bound.
        return PreferenceManager.getDefaultSharedPreferences(
                ValnorelApp.getInstance()).getBoolean("ADVERTISE_MODE_PREF_KEY", true);
    }

    public void applyAdvertise(View layout, Preference preference) {
        if (!isAdvertiseMode()) {
            return;
        }

        List<String> advertisedFeatures = Arrays.asList(layout.getContext()
                .getResources().getStringArray(R.array.advertised_features));

        if (advertisedFeatures.contains(preference.getKey())) {
            layout
                    .findViewById(R.id.advertise)
                    .setVisibility(View.VISIBLE);
            // Clearing the flag makes this a one-time reveal: every later call stops at the
            // isAdvertiseMode check before reading the string array.
            setAdvertiseMode(false);
            sendColorsChangedBroadcast();
        }
    }

    /**
     * Sends the colors changed broadcast after a short delay.
     */
    public void sendColorsChangedBroadcast() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ValnorelApp.getContext().sendBroadcast(new Intent("com.valnorel.android.util.themeframework.ColorsChanged"));
            }
        }).start();
    }

}
