package valnorel;

import static com.valnorel.android.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;
import com.valnorel.android.preferences.SettingsActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** The rating prompt after enough launches, and its answers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RatingTest {

    private SettingsActivity activity;
    private SharedPreferences rater;

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The tests rely on AppRater keeping its counters in this file under the keys used below;
        // commit writes them before setUp returns.
        rater = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Nine launches so far, the first one long ago: this launch is the tenth.
        rater.edit().putLong("launchcount", 9).putLong("datefirstlaunch", 1).commit();
    }

    /**
     * Idles first so that pending fragment transactions run; returns null when no fragment has the
     * tag, which the tests use to check that a dialog is absent.
     */
    private DialogFragment shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void happyUserIsSentToTheStoreAndNotAskedAgain() {
        AppRater.checkAndShowPrompts(activity);
        DialogFragment rate = shown("RateDialogFragment");
        assertNotNull(rate);
        rate.getDialog().findViewById(R.id.rating_button_yes).performClick();

        DialogFragment store = shown("WouldYouLikeToRateDialogFragment");
        // The rating dialog is gone once the store prompt shows.
        assertNull(shown("RateDialogFragment"));
        store.getDialog().findViewById(R.id.rating_button_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The market link is built from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertTrue(rater.getBoolean("alreadyrated", false));

        // With alreadyrated set, a later check shows nothing even though the launch count is past
        // ten.
        AppRater.checkAndShowPrompts(activity);
        assertNull(shown("RateDialogFragment"));
    }

    @Test
    public void unhappyUserGetsTheSupportOptions() {
        AppRater.checkAndShowPrompts(activity);
        shown("RateDialogFragment").getDialog().findViewById(R.id.rating_button_no).performClick();
        assertNotNull(shown("SelectOptionForRateDialogFragment"));
        // A no answer also sets dontshowagain.
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    /** "Other" among the support options sends the typed address and text to the web host's contact form. */
    @Test
    public void feedbackMailReachesTheWebHost() throws Exception {
        // The handler runs on the server's thread; the AtomicReference carries the request over to
        // the test thread.
        AtomicReference<String> form = new AtomicReference<>();
        // Port 0 picks a free port, and backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/contact.php", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Method, URI and decoded body are joined by spaces, so one startsWith check covers
            // the method, the path and the page=contact query.
            form.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + URLDecoder.decode(body, "UTF-8"));
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
        });
        server.start();
        // The base URL ends in a slash; the assertions expect the form at /contact.php under it.
        System.setProperty("valnorel.www.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            AppRater.checkAndShowPrompts(activity);
            shown("RateDialogFragment").getDialog().findViewById(R.id.rating_button_no).performClick();
            shown("SelectOptionForRateDialogFragment").getDialog().findViewById(R.id.other).performClick();
            Dialog mail = shown("SendMailReviewDialogFragment").getDialog();
            ((EditText) mail.findViewById(R.id.rating_email_from)).setText("ann@example.org");
            ((EditText) mail.findViewById(R.id.rating_mail_body)).setText("No ringing on my headset");
            mail.findViewById(R.id.posButton).performClick();
            // The form reaches the server on its own thread, so the test waits for the handler to
            // record it.
            await("contact form posted", () -> form.get() != null);
            assertTrue(form.get(), form.get().startsWith("POST /contact.php?page=contact "));
            assertTrue(form.get(), form.get().contains("email=ann@example.org"));
            assertTrue(form.get(), form.get().contains("No ringing on my headset"));
        } finally {
            // Stopping the server and clearing the property keep the local URL from reaching other
            // tests.
            server.stop(0);
            System.clearProperty("valnorel.www.url");
        }
    }

    @Test
    public void noPromptBeforeTheTenthLaunch() {
        // At the fourth launch no prompt shows, yet the count still rises: 3 becomes 4.
        rater.edit().putLong("launchcount", 3).commit();
        AppRater.checkAndShowPrompts(activity);
        assertNull(shown("RateDialogFragment"));
        assertEquals(4, rater.getLong("launchcount", 0));
    }
}
