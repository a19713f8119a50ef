/*
 * Stores preferences in an injected SharedPreferences, turning resource IDs into keys through the
 * context's string resources. Methods that take a String key use it directly. Each write opens its
 * own editor and saves with apply, which updates memory at once and writes to disk in the
 * background, so a failed disk write is not reported to the caller.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * Implementation of {@link PreferenceStore} using Android SharedPreferences.
 * <p>
 * Injects its dependencies via Dagger and supports resource-based key handling.
 */
public class SharedPreferencesStore implements PreferenceStore {

    public Context context;
    public SharedPreferences sharedPreferences;

    /**
     * @param context application context used to resolve resource-based keys
     * @param sharedPreferences actual shared preferences instance
     */
    @Inject
    public SharedPreferencesStore(Context context, SharedPreferences sharedPreferences) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void putFloatRes(int resId, float value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // getString throws Resources.NotFoundException for an unknown resource ID.
        String key = context.getString(resId);
        editor.putFloat(key, value);
        // apply returns at once, and reads right after it already see the new value.
        editor.apply();
    }

    @Override
    public void putStringRes(int resId, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = context.getString(resId);
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public void putBooleanRes(int resId, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = context.getString(resId);
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    @Override
    public float getFloat(int resId, float defValue) {
        String key = context.getString(resId);
        // Throws ClassCastException if the key holds a value that is not a float.
        return sharedPreferences.getFloat(key, defValue);
    }

    @Override
    public int getInt(int resId, int defValue) {
        String key = context.getString(resId);
        // Returns defValue when the key is absent, and throws ClassCastException for a non-int
        // value.
        return sharedPreferences.getInt(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    @Override
    public void putBoolean(String key, boolean defValue) {
        // The argument named defValue is the value written, not a default.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, defValue);
        editor.apply();
    }

    @Override
    public void putString(String key, String defValue) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, defValue);
        editor.apply();
    }

    @Override
    public void putIntRes(int resId, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = context.getString(resId);
        editor.putInt(key, value);
        editor.apply();
    }

    @Override
    public boolean getBoolean(int resId, boolean defValue) {
        // Resolves the key the same way as the resource-based writers, so values written by
        // putBooleanRes are found here.
        String key = context.getString(resId);
        return sharedPreferences.getBoolean(key, defValue);
    }


}
