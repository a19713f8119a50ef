/*
 * Detects the app's first start and runs first-start work once a context is ready. isFirstStart
 * needs both the stored preference flag to still be true and the package to be unchanged since
 * install. onContextReady clears that flag and then calls each registered callback, of which the
 * constructor registers only a DefaultPreferencesInitializer.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Marks the first start as done and runs the first-start initializers.
 */
public class StartupHelper implements com.valnorel.android.phone.ValnorelApp.ContextCallback {

    /**
     * Fixed size of one, filled at slot 0 by the constructor; another initializer needs a larger
     * array.
     */
    public ValnorelApp.ContextCallback[] listeners= new ValnorelApp.ContextCallback[1];

    public StartupHelper() {
        listeners[0] = new DefaultPreferencesInitializer();
    }

    public static boolean isFirstStart(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        boolean first = pref.getBoolean("app_first_start_pref_key", true);

        // An updated install never counts as a first start, even when the flag was never cleared.
        return first && isFreshInstall(context);
    }

    public static void markFirstStartDone(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("app_first_start_pref_key", false);
        editor.apply();
    }

    /**
     * True when the package has not been updated since it was installed,
     * or when the package info cannot be read.
     */
    public static boolean isFreshInstall(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .firstInstallTime ==
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                            .lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void onContextReady(Context context) {
        // The flag is cleared before the callbacks run, so isFirstStart already returns false
        // while they execute.
        markFirstStartDone(context);

        for (ValnorelApp.ContextCallback listener : this.listeners) {
            listener.onContextReady(context);
        }
    }
}
