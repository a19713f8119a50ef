/*
 * Checks under Robolectric that the app's resources work when used. Each layout and menu file
 * found in src/main/res is inflated, with its id read from R by reflection, and each listed
 * binding class is inflated through its static inflate method. The call-list adapters and the
 * call-log row are run with real data, and each settings screen is opened in its container with
 * every row bound. All inflation goes through a ContextThemeWrapper with the app theme, so the
 * theme attributes that layouts refer to resolve. setUp clears the BackgroundStatistics singleton
 * before every test.
 */
package com.valnorel.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.valnorel.android.calllog.CallLogActivity;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import valnorel.BackgroundStatistics;
import valnorel.Call2;
import valnorel.CallListAdapter;
import valnorel.CallLogTable;
import valnorel.ConferenceListAdapter;
import valnorel.HeldCallsAdapter;
import valnorel.ImageLoader;
import valnorel.TransferCallListAdapter;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Every layout, menu and preference screen of src/main/res inflates under the app theme; the views that the
 * binding classes and list rows look up are there with the types they are cast to.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesInflateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Context themed = new ContextThemeWrapper(app, R.style.Theme_Valnorel);

    /** A device starts the app once per process; here each test starts it again, and BackgroundStatistics starts once. */
    @Before
    public void setUp() {
        // Setting the static instance to null through reflection means the next start of the app
        // creates it anew.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
    }

    /**
     * Paths are relative to the working directory, so the tests must run from the module root.
     * ".xml" is stripped to get the R field name, for example "call_item.xml" gives "call_item". A
     * missing folder makes list() return null and the loop throw. An empty folder fails the
     * assertion.
     */
    private static List<String> names(String dir) {
        List<String> names = new ArrayList<>();
        for (String file : new File("src/main/res/" + dir).list()) {
            names.add(file.replace(".xml", ""));
        }
        assertTrue(dir, names.size() > 0);
        return names;
    }

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(themed);
        for (String name : names("layout")) {
            try {
                // The parent FrameLayout gives the root its layout params without attaching it.
                // Any exception or error is rethrown with the layout's name, so the failing file
                // is named.
                assertNotNull(name, inflater.inflate(R.layout.class.getField(name).getInt(null),
                        new FrameLayout(themed), false));
            } catch (Exception | Error e) {
                throw new AssertionError("layout/" + name, e);
            }
        }
    }

    /** The binding classes check each id and cast each view; FragmentBanafoLoginBinding binds its includes. */
    @Test
    public void viewBindingsFindTheirViews() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(themed);
        String[] bindings = {"ActivityBasicWebviewBinding", "ActivityEnterpriseBinding", "ActivityHelpBinding",
                "CallRecordingBinding", "FragmentBanafoIntroBinding", "FragmentBanafoLoginBinding",
                "FragmentHighBatteryUseBinding", "HighBatteryUsageBinding", "RecordedCallItemBinding",
                "UnreliableIncomingCallsBinding"};
        for (String name : bindings) {
            // Only the first public method named inflate that getMethods returns is tried, because
            // of the break. An overload with one parameter takes just the inflater; any other is
            // called with a parent and attach set to false.
            for (Method m : Class.forName("valnorel." + name).getMethods()) {
                if (!m.getName().equals("inflate")) {
                    continue;
                }
                try {
                    Object binding = m.getParameterCount() == 1 ? m.invoke(null, inflater)
                            : m.invoke(null, inflater, new FrameLayout(themed), false);
                    assertNotNull(name, binding);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // Method.invoke wraps whatever inflate throws, so the cause is unwrapped to
                    // show the real failure.
                    throw new AssertionError(name, e.getCause());
                }
                break;
            }
        }
    }

    @Test
    public void everyMenuInflates() throws Exception {
        for (String name : names("menu")) {
            // A PopupMenu supplies an empty Menu to inflate into. A menu file that declares no
            // items fails the size check.
            Menu menu = new PopupMenu(themed, new FrameLayout(themed)).getMenu();
            new MenuInflater(themed).inflate(R.menu.class.getField(name).getInt(null), menu);
            assertTrue(name, menu.size() > 0);
        }
    }

    /** The rows of the held, conference and transfer call lists hold the views that CallListAdapter binds. */
    @Test
    public void callListRowsShowTheCaller() {
        // The same single call goes into all three adapters; TransferCallListAdapter also takes
        // the call as its first constructor argument.
        Call2 call = new Call2(app, "7", "Alice", "1001", null, 0, null);
        ListView list = new ListView(themed);
        LayoutInflater inflater = LayoutInflater.from(themed);
        ImageLoader loader = ImageLoader.getInstance(app);
        CallListAdapter[] adapters = {new HeldCallsAdapter(list, themed, inflater, loader),
                new ConferenceListAdapter(list, themed, inflater, loader),
                new TransferCallListAdapter(call, list, themed, inflater, loader)};
        for (CallListAdapter adapter : adapters) {
            adapter.updateCalls(Collections.singletonList(call));
            // A null convertView makes the adapter inflate a fresh row, so both the row layout and
            // the binding of caller_name_id are exercised.
            View row = adapter.getView(0, null, list);
            TextView name = row.findViewById(R.id.caller_name_id);
            assertTrue(adapter + ": " + name.getText(), name.getText().toString().contains("Alice"));
        }
    }

    /** A long press on a call-log row opens the number menu at the row's popup anchor. */
    @Test
    public void callLogRowLongPressShowsTheNumberMenu() {
        ContentValues call = new ContentValues();
        call.put("number", "5551234");
        call.put("date", 1_000_000L);
        call.put("type", 1);
        // The entry is inserted through the content resolver before the activity starts, so the
        // log has a row to show once the looper is idle.
        app.getContentResolver().insert(CallLogTable.CALL_LOG_URI, call);
        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View row = log.findViewById(R.id.call_log_row_id);
        assertNotNull("call log row", row);
        // performLongClick returns true only when a listener took the press. The popup is then
        // looked up as the application shadow's latest popup window.
        assertTrue(row.performLongClick());
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue("number menu shown", popup != null && popup.isShowing());
    }

    /**
     * Each settings screen through the app's own container and fragment, after the app's start-up wrote its
     * defaults: every preference reads its stored value with its own type and every row binds its layout.
     */
    @Test
    public void everyPreferenceScreenOpensInItsFragment() {
        // The stored latency-reduction key stands in the check for all the defaults that start-up
        // writes.
        assertTrue("defaults written at first start", androidx.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .contains(app.getString(R.string.pref_key_latency_reduction)));
        // The test expects the container to show a PreferenceFragmentCompat in R.id.container for
        // each of these PreferenceFragmentTag values.
        int[] tags = {101, 103, 104, 105, 106, 107, 108, 109, 111, 112, 113, 114, 115, 116, 117};
        for (int tag : tags) {
            Intent intent = new Intent(app, ValnorelPreferenceActivityContainer.class)
                    .putExtra("PreferenceFragmentTag", tag);
            ValnorelPreferenceActivityContainer activity;
            try {
                activity = Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, intent)
                        .setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException | Error e) {
                // A failure while starting the activity is rethrown with its tag, so the screen
                // that broke is named.
                throw new AssertionError("PreferenceFragmentTag " + tag, e);
            }
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertTrue("tag " + tag + ": " + fragment, fragment instanceof PreferenceFragmentCompat);
            PreferenceScreen screen = ((PreferenceFragmentCompat) fragment).getPreferenceScreen();
            if (tag == 113 || tag == 116) {
                continue; // provider_info_preferences.xml and bluetooth_preferences.xml hold no preference
            }
            assertTrue("tag " + tag, screen.getPreferenceCount() > 0);
            RecyclerView list = ((PreferenceFragmentCompat) fragment).getListView();
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) { // every row, also those below the screen
                try {
                    // Creating and binding a holder for each position by hand reaches rows that
                    // the RecyclerView would not lay out on its own. Each position's view type
                    // decides which row layout is created.
                    adapter.bindViewHolder(adapter.createViewHolder(list, adapter.getItemViewType(i)), i);
                } catch (RuntimeException e) {
                    throw new AssertionError("tag " + tag + " row " + i, e);
                }
            }
        }
    }
}
