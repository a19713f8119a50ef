/*
 * Dials a code through the local broadcast that the dialer uses and checks that nothing premium
 * unlocks. After dialling, the test passes only if UnlockMessageActivity was not the next activity
 * started and app.premiumOverride is still false.
 */
package com.valnorel.android.billing;

import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.context.ActionBroadcastReceiver;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.UnlockMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import valnorel.BackgroundStatistics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A code typed in the dialer and dialled (as DialpadFragment sends it) unlocks nothing the shipped config does not allow. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UnlockCodeTest {

    private ValnorelApp app;

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector left by an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        // The application Robolectric created for this test; dial and the assertions use this same
        // instance.
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
    }

    private void dial(String number) {
        Intent intent = ActionBroadcastReceiver.getCallIntent(app, number, "A Dial Event", "A Dial from Dialer");
        intent.putExtra("EXTRA_PLACE_CALL_FROM_DIALER", true);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        // The local broadcast is handled on the main looper, so idling runs the receiver before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shippedConfigUnlocksNoGoldByCode() {
        dial("*#gold#");

        Intent started = shadowOf(app).getNextStartedActivity();
        // If no activity was started, the test passes. Any activity other than
        // UnlockMessageActivity passes too.
        assertTrue(started == null || !UnlockMessageActivity.class.getName().equals(started.getComponent().getClassName()));
        assertFalse(app.premiumOverride);
    }
}
