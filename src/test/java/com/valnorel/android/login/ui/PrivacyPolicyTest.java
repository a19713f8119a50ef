/*
 * Checks the privacy-policy screen that the startup gate opens for a result. Two tests build
 * PrivacyPolicyAndTermsActivity on its own. Agreeing must render two links, store the accept flag
 * in the app's preferences and finish with 701. Pressing back must finish with 702 and leave the
 * flag unset. The third test runs MainActivity against a local HttpServer that reports version 2.0
 * and accepts the policy. It waits until that version reaches the default preferences, then starts
 * MainActivity again and expects the policy screen once more. The server and the system property
 * are undone in finally.
 */
package com.valnorel.android.login.ui;

import static com.valnorel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import valnorel.BackgroundStatistics;

/** The privacy policy screen of the startup gate reports accept (701) or decline (702). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivacyPolicyTest {

    /**
     * Cast from the Robolectric application, because getPrefs, used in the assertions, is declared
     * on ValnorelApp.
     */
    private ValnorelApp app;

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void agreeStoresTheAcceptanceAndReports701() {
        PrivacyPolicyAndTermsActivity activity = Robolectric.buildActivity(PrivacyPolicyAndTermsActivity.class).setup().get();
        // Runs the tasks posted during setup before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(R.id.html_text);
        // The links are the URLSpans of the rendered text. The cast needs the text to be a
        // Spanned, or it throws ClassCastException.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.getText().length(), URLSpan.class);
        assertEquals(2, links.length);
        // Only the second link's URL is checked; the count above covers the first.
        assertEquals("https://www.softphone.example/en/terms-and-conditions", links[1].getURL());

        activity.findViewById(R.id.agree_button).performClick();
        // Lets work posted by the click finish before the flag and the result are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The default false means a missing key counts as not accepted.
        assertTrue(app.getPrefs().getBoolean(app.getString(R.string.pref_key_privacy_policy_accept_clicked), false));
        assertEquals(701, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDeclinesWith702() {
        PrivacyPolicyAndTermsActivity activity = Robolectric.buildActivity(PrivacyPolicyAndTermsActivity.class).setup().get();
        // Called directly with no idle, and the result code is read straight after.
        activity.onBackPressed();
        assertEquals(702, shadowOf(activity).getResultCode());
        // The flag must stay false, so declining leaves no trace in the preferences.
        assertFalse(app.getPrefs().getBoolean(app.getString(R.string.pref_key_privacy_policy_accept_clicked), false));
    }

    /** The start's version check reads the web host (valnorel.www.url); a newer version there shows the policy again on the next start. */
    @Test
    public void newerVersionOnTheWebHostShowsThePolicyAgain() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served; any other request gets HttpServer's 404.
        server.createContext("/api/privacy-policy-terms-and-conditions-version", exchange -> {
            // Version 2.0 in this reply is the value the preference must reach.
            byte[] xml = "<root><version>2.0</version><status>1</status></root>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, xml.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(xml);
            }
        });
        server.start();
        System.setProperty("valnorel.www.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            // Paused AsyncTasks run on the calling thread instead of a background executor.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The gate starts the policy screen for a result, and the first such start must be
            // that screen.
            Intent policy = shadowOf(first).getNextStartedActivityForResult().intent;
            assertEquals(PrivacyPolicyAndTermsActivity.class.getName(), policy.getComponent().getClassName());
            // Delivers 701 to MainActivity as the policy screen's accept result.
            shadowOf(first).receiveResult(policy, 701, new Intent());
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
            // await repeats the check. The stored float is compared exactly, and 2.0f matches the
            // text "2.0".
            await("newest version read", () -> prefs.getFloat(app.getString(R.string.pref_key_newest_privacy_policy_version), 0f) == 2.0f);

            // A second MainActivity in the same process and preferences acts as the next start.
            MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent again = shadowOf(second).getNextStartedActivityForResult().intent;
            assertEquals(PrivacyPolicyAndTermsActivity.class.getName(), again.getComponent().getClassName());
        } finally {
            server.stop(0);
            System.clearProperty("valnorel.www.url");
        }
    }
}
