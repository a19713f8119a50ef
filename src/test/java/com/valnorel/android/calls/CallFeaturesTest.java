/*
 * Robolectric tests that work the app's screens and check what reaches ShadowSipNativeEngine: the
 * peers dialled, video flags, held and answered state, recording settings and call statistics.
 * Before each test, setUp prepares the app with crash capture and the record-audio permission. It
 * then saves an account for alice, starts PollEventsService and moves the clock on. Teardown ends
 * any call run, clears the billing state and fails if any crash was gathered. Tests go through
 * static helpers such as callOut, poll, pollTimes and drain, and through the private steps at the
 * end. Those steps share the inCall and inCallScreen fields, so a call placed by call() is the one
 * click() acts on and teardown ends.
 */
package com.valnorel.android.calls;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.valnorel.android.dialpad.DialpadFragment;
import com.valnorel.android.incallui.CallButtonFragment;
import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.preferences.CallRecordingPreference;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.ui.RecordingsHelpActivity;
import com.valnorel.android.ui.accounts.AccountSelectionActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import valnorel.AccountBuilder;
import valnorel.AccountRecord;
import valnorel.CallLogItemViews;
import valnorel.CallLogTable;
import valnorel.ConfigStore;
import valnorel.ContactServices;
import valnorel.LocalBillingManager;
import valnorel.ProtocolType;
import valnorel.ShadowSipNativeEngine;
import valnorel.StatisticsDialog;
import valnorel.TransportType;

import static com.valnorel.android.AppTestSupport.*;
import static com.valnorel.android.calls.EngineRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** In-call features on the engine stand-in: video call, number rewriting, account choice and voicemail, auto-answer, recording, statistics. */
@RunWith(RobolectricTestRunner.class)
public class CallFeaturesTest {
    /**
     * prepareApp is handed this list, and teardown asserts it stayed empty, so a crash on another
     * thread fails the test that caused it.
     */
    private final List<Throwable> crashes = new ArrayList<>();
    private ValnorelApp app;
    /**
     * Set only by call(), so click() works only after a call has been placed.
     */
    private InCallActivity inCall;
    private ServiceController<PollEventsService> serviceController;
    /**
     * Passed to endCallRun in teardown; a test that destroys the screen itself sets this back to
     * null first.
     */
    private ActivityController<InCallActivity> inCallScreen;

    @Before
    public void setUp() throws Exception {
        app = prepareApp(crashes, Manifest.permission.RECORD_AUDIO);
        // A null voicemail saves alice with no voicemail extension, before the engine service
        // starts.
        serviceController = startEngine(app, saveAccount("alice", null));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    @After
    public void stopEngineService() throws Exception {
        // inCallScreen may still be null here when the test placed no call.
        endCallRun(app, inCallScreen, serviceController);
        // A purchase bought in one test stays with it.
        ConfigStore.getConfiguration().putString(2405, "");
        // Clearing the stored purchases and dropping the LocalBillingManager singleton keeps a
        // buyGold of one test out of the next.
        BillingClient.clearStore();
        LocalBillingManager.instance = null;
        // Compared as lists, so a failure prints every crash gathered.
        assertEquals("crashes on the app's threads", new ArrayList<Throwable>(), crashes);
    }

    /** A long press on the dialpad's call button places a video call. */
    @Test
    public void longPressOnDialButtonPlacesVideoCall() throws Exception {
        // openDialpad taps the floating button of a main screen that startMain has already taken
        // past its privacy screen.
        DialpadFragment dialpad = openDialpad(startMain());
        ((EditText) dialpad.getView().findViewById(R.id.digits)).setText("5550133");
        View dial = dialpad.getView().findViewById(R.id.action_bar_dial_icon);
        // Only ACTION_DOWN is sent, with no ACTION_UP, so the press stays held; idling the main
        // looper for 4 seconds lets the long-press timeout fire, and the video dial follows.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The call list is read only after drain and poll have run, since it stays empty until the
        // dial reaches the engine.
        drain();
        poll();
        assertEquals("5550133", ShadowSipNativeEngine.getCalls().get(0).peer);
        assertTrue(ShadowSipNativeEngine.getCalls().get(0).video);
    }

    /** Rules set on the account's number rewriting screen (tag 103) change the number the engine dials. */
    @Test
    public void numberRewritingReachesEngine() throws Exception {
        // alice is the only account saved in setUp, so she is the default account.
        int accountId = valnorel.AccountInfoManager.getInstance().getDefaultAccount().getAccountId();
        // The account list's edit intent (AccountsActivity.onEditAccount).
        Intent edit = new Intent(app, ValnorelPreferenceActivityContainer.class).putExtra("PreferenceFragmentTag", 101)
                .putExtra("com.valnorel.android.zoiperbeta.app.ui.preferences.accountpreferences.extra.action",
                        "com.valnorel.android.zoiperbeta.app.ui.preferences.accountpreferences.action.edit")
                .putExtra(Intent.EXTRA_UID, accountId);
        // setup() creates, starts and resumes the activity, and drain runs what it posted, so the
        // preference fragment is in place.
        ValnorelPreferenceActivityContainer account = Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, edit).setup().get();
        drain();
        PreferenceFragmentCompat accountScreen = (PreferenceFragmentCompat)
                account.getSupportFragmentManager().findFragmentById(com.google.android.material.R.id.container);
        // The click starts the rules screen for result; Robolectric records the intent instead of
        // launching it, so the screen is built from that intent just below.
        accountScreen.findPreference(app.getString(R.string.pref_key_number_rewriting)).performClick();
        ShadowActivity.IntentForResult open = shadowOf(account).getNextStartedActivityForResult();
        ValnorelPreferenceActivityContainer screen = Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, open.intent).setup().get();
        drain();
        valnorel.NumberRewritingFragment rules = (valnorel.NumberRewritingFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("AccountNumberRewritingPreferencesFragment");
        // Strip '-' and rewrite for country DE with prefix 00: 030-1234567 loses its dash to
        // become 0301234567, then 00 + 49 + 301234567 gives 0049301234567, as asserted below.
        rules.stripDialCharactersPref.setChecked(true);
        rules.charactersToStripPref.setText("-");
        rules.numberRewritingPref.setChecked(true);
        rules.countryPref.setValue("DE");
        rules.prefixPref.setText("00");
        // Backing out sets the rules screen's result, and Robolectric does not deliver it, so it
        // is passed to the account screen by hand.
        screen.onBackPressed();
        shadowOf(account).receiveResult(open.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Backing out of the account screen saves it; isFinishing shows it left.
        account.onBackPressed();
        assertTrue(account.isFinishing());
        // Waits up to 30 seconds for the AccountCache thread, so the saved rules are loaded before
        // dialling.
        join("AccountCache");
        call("030-1234567");
        assertEquals("0049301234567", ShadowSipNativeEngine.getCalls().get(0).peer);
    }

    /** With two accounts, a long press on "1" asks which account's voicemail to dial, and dials it from that account. */
    @Test
    public void voicemailDialsFromPickedAccount() throws Exception {
        // bob's voicemail extension is *97, and alice has none.
        AccountRecord bob = saveAccount("bob", "*97");
        MainActivity main = startMain();
        pollTimes(2);
        DialpadFragment dialpad = openDialpad(main);
        // A long press on 1 starts AccountSelectionActivity for result rather than dialling,
        // because two accounts exist.
        dialpad.getView().findViewById(R.id.one).performLongClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AccountSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        AccountSelectionActivity picker = Robolectric.buildActivity(AccountSelectionActivity.class, pick.intent).setup().get();
        ListView rows = picker.findViewById(R.id.select_default_account);
        assertEquals(2, rows.getAdapter().getCount());
        // This test does not fix the adapter's order, so bob's row is found by account id: 0 if
        // the first row is bob, otherwise 1.
        int bobRow = ((AccountRecord) rows.getAdapter().getItem(0)).getAccountId() == bob.getAccountId() ? 0 : 1;
        rows.performItemClick(null, bobRow, bobRow);
        assertTrue(picker.isFinishing());
        // Once the picker's result is passed back by hand, the main screen dials *97 from bob.
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        drain();
        poll();
        ShadowSipNativeEngine.Call voicemail = ShadowSipNativeEngine.getCalls().get(0);
        assertEquals("*97", voicemail.peer);
        // engineAccount maps the call's engine account id back to the username the engine holds.
        assertEquals("bob", engineAccount(voicemail.accountId).username);
    }

    /** Auto-answer, a Gold feature here, turned on in the incoming-calls settings answers a call after its delay. */
    @Test
    public void autoAnswerAnswersIncomingCall() throws Exception {
        // Instant auto-answer is off, so the answer_after delay of 3 seconds applies.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_instant_auto_answer), false)
                // No vibration: its thread's sleeps would run Robolectric's clock past the delay.
                .putBoolean(app.getString(R.string.pref_key_call_vibration), false)
                .putString(app.getString(R.string.pref_key_answer_after), "3").commit();
        // Unpaid, the incoming-calls settings keep auto-answer off and offer the upgrade.
        ValnorelPreferenceActivityContainer settings = openIncomingCallsSettings();
        // autoAnswer looks the checkbox up again on each use, in whichever settings screen it is
        // given.
        autoAnswer(settings).view.performClick();
        drain();
        // Without Gold the click leaves the box unchecked and shows
        // GetPremiumFeaturesDialogFragment instead.
        assertFalse(autoAnswer(settings).isChecked());
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("GetPremiumFeaturesDialogFragment"));
        buyGold(app);
        // After buyGold, a new settings screen is opened so that it reads the purchase.
        settings = openIncomingCallsSettings();
        autoAnswer(settings).view.performClick();
        assertTrue(autoAnswer(settings).isChecked());

        ShadowSipNativeEngine.deliverIncoming(0, "5550144", null);
        poll();
        // Right after the call is delivered it is still unanswered; only once the main looper has
        // idled through the 3 second delay do the polls see it answered.
        assertFalse(ShadowSipNativeEngine.getCalls().get(0).answered);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pollTimes(2);
        assertTrue(ShadowSipNativeEngine.getCalls().get(0).answered);
    }

    /** Unpaid, record offers the upgrade; with Gold the engine records and the recordings screen lists the file. */
    @Test
    public void recordedCallIsListed() throws Exception {
        call("1234");
        // Six polls bring the call far enough that the in-call buttons act.
        pollTimes(6);
        click(R.id.call_record_id);
        // c6 is the engine setting written when recording starts, and c7 when it stops; without
        // Gold, c6 stays unset.
        assertNull(ShadowSipNativeEngine.getSetting("c6"));
        assertNotNull(inCall.getSupportFragmentManager().findFragmentByTag("GetPremiumFeaturesDialogFragment"));

        buyGold(app);
        // A device with free external storage.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        click(R.id.call_record_id);
        // Recording starts on a thread named StartCallRecordingThread, and joining it makes sure
        // c6 is set before it is read.
        join("StartCallRecordingThread");
        // recording[0] is the call id, and recording[1] is the path of the file the engine is told
        // to write.
        Object[] recording = ShadowSipNativeEngine.getSetting("c6");
        assertEquals(ShadowSipNativeEngine.getCalls().get(0).id, recording[0]);
        click(R.id.call_record_id);
        join("StopCallRecordingThread");
        assertEquals(recording[0], ShadowSipNativeEngine.getSetting("c7")[0]);
        // The engine writes the file it was given.
        File file = new File((String) recording[1]);
        assertTrue(file.createNewFile());
        // Beside it an older recording and a file that is no audio: only the audio shows, newest first.
        File older = new File(file.getParentFile(), "older.MP3");
        // Set one minute (60000 ms) older, so the date order puts the new file in row 0.
        assertTrue(older.createNewFile() && older.setLastModified(file.lastModified() - 60000));
        assertTrue(new File(file.getParentFile(), "notes.txt").createNewFile());
        CallRecordingPreference list = Robolectric.buildActivity(CallRecordingPreference.class).setup().get();
        drain();
        RecyclerView rows = list.binding.recordedCallsRecyclerView;
        // Two rows: the new file and older.MP3, which is listed despite its upper-case extension.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(file.getName(), ((TextView) rows.getChildAt(0).findViewById(R.id.recordingsListItemName)).getText().toString());
        // With Gold bought, the row's lock icon is hidden.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.recordingsListItemLock).getVisibility());
    }

    /** A build without the call-recording feature shows the recordings locked, and a lock offers the upgrade. */
    @Test
    public void recordingsLockedWithoutCallRecordingFeature() throws Exception {
        // 2319 is set to "false" for this test and put back to "true" at its end.
        ConfigStore.getConfiguration().putString(2319, "false");
        // The file goes in the directory the app's storage paths give for recordings, which is
        // where the screen lists from.
        File dir = new File(valnorel.StoragePathsFactory.createStoragePaths().getCallRecordingsDir());
        dir.mkdirs();
        assertTrue(new File(dir, "rec.wav").createNewFile());
        CallRecordingPreference list = Robolectric.buildActivity(CallRecordingPreference.class).setup().get();
        drain();
        // Row 0 is the only recording, rec.wav.
        View lock = list.binding.recordedCallsRecyclerView.getChildAt(0).findViewById(R.id.recordingsListItemLock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        drain();
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("GetPremiumFeaturesDialogFragment"));
        // The configuration outlives the test's app.
        ConfigStore.getConfiguration().putString(2319, "true");
    }

    /** The recordings screen's Help item opens the help, which tells in the screen's colours where recordings are kept. */
    @Test
    public void recordingsHelpTellsWhereRecordingsAreKept() throws Exception {
        CallRecordingPreference list = Robolectric.buildActivity(CallRecordingPreference.class).setup().get();
        drain();
        // performIdentifierAction returns true when the toolbar menu handled MENU_HELP.
        assertTrue(list.binding.myToolbar.getMenu().performIdentifierAction(CallRecordingPreference.MENU_HELP, 0));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(RecordingsHelpActivity.class.getName(), started.getComponent().getClassName());
        RecordingsHelpActivity help = Robolectric.buildActivity(RecordingsHelpActivity.class, started).setup().get();
        drain();
        // The WebView's last loaded data is Base64 (flag 0 is Base64.DEFAULT), decoded as UTF-8 to
        // read the page.
        String page = new String(android.util.Base64.decode(shadowOf((android.webkit.WebView)
                help.findViewById(R.id.help_activity_webview)).getLastLoadData().data, 0), "UTF-8");
        assertTrue(page, page.endsWith(help.getString(R.string.call_recordings_location_description_help_text)));
        // The page must name the CallRecordings folder and carry a background colour, with no
        // PlaceHolder left in it.
        assertTrue(page, page.contains("CallRecordings") && page.contains("background-color: #") && !page.contains("PlaceHolder"));
    }

    /** The in-call statistics button shows the call's statistics, and the engine's reports refresh them. */
    @Test
    public void statisticsButtonShowsCallStatistics() throws Exception {
        call("1234");
        pollTimes(6);
        click(R.id.call_statistics_id);
        // The latest dialog is the StatisticsDialog that the button opened.
        StatisticsDialog stats = (StatisticsDialog) ShadowDialog.getLatestDialog();
        assertTrue(stats.isShowing());
        // Before any report, the received packet count reads 0.
        assertTrue(stats.statisticsView.getText().toString().contains("Packets received: 0"));
        // The engine's statistics reports for the call, local (G2) and remote (J8), reach the open dialog.
        long id = ShadowSipNativeEngine.getCalls().get(0).id;
        // The 4321 passed here is the value that then shows as Packets received, and the 87 passed
        // to J8 shows as a round trip time of 87 ms.
        ContactServices.getInstance().G2(id, valnorel.ChannelType.E_CHANNEL_AUDIO, 1000, 2000, 10, 4321, 0, 0, 0, 0, 0, 0, 0, 0);
        ContactServices.getInstance().J8(id, 0, 87, 0, 0);
        // drain lets both reports reach the dialog before its text is read.
        drain();
        assertTrue(stats.statisticsView.getText().toString().contains("Packets received: 4321"));
        assertTrue(stats.statisticsView.getText().toString().contains("Round trip time: 87 ms"));
    }

    /** The engine's reports for a call that goes on after its in-call screen is gone reach no closed screen. */
    @Test
    public void callReportsAfterTheScreenClosedAreIgnored() throws Exception {
        call("1234");
        pollTimes(6);
        // The screen is destroyed while the engine call goes on; nulling the controller keeps
        // teardown from driving it again.
        inCallScreen.pause().stop().destroy();
        inCallScreen = null;
        // A report for the call then arrives; nothing is asserted here, and the test fails only if
        // handling it throws on the app's threads, which teardown checks through the crash list.
        ContactServices.getInstance().I0(ShadowSipNativeEngine.getCalls().get(0).id, 1);
        drain();
    }

    /** An in-call button moved to the overflow menu runs its action when picked there. */
    @Test
    public void overflowMenuItemRunsItsButtonsAction() throws Exception {
        call("1234");
        pollTimes(6);
        // overflowViews holds the buttons moved into the overflow, in the popup's item order, so
        // an index into it is a popup position.
        CallButtonFragment buttons = inCall.callButtonFragment;
        click(R.id.overflow_button_id);
        // indexOf gives -1 when statistics is still a visible button rather than an overflow item.
        int statistics = buttons.overflowViews.indexOf(inCall.findViewById(R.id.call_statistics_id));
        assertTrue("statistics in the overflow menu", statistics >= 0);
        assertTrue(buttons.overflowPopup.performItemClick(statistics));
        drain();
        assertTrue(((StatisticsDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    /** With Gold, a call added from the main screen holds the first; swap resumes the held call and holds the other, in the engine. */
    @Test
    public void swapResumesTheHeldCall() throws Exception {
        // Gold is bought first, because in this test adding a second call comes with Gold.
        buyGold(app);
        call("1234");
        pollTimes(6);
        click(R.id.add_button_id);
        // Add brings up the main screen for a second number, and idling 3 seconds lets it come up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The dial goes out as the local broadcast a dialer call uses, with
        // EXTRA_PLACE_CALL_FROM_DIALER set.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).sendBroadcast(
                com.valnorel.android.context.ActionBroadcastReceiver.getCallIntent(app, "5550144", "", "")
                        .putExtra("EXTRA_PLACE_CALL_FROM_DIALER", true));
        drain();
        pollTimes(6);
        // The two Call objects are read once and their held flags checked after each swap, so the
        // engine must update these same objects.
        ShadowSipNativeEngine.Call first = ShadowSipNativeEngine.getCalls().get(0);
        ShadowSipNativeEngine.Call second = ShadowSipNativeEngine.getCalls().get(1);
        assertTrue(first.held);
        assertFalse(second.held);
        assertTrue(inCall.findViewById(R.id.swap_button_id).isEnabled());
        click(R.id.swap_button_id);
        pollTimes(2);
        assertFalse(first.held);
        assertTrue(second.held);
        // After the first swap, the call to 1234 is the foreground call again.
        assertEquals("1234", valnorel.CallManager.getInstance().getForegroundCall().getNumber());
        click(R.id.swap_button_id);
        pollTimes(2);
        assertTrue(first.held);
        assertFalse(second.held);
    }

    /** A recents row's actions open the compose screen for its number and place a video call to it. */
    @Test
    public void recentsRowActionsSendMessageAndPlaceVideoCall() throws Exception {
        // A call log row for 5550144, dated now, is inserted straight into the table the recents
        // tab reads.
        ContentValues call = new ContentValues();
        call.put("number", "5550144");
        call.put("date", System.currentTimeMillis());
        call.put("type", 1);
        app.getContentResolver().insert(CallLogTable.CALL_LOG_URI, call);
        MainActivity main = startMain();
        // findText returns the view holding the number; walking up its parents finds the row whose
        // tag is its CallLogItemViews.
        View row = EngineRun.findText(main.findViewById(R.id.tab_pager), "5550144");
        while (!(row.getTag() instanceof CallLogItemViews)) {
            row = (View) row.getParent();
        }
        CallLogItemViews views = (CallLogItemViews) row.getTag();
        views.primaryActionRow.performClick();
        drain();
        // The startup may start its privacy screen while this runs; the compose screen is looked for past it.
        Intent compose;
        // Started activities are taken off the app's queue one by one until the compose screen's
        // intent comes up.
        do {
            compose = shadowOf(app).getNextStartedActivity();
        } while (!ComposeMessageActivity.class.getName().equals(compose.getComponent().getClassName()));
        assertEquals("5550144", compose.getStringExtra(ComposeMessageActivity.EXTRA_ADDRESS));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The details row places the video call to the same number.
        views.detailsRow.performClick();
        drain();
        poll();
        assertEquals("5550144", ShadowSipNativeEngine.getCalls().get(0).peer);
        assertTrue(ShadowSipNativeEngine.getCalls().get(0).video);
    }

    // ---- shared steps ----

    private MainActivity startMain() throws Exception {
        // Started activities are taken one by one until none is left; only
        // PrivacyPolicyAndTermsActivity gets a result (code 701, drained after), and any other is
        // dropped, leaving a usable main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drain();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null && started.intent.getComponent().getClassName()
                    .equals(com.valnorel.android.login.ui.PrivacyPolicyAndTermsActivity.class.getName())) {
                shadowOf(main).receiveResult(started.intent, 701, new Intent());
                drain();
            }
        }
        return main;
    }

    private ValnorelPreferenceActivityContainer openIncomingCallsSettings() throws Exception {
        // Fragment tag 115 in the container; each call builds a new activity and drains its
        // startup work.
        Intent incoming = new Intent(app, ValnorelPreferenceActivityContainer.class).putExtra("PreferenceFragmentTag", 115);
        ValnorelPreferenceActivityContainer settings = Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, incoming).setup().get();
        drain();
        return settings;
    }

    /**
     * findPreference returns null when the container's current fragment has no preference with the
     * auto-answer key.
     */
    private CheckBoxPreferenceWrapper autoAnswer(ValnorelPreferenceActivityContainer settings) {
        return ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(com.google.android.material.R.id.container))
                .findPreference(app.getString(R.string.pref_key_auto_answer_incoming_calls));
    }

    private DialpadFragment openDialpad(MainActivity main) throws Exception {
        // The floating button opens the dialpad, which is found by the tag "dialpad" once the
        // drain has run.
        main.findViewById(R.id.floating_action_button).performClick();
        drain();
        return (DialpadFragment) main.getSupportFragmentManager().findFragmentByTag("dialpad");
    }

    private static void join(String thread) throws InterruptedException {
        // Waits up to 30 seconds for each live thread with that name; if no such thread is alive,
        // nothing waits.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(thread)) {
                t.join(30000);
            }
        }
    }

    /**
     * Searches the engine's accounts by id one by one, returning null when none matches.
     */
    private static ShadowSipNativeEngine.Account engineAccount(long id) {
        for (ShadowSipNativeEngine.Account account : ShadowSipNativeEngine.getAccounts()) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    private void call(String number) throws Exception {
        // callOut places the call and returns the in-call screen controller; both fields are kept
        // for click() and teardown.
        inCallScreen = callOut(app, number);
        inCall = inCallScreen.get();
    }

    private void click(int id) throws Exception {
        // The drain after the click makes sure the click's work has run before the caller asserts.
        inCall.findViewById(id).performClick();
        drain();
    }

    private AccountRecord saveAccount(String user, String voicemail) throws Exception {
        // A SIP account over UDP on host sip.test, with a null voicemail meaning no extension; the
        // save callback ignores its argument, and the record built here is returned.
        AccountRecord record = new AccountBuilder("sip.test", "secret", ProtocolType.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, user).buildAccount(app);
        record.setVoicemailExtensions(voicemail);
        save(app, record, r -> { });
        return record;
    }
}
