/*
 * Robolectric tests that build a REGISTER push message, hand it straight to
 * PushFirebaseListenerService.onMessageReceived, and check what follows. Depending on the test,
 * that is a started PollEventsService, a running engine, a dropped push, vibration, or the account
 * registration and token at the native engine shadow. setUp resets the static statistics collector
 * and captures the application. tearDown stops the poll thread only when a test built the poll
 * service.
 */
package com.valnorel.android.push;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.valnorel.android.AppTestSupport;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.push.firebaseinit.PushFirebaseListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import valnorel.AccountRecord;
import valnorel.BackgroundStatistics;
import valnorel.ConfigStore;
import valnorel.ContactServices;
import valnorel.PollEventsThread;
import valnorel.PushPreferences;
import valnorel.ShadowSipNativeEngine;

import static com.valnorel.android.calls.EngineRun.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A push delivered to the Firebase listener wakes the engine through PushMessageHandler. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {

    private ValnorelApp app;
    /**
     * Set only by the test that builds the poll service. tearDown uses it to stop that service's
     * poll thread so it does not outlive the test.
     */
    private PollEventsService pollService;

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector left by an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        app = (ValnorelApp) org.robolectric.RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (pollService != null) {
            ((PollEventsThread) ReflectionHelpers.getField(pollService, "pollThread")).stop();
        }
    }

    /**
     * The payload is a JSON string under the "data" key with version 1 and a single REGISTER
     * event, sent at high priority.
     */
    private static RemoteMessage registerPush() {
        Bundle bundle = new Bundle();
        bundle.putString("data", "{\"version\":1,\"events\":[{\"event\":\"REGISTER\"}]}");
        bundle.putInt(RemoteMessage.KEY_PRIORITY, RemoteMessage.PRIORITY_HIGH);
        return new RemoteMessage(bundle);
    }

    private static void deliver(RemoteMessage message) {
        // Each delivery creates a fresh service instance and runs onCreate before the message is
        // passed in.
        Robolectric.buildService(PushFirebaseListenerService.class).create().get().onMessageReceived(message);
    }

    @Test
    public void pushStartsPollServiceAndEngine() throws Exception {
        deliver(registerPush());

        // getNextStartedService removes the intent from the queue, and the push must have started
        // the poll service.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("push started no service", started);
        assertEquals(PollEventsService.class.getName(), started.getComponent().getClassName());

        // The service is built from the very intent the push produced, so its extras reach
        // onCreate.
        pollService = Robolectric.buildService(PollEventsService.class, started).create().get();
        // Joins every thread with that name so the engine check runs after creation work has
        // ended. If no such thread exists, the loop does nothing.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("PollEventsService$CreateWorker")) {
                thread.join();
            }
        }
        assertTrue("engine not started", ContactServices.getInstance().y0());
    }

    @Test
    public void exitWithoutPushSettingDropsPush() {
        // With this preference on, a delivered push must start no service at all.
        app.getPrefs().edit().putBoolean("key_exit_no_calls_with_push", true).commit();

        deliver(registerPush());

        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pushVibratesInVibrateModeWhenPushSoundIsOn() {
        // Push sound on plus ringer in vibrate mode: the push must vibrate the device for 1000 ms.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(com.valnorel.android.zoiperbeta.app.R.string.pref_key_enable_push_sound), true).commit();
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

        deliver(registerPush());

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(1000L, shadowOf(vibrator).getMilliseconds());
    }

    /** A push registers a push-enabled account at the engine (on a copy with its push proxy), and a new token reaches the engine for it. */
    @Test
    public void pushRegistersPushAccountAndNewTokenReachesEngine() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        prepareApp(crashes);
        // Push comes with its subscription, and no private-address check (sip.test doesn't resolve here).
        buy(app, "valnorel_monthly");
        ConfigStore.getConfiguration().putString(2111, "false");
        // Push is enabled before the account is saved, so the saved record carries the push flag,
        // as the next assertion checks.
        PushPreferences.setPushEnabled(true);
        AccountRecord record = saveAccount(app, "alice");
        assertTrue(record.isEnablePushNotification());
        // Clears service starts from the setup steps, so only those caused by the push remain.
        shadowOf(app).clearStartedServices();

        deliver(registerPush());
        // The engine is started after the push is delivered, and the first account at the engine
        // shadow must then be registered.
        ServiceController<PollEventsService> engine = startEngine(app, record);
        assertTrue(ShadowSipNativeEngine.getAccounts().get(0).registered);
        // A new token is handed to a fresh listener instance. The await polls because the
        // re-registration that carries it completes asynchronously.
        Robolectric.buildService(PushFirebaseListenerService.class).create().get().onNewToken("token-1");
        // The account registers again with the token as its push binding (pn-uri).
        AppTestSupport.await("token at the engine", () -> "token-1".equals(ShadowSipNativeEngine.getSetting("j9")[3]));
        // The engine is stopped before the crash check, so shutdown errors are counted too.
        stopEngine(app, engine);
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
