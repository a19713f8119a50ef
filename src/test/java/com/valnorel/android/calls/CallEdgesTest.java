/*
 * Runs call edge cases end to end, with ShadowSipNativeEngine as the engine. setUp prepares the
 * app with audio and phone permissions, saves an alice account and starts PollEventsService
 * through startEngine. Each test then feeds engine events (incoming calls, remote hang-ups,
 * reports raised through ContactServices), phone states or UI clicks. Between steps the EngineRun
 * helpers poll, pollTimes and drain are called, and the test checks the calls and settings the
 * shadow recorded and the activities, services and notifications the app started. The teardown
 * ends any call, stops the service and unregisters the startup receivers. It then requires that
 * the crashes list handed to prepareApp is still empty.
 */
package com.valnorel.android.calls;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.valnorel.android.context.ActionBroadcastReceiver;
import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.msg.ui.ComposeMessageActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.CertErrorActivity;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import valnorel.AccountInfoManager;
import valnorel.AccountMapper;
import valnorel.AccountRecord;
import valnorel.CallManager2;
import valnorel.CallThrough;
import valnorel.ConfigStore;
import valnorel.ContactServices;
import valnorel.PhoneUtils;
import valnorel.PushPreferences;
import valnorel.QuitValnorelManager;
import valnorel.ShadowSipNativeEngine;
import valnorel.ValnorelDatabase;

import static com.valnorel.android.AppTestSupport.chooseDrawerItem;
import static com.valnorel.android.calls.EngineRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Call edges on the engine stand-in: call-through, busy during a cellular call, a certificate error, hold for a cellular call, exit with push, the call receiver's window. */
@RunWith(RobolectricTestRunner.class)
public class CallEdgesTest {
    /**
     * Filled through prepareApp; the teardown fails the test if any throwable was collected.
     */
    private final List<Throwable> crashes = new ArrayList<>();
    private ValnorelApp app;
    private AccountRecord account;
    /**
     * Set only by call(), so these two fields stay null in tests that place no call, and
     * endCallRun receives that null.
     */
    private InCallActivity inCall;
    /**
     * Replaced in tlsSetUpFailureOffersEngineRestart after the engine restarts, so the teardown
     * stops the service that is actually running.
     */
    private ServiceController<PollEventsService> serviceController;
    private ActivityController<InCallActivity> inCallScreen;

    @Before
    public void setUp() throws Exception {
        app = prepareApp(crashes, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        account = saveAccount(app, "alice");
        // Lets the app take the proximity wake lock. disabledProximitySensorTakesNoWakeLock
        // therefore sees an unheld lock only because of the preference, not because the device
        // lacks the wake-lock level.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true);
        serviceController = startEngine(app, account);
        // The engine session outlives the Application that Robolectric makes per test.
        ReflectionHelpers.setField(ContactServices.getInstance(), "app", app);
        // Every test starts with the clock five seconds past the engine start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    @After
    public void stopEngineService() throws Exception {
        // Ends a call still up and stops the service before the receivers go, whether or not the
        // test placed a call.
        endCallRun(app, inCallScreen, serviceController);
        // PhoneUtils keeps the process's first Application, whose receivers go with its test.
        app.startupTasks.unregister();
        // Runs whatever the unregistering and stopping posted, so a crash they cause is in the
        // list before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Comparing with an empty list, rather than checking isEmpty, prints the collected
        // throwables when it fails.
        assertEquals("crashes on the app's threads", new ArrayList<Throwable>(), crashes);
    }

    /** With an access number, the call goes to the call-through service, and the number it answers is dialled on the phone. */
    @Test
    public void callThroughDialsTheNumberTheServiceAnswers() throws Exception {
        List<String> posted = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back below for the URL. A backlog of 0
        // means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records each request body and answers with number 5550999, which the test then expects
        // as the dialled tel: URI.
        server.createContext("/call_through.php", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "<result><number_to_dial>5550999</number_to_dial></result>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Saved so that entry 1410 can be restored in the finally block; the configuration
        // outlives this test.
        String url = ConfigStore.getConfiguration().getString(1410);
        try {
            ConfigStore.getConfiguration().putString(1410, "http://127.0.0.1:" + server.getAddress().getPort() + "/call_through.php");
            // The call-through settings of the test's account: enabled, with access number 100,
            // pin 42 and mobile number 5550177.
            CallThrough settings = ValnorelDatabase.getInstance().getCallThrough(account.getAccountId());
            settings.setEnabled(true);
            settings.setAccessNumber("100");
            settings.setPin("42");
            settings.setMobileNumber("5550177");
            ValnorelDatabase.getInstance().updateCallThrough(settings);

            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ActionBroadcastReceiver.ACTION_CALL)
                    .putExtra(ActionBroadcastReceiver.EXTRA_NUMBER, "5550100"));
            Intent dial = null;
            // The request to the server runs off the main thread. The loop waits up to 100 × 50 ms
            // = 5 s, draining each time, until an activity start shows up.
            for (int i = 0; i < 100 && dial == null; i++) {
                Thread.sleep(50);
                drain();
                dial = shadowOf(app).getNextStartedActivity();
            }
            assertNotNull("GSM dialer started", dial);
            assertEquals(Intent.ACTION_CALL, dial.getAction());
            assertEquals("tel:5550999", dial.getDataString());
            // The body posted to the service must carry both the requested number (d=5550100) and
            // the pin (pin=42); the body is the message on failure.
            assertTrue(posted.get(0), posted.get(0).contains("d=5550100") && posted.get(0).contains("pin=42"));
            // The call went out through the phone dialer only, and no SIP call was placed.
            assertTrue(ShadowSipNativeEngine.getCalls().isEmpty());
        } finally {
            ConfigStore.getConfiguration().putString(1410, url);
            // Stops the server with no delay.
            server.stop(0);
        }
    }

    /** A SIP call that arrives while the phone is in a cellular call is released as busy, without ringing. */
    @Test
    public void incomingCallDuringCellularCallIsReleased() throws Exception {
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The phone is already off-hook in a cellular call when the SIP call arrives.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550001");
        ShadowSipNativeEngine.deliverIncoming(0, "5550144", null);
        poll();
        // No call is left in the engine and no activity was started, so no ringing screen was
        // shown.
        assertTrue(ShadowSipNativeEngine.getCalls().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The engine reports a bad TLS certificate; Proceed on the error screen hands it back to the engine as accepted. */
    @Test
    public void certificateErrorProceedAcceptsTheCertificate() throws Exception {
        // Only a PEM header line, not a full certificate; the test checks only that the same bytes
        // come back.
        byte[] cert = "-----BEGIN CERTIFICATE-----".getBytes(StandardCharsets.UTF_8);
        ContactServices.getInstance().H8(1, "CN=sip.test", "CN=Test CA", "2026-01-01", "2027-01-01", "sip.test", "01", cert);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CertErrorActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the intent that was started, so it gets the certificate details
        // carried in that intent.
        CertErrorActivity screen = Robolectric.buildActivity(CertErrorActivity.class, started).setup().get();
        drain();
        // Takes the first fragment of the screen as the error dialog.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(R.id.proceedButton).performClick();
        drain();
        // assertArrayEquals compares nested arrays by content, so the single argument recorded
        // under "l8" must hold the same bytes passed in above.
        assertArrayEquals(new Object[] {cert}, ShadowSipNativeEngine.getSetting("l8"));
        assertTrue(screen.isFinishing());
    }

    /** A cellular call going off-hook puts the SIP call on hold. */
    @Test
    public void cellularCallHoldsTheSipCall() throws Exception {
        call("5550122");
        // The SIP call is in the engine and not held before the cellular call starts.
        pollTimes(6);
        assertFalse(ShadowSipNativeEngine.getCalls().get(0).held);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550001");
        // RINGING and then OFFHOOK follow the order of a cellular call that rings and is answered.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550001");
        drain();
        assertTrue(ShadowSipNativeEngine.getCalls().get(0).held);
        findText("End call").performClick();
        // Hanging up and polling means the teardown does not find a live call.
        pollTimes(2);
    }

    /** Hold, then resume, from the in-call screen: the engine's reports hold the call and bring it back, still up. */
    @Test
    public void holdThenResumeKeepsTheCall() throws Exception {
        call("5550155");
        pollTimes(6);
        ShadowSipNativeEngine.Call engineCall = ShadowSipNativeEngine.getCalls().get(0);
        // The app's Call2 for the same call, looked up by the engine's numeric id as a string.
        valnorel.Call2 appCall = valnorel.CallManager.getInstance().getCallById(String.valueOf(engineCall.id));
        // The same button holds and, pressed again below, resumes.
        inCall.findViewById(R.id.hold_button_id).performClick();
        drain();
        poll();
        assertTrue(engineCall.held);
        // Both sides are checked: the engine's held flag and the app's call state, which the test
        // expects as 6 while held and 2 after resume.
        assertEquals(6, appCall.getState());
        inCall.findViewById(R.id.hold_button_id).performClick();
        drain();
        poll();
        assertFalse(engineCall.held);
        // Resuming brings back the same call; it does not add a second one.
        assertEquals(1, ShadowSipNativeEngine.getCalls().size());
        assertEquals(2, appCall.getState());
        findText("End call").performClick();
        pollTimes(2);
    }

    /** With push on, exit from the drawer asks first; "No" stops push, finishes the main screen and, after the grace period, stops the engine service. */
    @Test
    public void exitWithPushAsksThenStopsEngineService() throws Exception {
        // Push is switched on both globally and on every account's record before the main screen
        // opens.
        PushPreferences.setPushEnabled(true);
        for (AccountRecord record : AccountMapper.map(AccountInfoManager.getInstance().getAccounts())) {
            record.setEnablePushNotification(true);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drain();
        // Drawer item "9" is the one that starts the exit.
        chooseDrawerItem(main, "9");
        drain();
        // With push on, the screen is not finishing yet, because it first asks in
        // KeepPushDialogFragment.
        assertFalse(main.isFinishing());
        DialogFragment ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("KeepPushDialogFragment");
        EngineRun.findText(ask.getDialog().getWindow().getDecorView(), app.getString(R.string.plain_no)).performClick();
        drain();
        // After "No", the third argument recorded under "w6" reads "yes".
        assertEquals("yes", ShadowSipNativeEngine.getSetting("w6")[2]);
        assertTrue(main.isFinishing());
        // The service stop happens on quitThread after a grace period. Waiting up to 30 s for the
        // thread lets the stop be recorded before the check.
        QuitValnorelManager.getInstance().quitThread.join(30000);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(PollEventsService.class.getName(), stopped.getComponent().getClassName());
    }

    /** Two call requests inside the receiver's two-second window place one call. */
    @Test
    public void secondCallRequestInsideWindowIsDropped() throws Exception {
        call("5550133");
        // Sent at once after call(), with no clock advance, so it falls inside the receiver's
        // window.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ActionBroadcastReceiver.ACTION_CALL)
                .putExtra(ActionBroadcastReceiver.EXTRA_NUMBER, "5550134"));
        poll();
        // Only the first request reached the engine.
        assertEquals(1, ShadowSipNativeEngine.getCalls().size());
        findText("End call").performClick();
        pollTimes(2);
    }

    /** The missed-call notification's Message button opens the compose screen for the caller, from the application context. */
    @Test
    public void missedCallMessageOpensComposeForCaller() throws Exception {
        long missed = missedCall("5550177");
        // The notification the app posted under id 1287349 after the missed call.
        Notification missedCall = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1287349);
        assertEquals("Message", missedCall.actions[1].title.toString());
        // Fires the Message action's PendingIntent as a tap on the button would.
        missedCall.actions[1].actionIntent.send();
        drain();
        Intent compose;
        // Skips InCallActivity starts left over from the ringing. The loop stops at the first
        // other activity, or at null.
        do {
            compose = shadowOf(app).getNextStartedActivity();
        } while (compose != null && compose.getComponent().getClassName().equals(InCallActivity.class.getName()));
        assertEquals(ComposeMessageActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("5550177", compose.getStringExtra(ComposeMessageActivity.EXTRA_ADDRESS));
    }

    /** An answered report that the engine raises after the caller has hung up, for a call the app no longer holds, is ignored. */
    @Test
    public void answeredReportForEndedCallIsIgnored() throws Exception {
        long missed = missedCall("5550178");
        // Ten seconds of main-looper time, so the app lets go of the ended call before the report
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(valnorel.CallManager.getInstance().getCallById(String.valueOf(missed)));
        // No assertion follows. The test fails only if C9 or the drain throws, or if the teardown
        // finds a crash.
        ContactServices.getInstance().C9(missed);
        drain();
    }

    /** With "Disable proximity sensor" on, a call on the earpiece doesn't take the proximity wake lock. */
    @Test
    public void disabledProximitySensorTakesNoWakeLock() throws Exception {
        // commit writes the preference at once, so it is in place before the call starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_disable_proximity_sensor), true).commit();
        call("5550122");
        pollTimes(6);
        // setUp made the wake-lock level supported, so an unheld lock here comes from the
        // preference.
        assertFalse(CallManager2.getInstance().proximitySensor.proximityWakeLock.isHeld());
        findText("End call").performClick();
        pollTimes(2);
    }

    /** With a call up, the ringing notification's Answer for a second call answers it on the in-call screen and holds the first. */
    @Test
    public void secondCallAnsweredFromTheRingingNotification() throws Exception {
        call("5550155");
        pollTimes(6);
        ShadowSipNativeEngine.deliverIncoming(0, "5550166", null);
        poll();
        // The ringing notification for the second call, under id 1287348.
        Notification ringing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1287348);
        PendingIntent answer = ringing.extras.getParcelable(Notification.EXTRA_ANSWER_INTENT);
        // The answer intent is delivered to the open in-call screen as a new intent, as tapping
        // Answer would deliver it.
        inCallScreen.newIntent(shadowOf(answer).getSavedIntent());
        pollTimes(2);
        // Index 0 is the first, outgoing call, now held; index 1 is the incoming call, now
        // answered.
        assertTrue(ShadowSipNativeEngine.getCalls().get(0).held);
        assertTrue(ShadowSipNativeEngine.getCalls().get(1).answered);
        assertNotNull(findText("5550166"));
    }

    /** Engine start: when the TLS transport can't be set up, the main screen offers to restart the engine, and Restart asks the engine service to stop. */
    @Test
    public void tlsSetUpFailureOffersEngineRestart() throws Exception {
        // The current engine must stop so that the next start meets the TLS failure.
        stopEngine(app, serviceController);
        ShadowSipNativeEngine.failTlsSetUp();
        PhoneUtils.startPollEventsService();
        // Kept in the field so that the teardown stops this restarted service.
        serviceController = startEngine(app, account);
        Intent failed;
        // Skips started activities until one carries "failed_info"; the loop relies on such an
        // intent being started.
        do {
            failed = shadowOf(app).getNextStartedActivity();
        } while (!failed.hasExtra("failed_info"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The failure intent is handed to a fresh main screen as a new intent.
        main.newIntent(failed);
        drain();
        // The failure must come as the TLS dialog fragment, not as a plain AlertDialog.
        assertNull("no bare failure list", ShadowAlertDialog.getLatestAlertDialog());
        DialogFragment dialog = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("SipInitTlsFailedDialogFragment");
        View window = dialog.getDialog().getWindow().getDecorView();
        assertNotNull(EngineRun.findText(window, app.getString(R.string.init_lib_failed_dialog_title)));
        assertNotNull(EngineRun.findText(window, app.getString(R.string.sip_tls_failed_message)));
        assertNotNull(EngineRun.findText(window, app.getString(R.string.proceed)));
        EngineRun.findText(window, app.getString(R.string.restart)).performClick();
        Intent stop = null;
        // Restart works off the main thread. The loop waits up to 100 × 20 ms = 2 s for a service
        // start.
        for (int i = 0; i < 100 && stop == null; i++) {
            Thread.sleep(20);
            drain();
            stop = shadowOf(app).getNextStartedService();
        }
        // The restart reaches the service as a start carrying internal_force_stop set to true.
        assertTrue(stop.getBooleanExtra("internal_force_stop", false));
    }

    // ---- shared steps ----

    private void call(String number) throws Exception {
        // Keeps the controller for the teardown and the activity for findText and button clicks.
        inCallScreen = callOut(app, number);
        inCall = inCallScreen.get();
    }

    /**
     * Searches the in-call screen's window, so call() must have run first.
     */
    private View findText(String text) {
        return EngineRun.findText(inCall.getWindow().getDecorView(), text);
    }

    /** A call from the number that rings and is hung up by the caller before it is answered. */
    private long missedCall(String number) throws Exception {
        // deliverIncoming returns the engine's call id. The remote hang-up comes before any
        // answer, which makes the call missed.
        long missed = ShadowSipNativeEngine.deliverIncoming(0, number, null);
        poll();
        ShadowSipNativeEngine.hangUpRemote(missed);
        pollTimes(2);
        return missed;
    }
}
