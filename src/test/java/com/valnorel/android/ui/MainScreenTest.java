/*
 * Exercises the main activity once an account is saved and the privacy step is answered: its tab
 * strip, dialpad, navigation drawer, recents, call detail, call log screen, contacts and favorites
 * tabs, and the startup expiry check. Helpers stage device contacts through Robolectric's content
 * resolver shadow with fake cursors, and insert call rows through the app's own provider before
 * the screen starts, so its first loads see them. setUp clears the static statistics collector and
 * runs paused AsyncTasks inline. Most steps idle the main looper after a click so posted work
 * finishes before the assertions, and findText locates rows by their visible text.
 */
package com.valnorel.android.ui;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorel.android.calllog.CallDetailActivity;
import com.valnorel.android.calllog.CallLogActivity;
import com.valnorel.android.context.ActionBroadcastReceiver;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import valnorel.AccountBuilder;
import valnorel.AccountRecord;
import valnorel.BackgroundStatistics;
import valnorel.CallLogTable;
import valnorel.ContactsFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;

import static com.valnorel.android.AppTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen past the first-run gate, its tabs, the call log and contacts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Cast to ValnorelApp because the helpers use its own executor as well as its content
     * resolver.
     */
    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        // With Runnable::run as the executor, AsyncTask work runs at once on the posting thread,
        // so database and provider loads finish within an idle() call instead of on a background
        // pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Saves an account the way the login wizard does, then starts the main screen and accepts the privacy policy. */
    private MainActivity startMain() throws Exception {
        // A SIP account over UDP is stored before the activity is built, so the main screen starts
        // with an account already present; the save callback's record is not needed here.
        AccountRecord record = new AccountBuilder("sip.test", "secret", valnorel.ProtocolType.PROTO_SIP,
                valnorel.TransportType.E_TRANSPORT_UDP, "alice").buildAccount(app);
        save(app, record, r -> { });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult started;
        // Every activity the main screen started for result is drained; only the privacy screen is
        // answered and the rest are dropped. Answering can lead the screen to start another one,
        // which the same loop then picks up, so it ends only when nothing is pending.
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null && started.intent.getComponent().getClassName()
                    .equals(com.valnorel.android.login.ui.PrivacyPolicyAndTermsActivity.class.getName())) {
                // The result 701 with an empty intent is delivered, and idle() lets the activity
                // act on it before the next pending start is read.
                shadowOf(main).receiveResult(started.intent, 701, new Intent());
                idle();
            }
        }
        return main;
    }

    /**
     * Device contacts in the favorites query's column order, which it reads by position; the contacts tab reads by
     * name. Both tabs query this cursor, so one closing it must not end it for the other.
     */
    private RoboCursor deviceContacts(Object[]... rows) {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Because close does nothing, every query served this one cursor keeps reading the same
        // rows, whichever tab closed it first.
        RoboCursor contacts = new RoboCursor() {
            @Override
            public void close() { }
        };
        // The rows the tests pass in must follow SearchCallbacks.PROJECTION value for value, eight
        // values per contact.
        contacts.setColumnNames(java.util.Arrays.asList(valnorel.SearchCallbacks.PROJECTION));
        contacts.setResults(rows);
        // Registered only for Contacts.CONTENT_URI, and the cursor is returned so a test can read
        // back the sort order and arguments the last query used.
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, contacts);
        return contacts;
    }

    /** The favorites tab, once the stored call counts and pins have loaded on the app's background executor and its query ran. */
    private valnorel.SearchCallbacks favoritesTab(MainActivity main) throws InterruptedException {
        // The countdown is queued on the same executor as the loads, and waiting for it is how the
        // helper waits for them. The assertion fails if it has not run within ten seconds.
        java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
        app.getExecutor().execute(loaded::countDown);
        assertTrue(loaded.await(10, java.util.concurrent.TimeUnit.SECONDS));
        // Results the background work posted back to the main thread are delivered here, so the
        // tab has its data before it is searched.
        idle();
        valnorel.SearchCallbacks tab = null;
        // The tab is a child fragment of a top-level one, so the children of each top-level
        // fragment are scanned; the last match wins and none fails the assertion below.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                tab = child instanceof valnorel.SearchCallbacks ? (valnorel.SearchCallbacks) child : tab;
            }
        }
        assertNotNull("favorites tab", tab);
        return tab;
    }

    /** A call row of the given type (1 answered incoming, 3 missed), as CallLogWriter inserts it. */
    private android.net.Uri insertCall(String number, int type) {
        // Only these columns are filled; the date is now, so the call is the newest row, and the
        // fixed duration of 42 matters to no assertion.
        ContentValues call = new ContentValues();
        call.put("number", number);
        call.put("date", System.currentTimeMillis());
        call.put("duration", 42);
        call.put("type", type);
        call.put("caller_id", "");
        // The insert goes through the app's own call log provider, and a null row URI means the
        // provider refused it.
        android.net.Uri row = app.getContentResolver().insert(CallLogTable.CALL_LOG_URI, call);
        assertNotNull(row);
        return row;
    }

    private static void idle() {
        // Runs every task already due on the main looper, including those posted by the task it
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsTabsDialpadAndDrawer() throws Exception {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_container).getVisibility());
        // Favorites, recents, contacts and messages (chat is enabled in config.xml).
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.lists_pager_header)).getChildAt(0);
        // Four children in the first child of the header, one per tab.
        assertEquals(4, strip.getChildCount());

        // The floating button adds the dialpad fragment under the tag "dialpad". Idling lets that
        // transaction commit before the fragment is looked up.
        main.findViewById(R.id.floating_action_button).performClick();
        idle();
        androidx.fragment.app.Fragment dialpad = main.getSupportFragmentManager().findFragmentByTag("dialpad");
        assertNotNull("dialpad shown", dialpad);
        assertTrue(dialpad.isVisible());
        // The digits field and the key labels are the dialpad's own views, in their asset fonts.
        assertEquals("fonts/Roboto-Regular.ttf", assetFont(dialpad.getView().findViewById(R.id.digits)));
        // Key five's number label stands for every key label, since all keys are inflated from the
        // same layout id.
        assertEquals("fonts/Roboto-Light.ttf", assetFont(dialpad.getView().findViewById(R.id.five).findViewById(R.id.dialpad_key_number)));

        ListView drawer = main.findViewById(R.id.navigation_list_id);
        // The adapter's count and first view are read directly, so the drawer need not be opened
        // or laid out for the check.
        assertTrue(drawer.getAdapter().getCount() > 0);
        View item = drawer.getAdapter().getView(0, null, drawer);
        // The first row's label must be non-empty, showing the adapter filled its text from a
        // resource or a string.
        assertTrue(((TextView) item.findViewById(R.id.config_text_item_id)).getText().length() > 0);
        // The drawer header's account name is set in the asset font (fonts/Roboto-Light.ttf) when the account status updates.
        main.updateAccountStatus();
        // The font is checked only after updateAccountStatus, because that call is where the
        // header name gets its typeface.
        assertEquals("fonts/Roboto-Light.ttf", assetFont(main.findViewById(R.id.account_name_id)));
    }

    @Test
    public void exitFromDrawerFinishesMainScreen() throws Exception {
        MainActivity main = startMain();
        // chooseDrawerItem is a shared helper that picks the drawer entry by the key "9", as it
        // stands.
        chooseDrawerItem(main, "9");
        assertTrue(main.isFinishing());
    }

    @Test
    public void callsInProviderShowInRecentsCallLogAndDetail() throws Exception {
        // One answered incoming call and one missed call, both inserted before the main screen
        // starts so the first recents load includes them.
        insertCall("5551234", 1);
        insertCall("5550177", 3);

        MainActivity main = startMain();
        // The unseen missed call badges the recents tab.
        TextView badge = ((com.valnorel.android.tabs.ViewPagerTabs) main.findViewById(R.id.lists_pager_header)).missedCallsBadge.badgeView;
        // Only the 5550177 row is missed, so the badge counts 1; the answered 5551234 call adds
        // nothing to it.
        assertEquals("1", badge.getText().toString());
        View row = findText(main.findViewById(R.id.tab_pager), "5551234");
        assertNotNull("recents row", row);
        View container = row;
        // The matched TextView has no click listener of its own, so the loop climbs to the nearest
        // ancestor that has one, the row's clickable container.
        while (!container.hasOnClickListeners()) {
            container = (View) container.getParent();
        }
        container.performClick();
        idle();
        // The started intent is read here and then replayed into a real CallDetailActivity, so its
        // extras alone decide which call the detail screen shows.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(CallDetailActivity.class.getName(), detail.getComponent().getClassName());
        CallDetailActivity details = Robolectric.buildActivity(CallDetailActivity.class, detail).setup().get();
        idle();
        assertNotNull("detail shows the call", findText(details.getWindow().getDecorView(), "5551234"));

        // The call log screen is a separate activity reading the same provider, so the row
        // inserted above shows there too without going through the main screen.
        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        idle();
        assertNotNull("call log row", findText(log.getWindow().getDecorView(), "5551234"));
    }

    /** A contact's mobile number shows its type in the recents row, from the contact lookup or from the type that the call log cached. */
    @Test
    public void recentsRowShowsContactNumberType() throws Exception {
        insertCall("5551234", 1);
        // The second call carries a cached name and number type of its own. No phone lookup cursor
        // is registered for 5550188, so only these cached columns can name and type Bob's row.
        ContentValues cached = new ContentValues();
        cached.put("number", "5550188");
        cached.put("date", System.currentTimeMillis() - 60000);
        cached.put("type", 1);
        cached.put("cached_name", "Bob Example");
        cached.put("cached_number_type", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        cached.put("cached_number_label", "Mobile");
        app.getContentResolver().insert(CallLogTable.CALL_LOG_URI, cached);
        RoboCursor phone = new RoboCursor();
        phone.setColumnNames(java.util.Arrays.asList(valnorel.ContactsProjection.PROJECTION));
        // Ann's row, in ContactsProjection.PROJECTION order, is served only for the PhoneLookup
        // filter URI with her number appended, the one lookup the recents list makes for 5551234.
        phone.setResults(new Object[][] {{7L, "Ann Example", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null,
                "5551234", 0L, "ann", null, null}});
        shadowOf(app.getContentResolver()).setCursor(android.net.Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI, "5551234"), phone);
        MainActivity main = startMain();
        // One name comes from the live lookup and one from the cached columns, and both rows must
        // label their number the same way.
        for (String name : new String[] {"Ann Example", "Bob Example"}) {
            View row = findText(main.findViewById(R.id.tab_pager), name);
            assertNotNull(name, row);
            // The row's view holder sits as a tag on an ancestor of the name view, so the loop
            // climbs until it finds a CallLogItemViews tag.
            while (!(row.getTag() instanceof valnorel.CallLogItemViews)) {
                row = (View) row.getParent();
            }
            String details = ((valnorel.CallLogItemViews) row.getTag()).rowHolder.dateView.getText().toString();
            assertTrue(details, details.startsWith("Mobile"));
        }
    }

        @Test
    public void clearCallLogEmptiesProviderAndList() throws Exception {
        // The call is inserted before the call log screen is built, so the screen's first load
        // lists it.
        insertCall("5551234", 1);
        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        idle();
        // clickMenuItem returns false if no item has that id, so this assertion also checks that
        // the delete-all item exists.
        assertTrue(shadowOf(log).clickMenuItem(R.id.delete_all_id));
        idle();
        // The confirmation is the most recently shown dialog, and deleting happens only through
        // its positive button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.posButton).performClick();
        idle();
        // The provider is queried directly, with the limit/50 path segment on the URI. Zero rows
        // shows the delete reached the stored data and did not just empty the list.
        try (Cursor rows = app.getContentResolver().query(
                android.net.Uri.withAppendedPath(CallLogTable.CALL_LOG_URI, "limit/50"), valnorel.CallLogColumns.PROJECTION, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        // The list must also have reloaded, so no visible row still shows the number.
        assertNull(findText(log.getWindow().getDecorView(), "5551234"));
    }

    /** Call detail's "Remove from call log" deletes the shown call and closes the screen. */
    @Test
    public void callDetailRemoveFromCallLogDeletesCall() throws Exception {
        // The returned row URI is the one the detail screen is handed and the one queried after
        // the removal.
        android.net.Uri row = insertCall("5551234", 1);
        // The detail screen takes its calls from a list of row URIs in EXTRA_CALL_LOG_URIS; here
        // that list holds just the one inserted call.
        CallDetailActivity details = Robolectric.buildActivity(CallDetailActivity.class,
                new Intent(app, CallDetailActivity.class).putParcelableArrayListExtra("EXTRA_CALL_LOG_URIS",
                        new java.util.ArrayList<>(java.util.Collections.singletonList(row)))).setup().get();
        idle();
        androidx.appcompat.widget.Toolbar toolbar = details.findViewById(R.id.call_detail_toolbar);
        // The remove action lives in the detail screen's own toolbar menu, so it is invoked
        // through that menu rather than the activity's options menu.
        toolbar.getMenu().performIdentifierAction(R.id.menu_remove_from_call_log, 0);
        idle();
        assertTrue(details.isFinishing());
        // Querying the removed row's own URI returns nothing once its delete has run.
        try (Cursor rows = app.getContentResolver().query(row, valnorel.CallLogColumns.PROJECTION, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void contactsTabListsDeviceContactsAndSearchFindsOne() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Ann is contact 7 here, and the phones cursor below links the number 5550100 to her
        // through contact_id 7.
        RoboCursor contacts = new RoboCursor();
        // Columns in the order of the favorites query, which reads them by position; the contacts tab reads by name.
        contacts.setColumnNames(java.util.Arrays.asList("_id", "display_name", "starred", "photo_thumb_uri", "lookup",
                "starred", "times_contacted", "pinned"));
        contacts.setResults(new Object[][] {{7L, "Ann Example", 0, null, "ann", 0, 0, 0}});
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, contacts);
        // Phone numbers are served from a separate URI, so searching by name can come back with a
        // number that the contacts cursor itself does not hold.
        RoboCursor phones = new RoboCursor();
        phones.setColumnNames(java.util.Arrays.asList("_id", "display_name", "data1", "contact_id", "lookup"));
        phones.setResults(new Object[][] {{9L, "Ann Example", "5550100", 7L, "ann"}});
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);

        MainActivity main = startMain();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.lists_pager_header)).getChildAt(0);
        // Child 2 is the third tab, contacts. Idling lets the pager switch and the tab's fragment
        // resume.
        strip.getChildAt(2).performClick();
        idle();
        // The contacts tab may be a child fragment or a top-level one, so both levels are checked,
        // and the last match wins.
        ContactsFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                tab = child instanceof ContactsFragment ? (ContactsFragment) child : tab;
            }
            tab = f instanceof ContactsFragment ? (ContactsFragment) f : tab;
        }
        assertNotNull("contacts tab", tab);
        assertTrue(tab.isResumed());
        // The adapter builds row 0 directly, so the check does not depend on the list having been
        // laid out.
        assertNotNull("contacts tab row", findText(tab.getListAdapter().getView(0, null, tab.getListView()), "Ann Example"));

        // Tapping the collapsed action bar opens the search field. Setting its text and idling
        // runs the search on the typed name.
        main.findViewById(R.id.action_bar_top_collapsed_id).performClick();
        idle();
        ((TextView) main.findViewById(R.id.search_view_id)).setText("Ann");
        idle();
        // The result shows Ann's number 5550100, which only the phones cursor holds.
        assertNotNull("search result", findText(main.findViewById(R.id.main_container), "5550100"));
    }

    /** Settings -> Contacts' last-name order is the order the contacts tab asks the contacts for. */
    @Test
    public void contactsTabSortsByLastNameWhenSet() throws Exception {
        // The shared cursor records the sort order of the last query it served, which is why this
        // test keeps it.
        RoboCursor contacts = deviceContacts(new Object[] {7L, "Ann Example", 0, null, "ann", 0, 0, 0});
        MainActivity main = startMain();
        // The favorites tab's own query runs first.
        favoritesTab(main);
        // The sort preference is written with commit after the favorites query has finished, so it
        // cannot affect that query. The contacts query, run when its tab is opened, is the one
        // that reads the value "2".
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_contacts_sort_order), "2").commit();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.lists_pager_header)).getChildAt(0)).getChildAt(2).performClick();
        idle();
        // Because the favorites query ran earlier, the recorded order belongs to the contacts
        // tab's query: SORT_KEY_ALTERNATIVE ascending.
        assertEquals(ContactsContract.Contacts.SORT_KEY_ALTERNATIVE + " ASC", contacts.sortOrder);
    }

    /** Starred contacts fill the favorites tab; a tile dragged onto another is pinned there; the setting clears pins. */
    @Test
    public void favoritesTabPinsDraggedTileAndSettingClearsPins() throws Exception {
        // Two contacts, Ann then Bob, listed in the cursor's order, so before any drag Ann's tile
        // is child 0 and Bob's child 1.
        deviceContacts(new Object[] {7L, "Ann Example", 1, null, "ann", 1, 0, 0}, new Object[] {8L, "Bob Example", 1, null, "bob", 1, 0, 0});
        valnorel.SearchCallbacks tab = favoritesTab(startMain());
        assertNotNull("Ann's tile", findText(tab.gridView, "Ann Example"));
        View ann = tab.gridView.getChildAt(0);
        View bob = tab.gridView.getChildAt(1);
        // Bob's tile is dragged onto Ann's place, the way the grid's drag listener passes the drag on.
        tab.dragDropController.tryDispatchTap(tab.gridView, bob.getLeft() + 1, bob.getTop() + 1);
        // Each point is one pixel inside a tile's top-left corner, so it falls on that tile rather
        // than on a border. The drag starts on Bob's tile, moves over Ann's and drops there.
        tab.dragDropController.dispatchTouch(tab.gridView, ann.getLeft() + 1, ann.getTop() + 1);
        tab.dragDropController.dispatchDrop(ann.getLeft() + 1, ann.getTop() + 1, false);
        idle();
        // After the drop, Bob sits in the first position. The pin store then holds two entries, as
        // the dragged tile's pin also fixes the other tile's place.
        assertEquals("Bob Example", tab.adapter.getItem(0).name);
        assertEquals(2, valnorel.PinnedContactsStore.getAllPinnedContacts().size());

        // The contacts settings screen (109) holds the clear-pins item.
        Fragment screen = Robolectric.buildActivity(com.valnorel.android.preferences.ValnorelPreferenceActivityContainer.class,
                new Intent(app, com.valnorel.android.preferences.ValnorelPreferenceActivityContainer.class)
                        .putExtra("PreferenceFragmentTag", 109)).setup().get()
                .getSupportFragmentManager().findFragmentById(com.google.android.material.R.id.container);
        ((androidx.preference.PreferenceFragmentCompat) screen).findPreference(app.getString(R.string.pref_key_clear_pinned_contacts)).performClick();
        // Clicking the preference clears the store at once, with no idle needed before the check.
        assertTrue(valnorel.PinnedContactsStore.getAllPinnedContacts().isEmpty());
    }

    /** With two starred contacts, tapping the second tile calls that contact's number. */
    @Test
    public void favoriteTileTapCallsContact() throws Exception {
        // Both contacts are starred, so both get tiles; the tapped child 1 is Bob's.
        deviceContacts(new Object[] {7L, "Ann Example", 1, null, "ann", 1, 0, 0}, new Object[] {8L, "Bob Example", 1, null, "bob", 1, 0, 0});
        // The resolver gives these rows to any phone query; the contacts provider gives them to Bob's (contact_id 8).
        RoboCursor phones = new RoboCursor();
        // The phones cursor has only the number column, which is all the call action reads from
        // it.
        phones.setColumnNames(java.util.Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER));
        phones.setResults(new Object[][] {{"5550188"}});
        shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
        List<Intent> calls = new ArrayList<>();
        // Calls are requested as local broadcasts with ACTION_CALL, so a local receiver collecting
        // them shows what the tap asked for without a call being placed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                calls.add(intent);
            }
        }, new IntentFilter(ActionBroadcastReceiver.ACTION_CALL));

        favoritesTab(startMain()).gridView.getChildAt(1).performClick();
        idle();
        // The phone query's selection arguments hold "8", so the number was looked up for Bob's
        // contact id and not Ann's 7.
        assertArrayEquals(new String[] {"8"}, phones.selectionArgs);
        // Exactly one call broadcast is sent, carrying the number from the phones cursor.
        assertEquals(1, calls.size());
        assertEquals("5550188", calls.get(0).getStringExtra(ActionBroadcastReceiver.EXTRA_NUMBER));
    }

    /** The main screen's start runs the startup checks; an expired time-limited build stops at the expiry prompt. */
    @Test
    public void expiredBuildShowsExpiryPromptAndStopsStartupChecks() throws Exception {
        // Config entry 1801 is set to "true" and entry 1802 to a date string, both before the main
        // screen starts, since the checks run at its start.
        valnorel.ConfigStore.getConfiguration().putString(1801, "true");
        // Robolectric's clock starts in 1970.
        valnorel.ConfigStore.getConfiguration().putString(1802, "19691231");
        startMain();
        // Of all dialogs shown, the last expiry dialog still showing is kept. Its
        // closeAppOnDismiss flag tells it apart from a dialog that only warns.
        Dialog expiry = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            expiry = d instanceof valnorel.ValnorelExpireDialog && d.isShowing() ? d : expiry;
        }
        assertTrue("expired prompt", ((valnorel.ValnorelExpireDialog) expiry).closeAppOnDismiss);
        // The checks after it (the default country) did not run.
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .contains(app.getString(R.string.pref_key_default_country)));
    }

    /** The shown TextView whose text contains the given text, or null. */
    private static TextView findText(View view, String text) {
        // A view that is INVISIBLE or GONE is skipped with its whole subtree, so text in hidden
        // views is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A substring match, so a number is found even inside longer formatted text, such as a row
        // that joins a type label with a number.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth first in their order, and the first match is returned.
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                TextView found = findText(((ViewGroup) view).getChildAt(k), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the visible tree contains the text, which the call log clearing
        // test relies on.
        return null;
    }
}
