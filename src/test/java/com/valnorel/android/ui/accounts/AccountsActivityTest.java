/*
 * Robolectric tests of the account list: editing an account's host, deleting an account, choosing
 * a presence status, and registering again through broadcasts. Before each test a SIP account for
 * carol is saved under a name that a per-process counter makes unique, since earlier tests'
 * accounts stay in the store. sipList and position then find that account's row in the SIP page by
 * id, waiting until it is listed. Intents and results pass between activities by hand through
 * Robolectric's recorded starts. Outcomes are checked in ValnorelDatabase, the app's configStore
 * or ShadowSipNativeEngine settings.
 */
package com.valnorel.android.ui.accounts;

import static com.valnorel.android.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;

import com.valnorel.android.calls.EngineRun;
import com.valnorel.android.phone.AccountManagementReceiver;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.ui.SetUserPresenceActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import valnorel.AccountBuilder;
import valnorel.AccountListFragment;
import valnorel.AccountRecord;
import valnorel.BackgroundStatistics;
import valnorel.BaseAccountPreferenceFragment;
import valnorel.ContactServices;
import valnorel.ProtocolType;
import valnorel.ShadowSipNativeEngine;
import valnorel.SipUserAccount;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;

/** The account list, editing and deleting accounts (adding: LoginWizardTest, ProvisioningTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountsActivityTest {

    /**
     * Static, so the count survives the new test instance JUnit makes for each test and every
     * saved name differs.
     */
    private static int runs;
    /**
     * Filled by the save callback with the stored record, whose account id the tests look rows up
     * by.
     */
    private AccountRecord saved;

    @Before
    public void saveAccount() throws Exception {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        ValnorelApp app = ValnorelApp.getInstance();
        AccountRecord record = new AccountBuilder("pbx.example.org", "pw", ProtocolType.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "carol").buildAccount(app);
        record.setName("carol " + ++runs);   // the store keeps earlier runs' accounts; names must differ
        record.setEnablePublishPresence(true);
        // save hands the stored record to the callback, which keeps it in saved.
        save(app, record, r -> saved = r);
    }

    /** Position of the saved account in the SIP page (accounts of other runs may be listed too). */
    private int position(ListView list) {
        // Returns the index of the row whose account id matches saved, or -1 while it is not
        // listed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AccountRecord) list.getAdapter().getItem(i)).getAccountId() == saved.getAccountId()) {
                return i;
            }
        }
        return -1;
    }

    private ListView sipList(AccountsActivity activity) throws InterruptedException {
        AccountListFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Protocol type 0 picks the SIP page among the account list fragments; if there were
            // several, the last match would be kept.
            if (f instanceof AccountListFragment && ((AccountListFragment) f).getProtocolType() == 0) {
                page = (AccountListFragment) f;
            }
        }
        ListView list = page.getListView();
        // await keeps checking until the adapter is set and the saved account appears in it.
        await("account listed", () -> list.getAdapter() != null && position(list) != -1);
        return list;
    }

    @Test
    public void editedHostIsStored() throws Exception {
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        ListView list = sipList(activity);
        int at = position(list);
        // TalkBack names each row button by what it does: the status icon registers, the radio button makes default.
        assertEquals(activity.getString(R.string.cont_desc_register_unregister_button, saved.getName()),
                list.getChildAt(at).findViewById(R.id.statusIcon).getContentDescription());
        assertEquals(activity.getString(R.string.cont_desc_set_default_account, saved.getName()),
                list.getChildAt(at).findViewById(R.id.isDefaultAccount).getContentDescription());
        // Clicking the row starts the editor for result, with the account id in EXTRA_UID.
        list.performItemClick(list.getChildAt(at), at, at);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ValnorelPreferenceActivityContainer.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(saved.getAccountId(), edit.intent.getIntExtra(Intent.EXTRA_UID, -1));

        FragmentActivity editor = Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, edit.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseAccountPreferenceFragment prefs = null;
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseAccountPreferenceFragment) {
                prefs = (BaseAccountPreferenceFragment) f;
            }
        }
        EditTextPreference host = prefs.findPreference(editor.getString(R.string.pref_key_host));
        // callChangeListener runs the preference's check, and the text is set only when the check
        // accepts it, as a user edit would be.
        if (host.callChangeListener("sip2.example.org")) {
            host.setText("sip2.example.org");
        }
        // A STUN refresh period too long for a number is refused, as one out of range is.
        EditTextPreference refresh = prefs.findPreference(editor.getString(R.string.pref_key_stun_refresh_period));
        // 99999999999 is larger than an int can hold (2147483647), so the period is refused.
        assertFalse(refresh.callChangeListener("99999999999"));
        // Backing out saves the edits and sets RESULT_OK, which is passed to the list by hand.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // The new host is read back from the database by account id.
        assertEquals("sip2.example.org", ValnorelDatabase.getInstance().getAccount(saved.getAccountId()).getHost());
    }

    @Test
    public void deletedAccountLeavesStoreAndList() throws Exception {
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        ListView list = sipList(activity);
        int at = position(list);
        // The long press opens DeleteAccountFragment, and its posButton confirms the deletion.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(at), at, at);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DeleteAccountFragment")).getDialog();
        dialog.findViewById(R.id.posButton).performClick();

        // After confirming, the account must be gone from both the database and the app's
        // configStore.
        assertNull(ValnorelDatabase.getInstance().getAccount(saved.getAccountId()));
        assertNull(ValnorelApp.getInstance().configStore.findByAccountId(saved.getAccountId()));
        // The list drops the row later, so await waits for it.
        await("row removed", () -> position(list) == -1);
    }

    /** The presence button's screen publishes the chosen status; the screen turning off sets away. */
    @Test
    public void chosenPresenceIsPublishedAndScreenOffSetsAway() throws Exception {
        // The valnorel_gold purchase is made before the account screen opens.
        EngineRun.buy(ValnorelApp.getInstance(), "valnorel_gold");   // presence comes with Gold
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        activity.findViewById(R.id.set_presence).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        SetUserPresenceActivity chooser = Robolectric.buildActivity(SetUserPresenceActivity.class, started).setup().get();
        // The chooser's list is the first child of its content view, and row 0 is Online.
        ListView statuses = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        statuses.performItemClick(statuses.getChildAt(0), 0, 0);   // Online
        assertTrue(chooser.isFinishing());
        // Index 2 of the engine's n9 setting holds the status text that was sent.
        assertEquals("Online", ShadowSipNativeEngine.getSetting("n9")[2]);

        // ACTION_SCREEN_OFF is sent through the app and the main looper idled, so the receiver's
        // handling has run before n9 is read again.
        ValnorelApp.getInstance().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Away", ShadowSipNativeEngine.getSetting("n9")[2]);
    }

    /** The widget toggle's broadcasts: an account unregistered and kept, or refused by the server, registers again on REGISTER_ACCOUNT. */
    @Test
    public void unregisterThenRegisterBroadcastRegistersAgain() throws Exception {
        // This test runs its own app and engine, with a crash list of its own.
        ValnorelApp app = EngineRun.prepareApp(new ArrayList<>());
        AccountRecord record = EngineRun.saveAccount(app, "dave");
        ServiceController<PollEventsService> engine = EngineRun.startEngine(app, record);
        SipUserAccount user = app.configStore.findByAccountId(record.getAccountId());

        // Each action goes to AccountManagementReceiver with remove_account false, so the account
        // is kept; after three polls the status reads NOT_REGISTERED, then READY.
        for (String action : new String[] {"UNREGISTER_ACCOUNT", "REGISTER_ACCOUNT"}) {
            app.sendBroadcast(new Intent(app, AccountManagementReceiver.class).setAction("com.valnorel.android.phone." + action)
                    .putExtra("account_id", record.getAccountId()).putExtra("remove_account", false));
            EngineRun.pollTimes(3);
            assertEquals(action.startsWith("UN") ? SipUserAccount.AccountStatus.NOT_REGISTERED
                    : SipUserAccount.AccountStatus.READY, user.getStatus());
        }
        // A registration the server refuses is tried again on the next REGISTER_ACCOUNT.
        ContactServices.getInstance().B9(user.getCurrentUserId(), 403, 0);
        EngineRun.pollTimes(1);
        assertEquals(SipUserAccount.AccountStatus.FAILED, user.getStatus());
        // The same REGISTER_ACCOUNT broadcast brings the failed account back to READY after three
        // polls.
        app.sendBroadcast(new Intent(app, AccountManagementReceiver.class).setAction("com.valnorel.android.phone.REGISTER_ACCOUNT")
                .putExtra("account_id", record.getAccountId()).putExtra("remove_account", false));
        EngineRun.pollTimes(3);
        assertEquals(SipUserAccount.AccountStatus.READY, user.getStatus());
        EngineRun.stopEngine(app, engine);
    }
}
