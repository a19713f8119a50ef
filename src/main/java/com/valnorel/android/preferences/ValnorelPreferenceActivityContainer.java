/*
 * Hosts one settings screen at a time: onCreate reads the integer extra "PreferenceFragmentTag"
 * from the launching Intent and, on first creation only, showFragment maps it to a preference
 * fragment placed in the container view. Back presses and the toolbar's home arrow are not handled
 * directly; both are broadcast to every BackRequestListener registered through addListener, so the
 * registered listeners decide what going back means. Nested PreferenceScreens opened from a
 * fragment are shown inside that same fragment through onPreferenceStartScreen instead of in a new
 * fragment.
 */
package com.valnorel.android.preferences;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.google.android.material.R;
import com.valnorel.android.ui.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import valnorel.AdvancedPreferenceFragment;
import valnorel.AudioPreferenceFragment;
import valnorel.BluetoothPreferenceFragment;
import valnorel.CallsPreferenceFragment;
import valnorel.ColorPickerPreferenceFragment;
import valnorel.ConnectivityPreferenceFragment;
import valnorel.ContactsPreferenceFragment;
import valnorel.CustomizePreferenceFragment;
import valnorel.DiagnosticPreferenceFragment;
import valnorel.IaxAccountPreferenceFragment;
import valnorel.IncomingCallsPreferenceFragment;
import valnorel.NumberRewritingFragment;
import valnorel.ProviderInfoFragment;
import valnorel.SipPreferencesFragment;
import valnorel.VideoSettingsFragment;
import valnorel.ThemeUtils;

public class ValnorelPreferenceActivityContainer extends BaseAppCompatActivity implements
        PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    /**
     * Listeners are only appended here, never removed, and are called in registration order; a
     * listener added twice is called twice.
     */
    public List<BackRequestListener> listeners = new ArrayList<BackRequestListener>();

    /**
     * Callback for back navigation requests coming from either the system back button or the
     * toolbar home arrow.
     */
    public interface BackRequestListener {
        void onBackRequested();
    }

    public void addListener(BackRequestListener listener) {
        listeners.add(listener);
    }

    /**
     * Called by both onBackPressed and the home menu item, so the two paths behave identically.
     */
    public final void notifyBackRequested() {
        for (BackRequestListener listener : listeners) {
            listener.onBackRequested();
        }
    }

    /**
     * Each replace removes whatever fragment is in the container and adds the new one without a
     * back stack entry, and commit() schedules the transaction rather than running it at once.
     * Only tags 103 and 104 register a fragment tag string, so only those two can be found later
     * by tag. Any other value, including the default 0 from onCreate and unlisted numbers such as
     * 102 or 110, matches no case and leaves the container unchanged.
     */
    public final void showFragment(int fragmentTag) {
        switch (fragmentTag) {
            case 101:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new SipPreferencesFragment())
                        .commit();
                break;
            case 103:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container,
                                new NumberRewritingFragment(),
                                "AccountNumberRewritingPreferencesFragment")
                        .commit();
                break;
            case 104:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new DiagnosticPreferenceFragment(),
                                "DiagnosticPreferenceFragment")
                        .commit();
                break;
            case 105:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new AudioPreferenceFragment())
                        .commit();
                break;
            case 106:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new VideoSettingsFragment())
                        .commit();
                break;
            case 107:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new IaxAccountPreferenceFragment())
                        .commit();
                break;
            case 108:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new CustomizePreferenceFragment())
                        .commit();
                break;
            case 109:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new ContactsPreferenceFragment())
                        .commit();
                break;
            case 111:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new AdvancedPreferenceFragment())
                        .commit();
                break;
            case 112:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new ConnectivityPreferenceFragment())
                        .commit();
                break;
            case 113:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new ProviderInfoFragment())
                        .commit();
                break;
            case 114:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new CallsPreferenceFragment())
                        .commit();
                break;
            case 115:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new IncomingCallsPreferenceFragment())
                        .commit();
                break;
            case 116:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new BluetoothPreferenceFragment())
                        .commit();
                break;
            case 117:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new ColorPickerPreferenceFragment())
                        .commit();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide both the container view used by showFragment and the toolbar
        // looked up below.
        setContentView(com.valnorel.android.zoiperbeta.app.R.layout.activity_valnorel_preference_container);
        Intent intent = getIntent();
        // 0 is the fallback when the extra is missing; it matches no case in showFragment, so no
        // fragment is shown.
        int fragmentTag = intent.getIntExtra("PreferenceFragmentTag", 0);
        // After recreation the FragmentManager restores the previous fragment itself; calling
        // showFragment again would replace it with a fresh instance and lose its state.
        if (savedInstanceState == null) {
            showFragment(fragmentTag);
        }

        Toolbar toolbar = (Toolbar) findViewById(com.valnorel.android.zoiperbeta.app.R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // Runs after setSupportActionBar so getSupportActionBar() returns the toolbar just
        // installed.
        ThemeUtils.setupHomeIndicator(getSupportActionBar(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is consumed here and true is returned, so no default up navigation runs.
        if (item.getItemId() == android.R.id.home) {
            notifyBackRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the activity never finishes from this path by
        // itself; with no registered listener the back button does nothing.
        notifyBackRequested();
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat,
                                           PreferenceScreen stackedPreferenceScreen) {

        // Swaps the nested screen into the existing fragment, so no new fragment or back stack
        // entry is created; returning true tells the preference library the request is handled.
        preferenceFragmentCompat.setPreferenceScreen(stackedPreferenceScreen);

        return true;
    }
}
