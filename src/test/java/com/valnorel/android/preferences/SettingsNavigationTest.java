/*
 * Robolectric test that clicks every row of the SettingsActivity list and checks where each one
 * leads. Rows are identified by the "configIndex" value in their adapter map, not by position.
 * Rows mapped to an activity class must start that activity directly. Rows mapped to a fragment
 * class must start ValnorelPreferenceActivityContainer, and building the container from that same
 * intent must show exactly that fragment. The paid customize row is first checked without a
 * purchase and then again after one.
 */
package com.valnorel.android.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.valnorel.android.calls.EngineRun;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.StatisticsActivity;
import com.valnorel.android.ui.accounts.AccountsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import valnorel.BackgroundStatistics;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import valnorel.AdvancedPreferenceFragment;
import valnorel.AudioPreferenceFragment;
import valnorel.BluetoothPreferenceFragment;
import valnorel.CallsPreferenceFragment;
import valnorel.ConnectivityPreferenceFragment;
import valnorel.ContactsPreferenceFragment;
import valnorel.CustomizePreferenceFragment;
import valnorel.IncomingCallsPreferenceFragment;
import valnorel.VideoSettingsFragment;

/** Each row of the settings list opens its own screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsNavigationTest {

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
    }

    @Test
    public void eachSettingsItemOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the settings activity is built, because the expected map includes the
        // Bluetooth row (110) and its size must equal the list's row count.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        // Keys are configIndex strings taken from the adapter rows. Values are activity classes or
        // fragment classes, and that difference picks which check runs below.
        Map<String, Class<?>> expected = new HashMap<>();
        expected.put("100", AccountsActivity.class);
        expected.put("102", AudioPreferenceFragment.class);
        expected.put("12", VideoSettingsFragment.class);
        expected.put("103", ConnectivityPreferenceFragment.class);
        expected.put("17", CustomizePreferenceFragment.class);
        expected.put("105", ContactsPreferenceFragment.class);
        expected.put("107", CallsPreferenceFragment.class);
        expected.put("108", IncomingCallsPreferenceFragment.class);
        expected.put("106", AdvancedPreferenceFragment.class);
        expected.put("109", StatisticsActivity.class);
        expected.put("110", BluetoothPreferenceFragment.class);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.findViewById(com.valnorel.android.zoiperbeta.app.R.id.settings_list);
        // The count check fails if the list gains or loses a row compared with the map.
        assertEquals(expected.size(), list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String index = ((Map<String, String>) list.getAdapter().getItem(i)).get("configIndex");
            list.performItemClick(list.getChildAt(i), i, i);
            // getNextStartedActivity removes the intent from the queue, so each click's intent is
            // checked only once.
            Intent started = shadowOf(settings).getNextStartedActivity();
            if (index.equals("17")) {
                // Customize is a paid feature: without a purchase the upgrade offer shows instead.
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(started);
                assertNotNull(settings.getSupportFragmentManager()
                        .findFragmentByTag("GetPremiumFeaturesDialogFragment"));
                // With Gold bought the screen opens.
                EngineRun.buy((ValnorelApp) app, "valnorel_gold");
                list.performItemClick(list.getChildAt(i), i, i);
                started = shadowOf(settings).getNextStartedActivity();
            }
            assertNotNull("item " + index, started);
            Class<?> want = expected.get(index);
            // A class that is not a Fragment is treated as an activity: its name must match the
            // started component, and the container check is skipped.
            if (!Fragment.class.isAssignableFrom(want)) {
                assertEquals("item " + index, want.getName(), started.getComponent().getClassName());
                continue;
            }
            assertEquals(ValnorelPreferenceActivityContainer.class.getName(), started.getComponent().getClassName());
            // Building the container from the started intent means the extras the settings row put
            // in it decide which fragment appears.
            ValnorelPreferenceActivityContainer container =
                    Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, started).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = container.getSupportFragmentManager()
                    .findFragmentById(com.google.android.material.R.id.container);
            assertNotNull("item " + index, shown);
            // Exact class equality, so a subclass of the expected fragment would fail.
            assertEquals("item " + index, want, shown.getClass());
        }
    }
}
