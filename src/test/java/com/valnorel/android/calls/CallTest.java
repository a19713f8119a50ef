/*
 * Drives the app's whole call path in one Robolectric test. setUp prepares the shared app and
 * registers an account through EngineRun. The test then sends call broadcasts, builds each in-call
 * activity from the intent the app started, clicks its views and checks what the engine recorded:
 * settings, calls and call log rows. Every action is followed by drain or poll, because the app's
 * work sits on executors, an event queue and loopers that only move when the test runs them. The
 * inCall and inCallScreen fields hold the current screen, and closesWhenLastCallEnds clears them
 * before the next call opens one.
 */
package com.valnorel.android.calls;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.context.ActionBroadcastReceiver;
import com.valnorel.android.incallui.ClearMissedCallsService;
import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import valnorel.CallLogTable;
import valnorel.CallManager2;
import valnorel.ShadowSipNativeEngine;

import static com.valnorel.android.AppTestSupport.assetFont;
import static com.valnorel.android.calls.EngineRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Registration and calls through the engine stand-in: out, in, declined, missed, the in-call controls, transfer, add-call and the call log. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Handed to prepareApp, which records throwables from the app's threads here;
     * stopEngineService asserts it is still empty, so a crash off the test thread fails the test.
     */
    private final List<Throwable> crashes = new ArrayList<>();
    private ValnorelApp app;
    /**
     * Activity of inCallScreen, reassigned whenever a call starts a new in-call screen; click and
     * findText search in it.
     */
    private InCallActivity inCall;
    /**
     * Non-null while the engine service runs; the After step only stops the engine when it is set,
     * and forceStopService clears it.
     */
    private PollEventsService service;
    /**
     * Kept so the force-stop command reaches the same service instance that started the engine.
     */
    private org.robolectric.android.controller.ServiceController<PollEventsService> serviceController;
    /**
     * Null between calls, so teardown only destroys a screen that is still alive.
     */
    private org.robolectric.android.controller.ActivityController<InCallActivity> inCallScreen;

    @Before
    public void setUp() throws Exception {
        // Only RECORD_AUDIO is granted here; CAMERA is granted later, just before the video
        // answer.
        app = prepareApp(crashes, Manifest.permission.RECORD_AUDIO);
        registerAccount();
        // The call receiver drops actions closer than two seconds to the device's start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    @After
    public void stopEngineService() throws Exception {
        // The service's own force stop, so later tests find no engine running.
        if (service != null) {
            // Ten seconds of main-looper time let delayed work posted by the app run before the
            // screen and engine are torn down.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            if (inCallScreen != null) {
                inCallScreen.pause().stop().destroy();
            }
            forceStopService();
        }
        // Comparing against an empty list prints every recorded throwable when it fails.
        assertEquals("crashes on the app's threads", new ArrayList<Throwable>(), crashes);
    }

    private void forceStopService() throws Exception {
        stopEngine(app, serviceController);
        service = null;
    }

    /**
     * One run of the engine per test class: the app's engine singletons outlive the Application
     * that Robolectric makes per test, so the whole path runs in one test, step by step.
     */
    @Test
    public void registeredAccountCallsOutAndIn() throws Exception {
        // Outgoing: the app's call intent reaches the in-call screen.
        call("1234");
        // findText returns only visible TextViews, so this checks that the number is actually
        // shown.
        assertNotNull(findText("1234"));
        assertNotNull(findText("Dialing (alice@sip.test)"));
        // The poll thread was stopped in startEngine, so the call only moves from dialing to
        // ongoing through the polls the test runs.
        pollTimes(6);
        assertNotNull(findText("Ongoing call (alice@sip.test)"));

        // In-call controls reach the engine.
        click(com.valnorel.android.zoiperbeta.app.R.id.mute_button_id);
        // The mute click is read back as the arguments the engine last got for setting g2.
        assertArrayEquals(new Object[] {true}, ShadowSipNativeEngine.getSetting("g2"));
        click(com.valnorel.android.zoiperbeta.app.R.id.hold_button_id);
        assertTrue(ShadowSipNativeEngine.getCalls().get(0).held);
        click(com.valnorel.android.zoiperbeta.app.R.id.audio_button_id);
        // The audio button switches on the speakerphone of the system AudioManager.
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        click(com.valnorel.android.zoiperbeta.app.R.id.dialpad_button_id);
        View five = inCall.findViewById(com.valnorel.android.zoiperbeta.app.R.id.five);
        // The in-call dialpad's digits field and key labels are the dialpad's own views, in their asset fonts.
        assertEquals("fonts/Roboto-Regular.ttf", assetFont(inCall.findViewById(com.valnorel.android.zoiperbeta.app.R.id.digits)));
        assertEquals("fonts/Roboto-Light.ttf", assetFont(five.findViewById(com.valnorel.android.zoiperbeta.app.R.id.dialpad_key_number)));
        // The key is pressed with a down and an up touch event; drain then carries the tone to the
        // engine, whose second argument for setting c5 names the digit.
        five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        five.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        drain();
        assertEquals("DTMF_5", String.valueOf(ShadowSipNativeEngine.getSetting("c5")[1]));
        // Unpaid, transfer and add-call offer the upgrade instead of the main screen.
        click(com.valnorel.android.zoiperbeta.app.R.id.transfer_button_id);
        click(com.valnorel.android.zoiperbeta.app.R.id.add_button_id);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(inCall.getSupportFragmentManager().findFragmentByTag("GetPremiumFeaturesDialogFragment"));

        // Hang-up ends the call in the engine and in the call log.
        findText("End call").performClick();
        // Hang-up only reaches the engine and the call log after polls.
        pollTimes(2);
        assertTrue(ShadowSipNativeEngine.getCalls().isEmpty());
        // Exactly one row for this number: the ended call was logged once.
        assertEquals(1, callLogRows("1234"));
        closesWhenLastCallEnds();

        // Incoming: the engine's call rings on AnswerFragment and is answered there.
        ShadowSipNativeEngine.deliverIncoming(0, "5550100", null);
        poll();
        inCall = startedInCallScreen();
        // A visible answerFragment means the screen opened in ringing mode.
        assertFalse(inCall.answerFragment.isHidden());
        assertNotNull(findText("5550100"));
        // trigger fires the glow pad target drawn with the answer icon, as a swipe to it would.
        trigger(com.valnorel.android.zoiperbeta.app.R.drawable.ic_lockscreen_answer);
        pollTimes(2);
        assertTrue(ShadowSipNativeEngine.getCalls().get(0).answered);
        // The answered call's microphone is on, so the caller hears the user.
        assertFalse(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        findText("End call").performClick();
        pollTimes(2);
        assertEquals(1, callLogRows("5550100"));
        closesWhenLastCallEnds();

        // Declining on AnswerFragment, or from the ringing notification, ends the call in the engine and the log.
        ShadowSipNativeEngine.deliverIncoming(0, "5550111", null);
        poll();
        inCall = startedInCallScreen();
        trigger(com.valnorel.android.zoiperbeta.app.R.drawable.ic_lockscreen_decline);
        pollTimes(2);
        assertTrue(ShadowSipNativeEngine.getCalls().isEmpty());
        assertEquals(1, callLogRows("5550111"));
        closesWhenLastCallEnds();
        ShadowSipNativeEngine.deliverIncoming(0, "5550112", null);
        poll();
        inCall = startedInCallScreen();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ringing notification is read by the id the app posts it under, and its decline
        // intent is sent as the notification shade would.
        Notification ringing = shadowOf(notifications).getNotification(1287348);
        ((PendingIntent) ringing.extras.getParcelable(Notification.EXTRA_DECLINE_INTENT)).send();
        pollTimes(2);
        assertTrue(ShadowSipNativeEngine.getCalls().isEmpty());
        closesWhenLastCallEnds();

        // Answering with video, microphone and camera allowed, answers the ringing call.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowSipNativeEngine.deliverIncoming(0, "5550113", null);
        poll();
        inCall = startedInCallScreen();
        inCall.answerFragment.onAnswerVideo(inCall);
        pollTimes(2);
        assertTrue(ShadowSipNativeEngine.getCalls().get(0).answered);
        findText("End call").performClick();
        pollTimes(2);
        closesWhenLastCallEnds();

        // Missed call: the caller hangs up while it rings; the notification's button calls back, dismissing clears it.
        long missed = ShadowSipNativeEngine.deliverIncoming(0, "5550177", null);
        poll();
        inCall = startedInCallScreen();
        ShadowSipNativeEngine.hangUpRemote(missed);
        pollTimes(2);
        closesWhenLastCallEnds();
        Notification missedCall = shadowOf(notifications).getNotification(1287349);
        assertNotNull("missed-call notification", missedCall);
        // The first action calls the number back; the new outgoing call opens a screen like any
        // other, checked by its peer.
        missedCall.actions[0].actionIntent.send();
        drain();
        poll();
        inCall = startedInCallScreen();
        assertEquals("5550177", ShadowSipNativeEngine.getCalls().get(0).peer);
        findText("End call").performClick();
        pollTimes(2);
        closesWhenLastCallEnds();
        // The delete intent starts ClearMissedCallsService, which is run by hand; idling its
        // service looper runs the clearing before the notification is checked.
        missedCall.deleteIntent.send();
        Intent clear = shadowOf(app).getNextStartedService();
        assertEquals(ClearMissedCallsService.class.getName(), clear.getComponent().getClassName());
        ClearMissedCallsService clearing = Robolectric.buildService(ClearMissedCallsService.class, clear).create().startCommand(0, 1).get();
        shadowOf((Looper) ReflectionHelpers.getField(clearing, "mServiceLooper")).idle();
        assertNull(shadowOf(notifications).getNotification(1287349));

        // Transfer and add-call come with Gold: a signed store purchase unlocks them.
        buyGold(app);
        call("1234");
        pollTimes(6);
        // The transfer command must name this first call's id.
        long first = ShadowSipNativeEngine.getCalls().get(0).id;
        click(com.valnorel.android.zoiperbeta.app.R.id.transfer_button_id);
        // With Gold the transfer button opens the main screen, and dialing there transfers the
        // first call.
        dialFromMainScreen("5550199");
        // Setting c2 records the transferred call's id together with the new target.
        assertArrayEquals(new Object[] {first, "5550199"}, ShadowSipNativeEngine.getSetting("c2"));
        click(com.valnorel.android.zoiperbeta.app.R.id.add_button_id);
        dialFromMainScreen("5550123");
        // Add-call places a second call at index 1 while the first one stays.
        assertEquals("5550123", ShadowSipNativeEngine.getCalls().get(1).peer);
        pollTimes(6);
        findText("End call").performClick();
        pollTimes(2);
        // The ended call leaves the screen after its few seconds; the held first call shows then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        findText("End call").performClick();
        pollTimes(2);
        assertTrue(ShadowSipNativeEngine.getCalls().isEmpty());
        assertEquals(1, callLogRows("5550123"));
        closesWhenLastCallEnds();

        // Stopping the engine service during a call closes the in-call screen, on the main thread.
        call("1234");
        pollTimes(6);
        forceStopService();
        assertTrue(inCall.isFinishing());
    }

    /** The ended call's screen stays a few seconds, then CallManager2 finishes it. */
    private void closesWhenLastCallEnds() throws Exception {
        // Ten seconds cover the delay before the screen finishes. The screen is then destroyed and
        // its controller cleared, so the next startedInCallScreen builds a fresh one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue("in-call screen finished", inCall.isFinishing());
        inCallScreen.pause().stop().destroy();
        drain();
        inCallScreen = null;
    }

    /** The in-call button opened the main screen, whose dialpad sends the number as DialpadFragment does. */
    private void dialFromMainScreen(String number) throws Exception {
        // Consumes the main screen's started intent, which the transfer or add-call click queued.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Lets the main screen's posted work run, and moves the clock on, before the number is
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The dialer extra is what the transfer and add-call checks after each call to this method
        // rely on.
        LocalBroadcastManager.getInstance(app).sendBroadcast(ActionBroadcastReceiver.getCallIntent(app, number, "", "")
                .putExtra("EXTRA_PLACE_CALL_FROM_DIALER", true));
        drain();
        poll();
        // A transfer brings the in-call screen back over it; this test keeps the screen it has.
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }

    /**
     * Fires every glow pad target whose drawable id equals target, by index; if nothing matches,
     * nothing fires and only the drain runs.
     */
    private void trigger(int target) throws Exception {
        com.valnorel.android.incallui.GlowPadWrapper pad = inCall.answerFragment.glowPad;
        for (int i = 0; i < pad.targetResourceIds.length; i++) {
            if (pad.getResourceIdForTarget(i) == target) {
                pad.onTrigger(pad, i);
            }
        }
        drain();
    }

    // ---- shared steps ----

    private void call(String number) throws Exception {
        // Same path as EngineRun.callOut, but the built screen is kept in this test's fields for
        // teardown.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(ActionBroadcastReceiver.ACTION_CALL)
                .putExtra(ActionBroadcastReceiver.EXTRA_NUMBER, number));
        drain();
        poll();
        inCall = startedInCallScreen();
    }

    private InCallActivity startedInCallScreen() throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // built only once.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("in-call screen started", started);
        assertEquals(InCallActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume.
        inCallScreen = Robolectric.buildActivity(InCallActivity.class, started).setup();
        drain();
        return inCallScreen.get();
    }

    private void click(int id) throws Exception {
        inCall.findViewById(id).performClick();
        drain();
    }

    private View findText(String text) {
        // The search starts at the decor view, so it covers every view in the window.
        return EngineRun.findText(inCall.getWindow().getDecorView(), text);
    }

    private int callLogRows(String number) {
        // The URI ends in limit/10, so at most ten rows are read. A row counts once even if
        // several columns match, and the try block closes the cursor.
        try (Cursor rows = app.getContentResolver().query(
                CallLogTable.CALL_LOG_URI.buildUpon().appendPath("limit").appendPath("10").build(), new String[] {"number"}, null, null, null)) {
            int count = 0;
            while (rows.moveToNext()) {
                for (int i = 0; i < rows.getColumnCount(); i++) {
                    if (number.equals(rows.getString(i))) { count++; break; }
                }
            }
            return count;
        }
    }

    /** Saves an account the way the login wizard does, runs the engine service it starts, and polls until it is registered. */
    private void registerAccount() throws Exception {
        serviceController = startEngine(app, saveAccount(app, "alice"));
        service = serviceController.get();
        // The account saved above is the engine's first and only account in this run.
        assertTrue(ShadowSipNativeEngine.getAccounts().get(0).registered);
    }
}
