/*
 * Robolectric tests that open the app's settings screens inside
 * ValnorelPreferenceActivityContainer, act on one preference, and then check the default shared
 * preferences or the app's state. open() starts the container for a numeric fragment tag, and
 * first() searches the resulting preference tree for a preference the test can flip. The switch
 * and list tests loop over several tags in one test, so values written by earlier screens stay in
 * the shared preferences. The push test calls the EngineRun helpers in a fixed order (prepareApp,
 * buy, saveAccount, startEngine, stopEngine). Any throwable collected along the way fails the test
 * at the end.
 */
package com.valnorel.android.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import com.valnorel.android.zoiperbeta.app.R;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ServiceController;

import valnorel.AccountRecord;
import valnorel.BackgroundStatistics;
import valnorel.ChoiceListDialog;
import valnorel.ConfigStore;
import valnorel.ValnorelDatabase;

import static com.valnorel.android.AppTestSupport.await;
import static com.valnorel.android.calls.EngineRun.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each settings screen the container shows inflates, and a switch flipped on it is
 * stored in the app's preferences.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PreferenceScreensTest {

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
    }

    /**
     * Builds a new container activity with the tag in the "PreferenceFragmentTag" extra and runs
     * it through setup(). It then returns whatever fragment sits in the container view. The result
     * is null if none was added, and the cast throws if that fragment is not a
     * PreferenceFragmentCompat. Activities built here are never destroyed.
     */
    static PreferenceFragmentCompat open(int tag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValnorelPreferenceActivityContainer.class)
                .putExtra("PreferenceFragmentTag", tag);
        ValnorelPreferenceActivityContainer container =
                Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, intent).setup().get();
        // The fragment transaction is committed through the paused main looper, so without this
        // idle findFragmentById can still return null.
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) container.getSupportFragmentManager()
                .findFragmentById(com.google.android.material.R.id.container);
    }

    /**
     * Depth-first, pre-order search that returns the first preference of the given type that is
     * enabled, visible, persistent and not locked, or null if there is none. A matching group is
     * returned before its children. Example: for [hidden category [switch], category [disabled
     * checkbox, switch A]], the hidden category is skipped and switch A is returned.
     */
    static <T extends Preference> T first(PreferenceGroup group, Class<T> type) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // A preference locked while unpaid keeps its value (PremiumPreferenceBinder), so it is skipped.
            if (type.isInstance(p) && p.isEnabled() && p.isVisible() && p.isPersistent()
                    && !valnorel.LockedPreferences.isLockedPreference(p)) {
                return type.cast(p);
            }
            // Only visible groups are searched. A disabled but visible group is still entered, so
            // its enabled children can match.
            if (p instanceof PreferenceGroup && p.isVisible()) {
                T inner = first((PreferenceGroup) p, type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    @Test
    public void eachScreenStoresASwitchFlippedOnIt() {
        // Persistent preferences on every screen write here, and this one instance is read after
        // each click.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Audio, diagnostics, advanced, connectivity, calls, incoming calls.
        for (int tag : new int[] {105, 104, 111, 112, 114, 115}) {
            PreferenceFragmentCompat screen = open(tag);
            assertNotNull("tag " + tag, screen);
            TwoStatePreference toggle = first(screen.getPreferenceScreen(), TwoStatePreference.class);
            assertNotNull("tag " + tag, toggle);
            // The state before the click is recorded so the check works whatever default the
            // screen starts from.
            boolean before = toggle.isChecked();
            // A click on a TwoStatePreference inverts its checked state and persists it. The idle
            // lets any posted listener work finish before the prefs are read.
            toggle.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // contains() is checked first because getBoolean below falls back to `before`, which
            // alone could not tell a missing key from a stored one.
            assertTrue("tag " + tag + " " + toggle.getKey(), prefs.contains(toggle.getKey()));
            // Example: before=false, so the stored value must now be true.
            assertEquals("tag " + tag + " " + toggle.getKey(), !before, prefs.getBoolean(toggle.getKey(), before));
        }
    }

    /** Screens whose values are lists (video, customize, contacts) store the row picked in ChoiceListDialog. */
    @Test
    public void listScreensStoreTheChoicePickedInTheirDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Each row pairs a fragment tag with the string resource of the list preference's key on
        // that screen.
        int[][] screens = {{106, R.string.pref_key_video_fps}, {108, R.string.pref_key_startup_screen},
                {109, R.string.pref_key_contacts_sort_order}};
        for (int[] tagAndKey : screens) {
            int tag = tagAndKey[0];
            PreferenceFragmentCompat screen = open(tag);
            ListPreference list = screen.findPreference(screen.getString(tagAndKey[1]));
            assertNotNull("tag " + tag, list);
            // Picks a row that differs from the current value, so the write is observable. If the
            // value is at index 0, row 1 is picked. At any other index, or if it is not found
            // (-1), row 0 is picked. The list needs at least two entries.
            int pick = list.findIndexOfValue(list.getValue()) == 0 ? 1 : 0;
            list.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The screen shows its ChoiceListDialog in the parent fragment manager, tagged with
            // the preference key.
            DialogFragment dialog = (DialogFragment) screen.getParentFragmentManager().findFragmentByTag(list.getKey());
            assertTrue("tag " + tag, dialog instanceof ChoiceListDialog);
            ListView rows = dialog.getDialog().findViewById(R.id.dialog_list);
            // The row view is null, and both position and id are the picked index.
            rows.performItemClick(null, pick, pick);
            shadowOf(Looper.getMainLooper()).idle();
            // The stored string must be the entry value at the picked row, and the dialog must be
            // gone afterwards.
            assertEquals("tag " + tag, list.getEntryValues()[pick].toString(), prefs.getString(list.getKey(), null));
            assertFalse("tag " + tag, dialog.isAdded());
        }
    }

    /** A SIP port typed with a dot on the connectivity screen is put back to the default port. */
    @Test
    public void sipPortWithDotFallsBackToDefault() {
        PreferenceFragmentCompat screen = open(112);
        androidx.preference.EditTextPreference port = screen.findPreference(
                RuntimeEnvironment.getApplication().getString(R.string.pref_key_sip_port));
        CheckBoxPreference random = screen.findPreference(
                RuntimeEnvironment.getApplication().getString(R.string.pref_key_random_port_sip));
        // Random port is unticked first, so the port field is expected to be editable, as the next
        // assertion checks.
        if (random.isChecked()) {
            random.performClick();
        }
        assertTrue(port.isEnabled());
        // setText persists the value and lets the screen react. The idle runs any posted
        // correction before the text is read back.
        port.setText("50.60");
        shadowOf(Looper.getMainLooper()).idle();
        // The expected text is configuration integer 1108 rendered as a decimal string.
        assertEquals(String.valueOf(ConfigStore.getConfiguration().getInteger(1108)), port.getText());
    }

    /** Push ticked on the connectivity screen is applied on Back: the restart task gives the accounts push, restarts the engine and closes the screen. */
    @Test
    public void pushTickedOnConnectivityIsAppliedOnBack() throws Exception {
        // Passed to prepareApp and asserted empty at the end, so any throwable recorded during the
        // run fails the test.
        List<Throwable> crashes = new ArrayList<>();
        // With lazy application loading, this call creates the application before prepareApp uses
        // it.
        RuntimeEnvironment.getApplication();
        ValnorelApp app = prepareApp(crashes);
        // The push manager of the process's first app still holds that app's database.
        ReflectionHelpers.setField(app.getPushManager(), "accountStore", ValnorelDatabase.getInstance());
        // Push comes with its subscription, and no private-address check (sip.test doesn't resolve here).
        buy(app, "valnorel_monthly");
        ConfigStore.getConfiguration().putString(2111, "false");
        AccountRecord record = saveAccount(app, "alice");
        // Clears earlier service starts, so the await below only sees a start caused by pressing
        // Back.
        shadowOf(app).clearStartedServices();
        PreferenceFragmentCompat screen = open(112);
        CheckBoxPreference push = screen.findPreference(app.getString(R.string.preference_key_enable_push));
        // Without Play services (none here) the box is disabled, so the tick is set on it directly.
        push.setChecked(true);
        // Back is what triggers the restart task. The await polls until it has started a service.
        screen.requireActivity().onBackPressed();
        await("engine restart", () -> shadowOf(app).peekNextStartedService() != null);
        ServiceController<PollEventsService> engine = startEngine(app, record);
        shadowOf(Looper.getMainLooper()).idle();

        // The screen finishing shows that the restart task ran through to closing it, and the
        // account row must now carry the push flag.
        assertTrue(screen.requireActivity().isFinishing());
        assertTrue(ValnorelDatabase.getInstance().getAccount(record.getAccountId()).isEnablePushNotification());
        // The engine is stopped before the crash check, so errors raised during shutdown are
        // counted too.
        stopEngine(app, engine);
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
