/*
 * Robolectric tests of app start-up and the first-run gate. Before each test, AsyncTasks are set
 * to run on the calling thread, so splash work completes within a looper idle. One test checks
 * that the application has loaded its native core and registered AccountReloadingReceiver. The
 * other walks a fresh install: MainActivity launches the privacy policy for a result, the agree
 * button finishes it with code 701, and that result is fed back to MainActivity. MainActivity must
 * then launch LoginActivity, and no ComboSubscriptionAdActivity may have been started.
 */
package com.valnorel.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valnorel.android.billing.v3.ui.ComboSubscriptionAdActivity;
import com.valnorel.android.zoiperbeta.app.R;
import com.valnorel.android.login.ui.PrivacyPolicyAndTermsActivity;
import com.valnorel.android.phone.AccountReloadingReceiver;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import valnorel.BackgroundStatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start and the first-run gate. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();

    @Before
    public void runSplashInline() {
        // The app starts once per process: drop the start-once statistics collector for the next test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        // Runs every AsyncTask inline, so work started by the activities finishes before the next
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void appStartLoadsEngineAndRegistersReceivers() {
        assertNotNull("native engine", app.nativeCore);
        // Scans all receivers registered on the application for an AccountReloadingReceiver.
        assertTrue("RELOAD_ACCOUNTS receiver registered", shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getBroadcastReceiver() instanceof AccountReloadingReceiver));
    }

    @Test
    public void freshInstallShowsPrivacyPolicyThenLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The policy must be launched for a result, since MainActivity reads its outcome.
        Intent policyIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyPolicyAndTermsActivity.class.getName(), policyIntent.getComponent().getClassName());

        Activity policy = Robolectric.buildActivity(PrivacyPolicyAndTermsActivity.class, policyIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        policy.findViewById(R.id.agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing must finish the policy screen with result code 701. receiveResult then passes
        // that code and the result intent back to MainActivity as its activity result.
        assertEquals(701, shadowOf(policy).getResultCode());
        shadowOf(main).receiveResult(policyIntent, shadowOf(policy).getResultCode(), shadowOf(policy).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The config leaves the combo subscription ad off (1607), so it does not open over the gate.
        Intent started;
        // Drains every remaining plain activity start and fails if any of them is the combo
        // subscription ad.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            assertNotEquals(ComboSubscriptionAdActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
