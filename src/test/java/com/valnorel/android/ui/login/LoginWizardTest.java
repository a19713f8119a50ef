/*
 * Robolectric tests that drive the login wizard in LoginActivity through its pager: credentials on
 * item 0, hostname on item 1, optional parameters on item 2 and network detection on item 3. Each
 * test types into views, clicks buttons and idles the main looper so that posted work runs before
 * it asserts. The shadow SIP engine's account list, the account database and the DetectionChoice
 * statuses are static state that lasts across tests. online() runs before each test, and the
 * hostnamePage helpers bring a wizard to item 1.
 */
package com.valnorel.android.ui.login;

import static com.valnorel.android.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;
import android.os.Looper;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import android.widget.EditText;

import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;


import valnorel.AccountRecord;
import valnorel.ContactServices;
import valnorel.DetectionChoice;
import valnorel.DetectionStatus;
import valnorel.PollEventsThread;
import valnorel.ShadowSipNativeEngine;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;

/**
 * Robolectric simulates activities, services, the main looper and connectivity inside the JVM, so
 * no device is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWizardTest {

    /**
     * Scans every account in the shadow engine and returns the last one whose host equals the
     * given host, or null when none does. The host argument must not be null.
     */
    private static ShadowSipNativeEngine.Account engineAccount(String host) {
        ShadowSipNativeEngine.Account found = null;
        for (ShadowSipNativeEngine.Account a : ShadowSipNativeEngine.getAccounts()) {
            // Calling equals on the argument keeps an account whose host is null from throwing.
            if (host.equals(a.host)) {
                found = a;
            }
        }
        return found;
    }

    /** The phone is online (Wi-Fi with internet), as the app's network check expects. */
    @Before
    public void online() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(valnorel.BackgroundStatistics.class, "instance", null);
        // The connectivity service is taken from the Robolectric application, which is the context
        // the app's own network check runs in.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The capabilities start empty. Adding only INTERNET and WIFI gives the online Wi-Fi state
        // that the @Before comment describes.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The capabilities are attached to the network that is active right now, since that is the
        // network the app looks up.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void manualSipAccountIsDetectedSavedAndRegistered() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are used.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.edittext_username_id)).setText("alice");
        ((EditText) activity.findViewById(R.id.edittext_password_id)).setText("secret");
        activity.findViewById(R.id.button_login_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a username and password filled in, the login click moves the pager from item 0 to
        // item 1.
        assertEquals(1, activity.viewPager.getCurrentItem());

        // The cast relies on the wizard's pager adapter being a HostnameAdapter. The pages are
        // then reached through its fields.
        valnorel.HostnameAdapter adapter = (valnorel.HostnameAdapter) activity.pagerAdapter;
        adapter.generalPage.hostnameInput.setText("127.0.0.1");
        // The hostname page enables Next only after the typed host resolves, so the test waits for
        // nextEnabled before clicking.
        await("hostname resolved", () -> adapter.generalPage.nextEnabled);
        adapter.generalPage.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.viewPager.getCurrentItem());

        adapter.mediaPage.nextButton.performClick();   // optional parameters left unchecked
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.viewPager.getCurrentItem());

        // The engine answers the transport probe (TLS) and refuses the IAX test registration.
        ContactServices engine = ContactServices.getInstance();
        // Each time the condition is evaluated, it answers the probe with TLS if the engine has
        // created an account for 127.0.0.1. It passes once SIP_TLS reports FOUND_RECOMMENDED.
        await("TLS found", () -> {
            ShadowSipNativeEngine.Account probe = engineAccount("127.0.0.1");
            if (probe != null) {
                engine.M9(probe.id, TransportType.E_TRANSPORT_TLS);
            }
            return DetectionChoice.SIP_TLS.getStatus() == DetectionStatus.FOUND_RECOMMENDED;
        });
        // Every IAX account is given B9 with 403 and 0. The condition also waits for
        // networkPage.running to turn false, so detection has finished before Finish is clicked.
        await("IAX refused", () -> {
            for (ShadowSipNativeEngine.Account a : ShadowSipNativeEngine.getAccounts()) {
                if (a.protocol == valnorel.ProtocolType.PROTO_IAX) {
                    engine.B9(a.id, 403, 0);
                }
            }
            return DetectionChoice.IAX_UPD.getStatus() == DetectionStatus.NOT_FOUND
                    && !adapter.networkPage.running;
        });
        // TLS is checked in the detection list because it was the recommended choice that was
        // found.
        assertTrue(DetectionChoice.SIP_TLS.isChecked());

        adapter.networkPage.finishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Like engineAccount, this keeps the last record named alice, since records from earlier
        // tests may still be in the database.
        AccountRecord saved = null;
        for (AccountRecord record : ValnorelDatabase.getInstance().getAccountList()) {
            if ("alice".equals(record.getUsername())) {
                saved = record;
            }
        }
        assertNotNull("account saved", saved);
        assertEquals("alice", saved.getUsername());
        assertEquals("127.0.0.1", saved.getHost());
        // The transport is stored as the enum constant's toString text, not as the enum itself.
        assertEquals(TransportType.E_TRANSPORT_TLS.toString(), saved.getTransportType());

        // Saving starts the engine's service (unless a run left it up); the system creates it, and the account registers.
        Intent service = shadowOf(ValnorelApp.getInstance()).getNextStartedService();
        PollEventsService poll = null;
        if (service != null) {
            assertEquals(PollEventsService.class.getName(), service.getComponent().getClassName());
            // Creating the service and delivering startCommand with flags 0 and start id 1 stands
            // in for the system starting the intent that was recorded.
            poll = Robolectric.buildService(PollEventsService.class, service).create().startCommand(0, 1).get();
        }
        await("alice registered", () -> {
            for (ShadowSipNativeEngine.Account a : ShadowSipNativeEngine.getAccounts()) {
                if ("alice".equals(a.username) && a.registered) {
                    return true;
                }
            }
            return false;
        });
        // The poll thread is stopped only when this test started the service, so its thread does
        // not go on running into later tests in the same process.
        if (poll != null) {
            PollEventsService started = poll;
            // pollThread is a private field, read by reflection. The test waits until the service
            // has set it before stopping it.
            await("service ready", () -> ReflectionHelpers.getField(started, "pollThread") != null);
            ((PollEventsThread) ReflectionHelpers.getField(started, "pollThread")).stop();
        }
        // Finish sets RESULT_ACCOUNT_SAVED and closes the wizard.
        assertEquals(LoginActivity.RESULT_ACCOUNT_SAVED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /**
     * An empty host on first entry is reported with the wrong-format message.
     */
    @Test
    public void hostnameInWrongFormatIsRefused() throws Exception {
        LoginActivity activity = hostnamePage();

        valnorel.HostnameAdapter adapter = (valnorel.HostnameAdapter) activity.pagerAdapter;
        adapter.generalPage.nextButton.performClick();   // nothing entered
        shadowOf(Looper.getMainLooper()).idle();

        // The format dialog is looked up under the HostnameEmptyDialogFragment tag. This case and
        // the cleared-host case share the tag and differ only in their message.
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("HostnameEmptyDialogFragment");
        assertNotNull("format dialog shown", dialog);
        android.widget.TextView message = dialog.getDialog().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.account_wizard_wrong_hostname_format_dialog_message),
                message.getText().toString());
        // The pager stays on the hostname page after the refusal.
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    /** A host typed and then cleared asks for a host instead of going on with none. */
    @Test
    public void clearedHostnameAsksForOne() throws Exception {
        LoginActivity activity = hostnamePage();

        valnorel.HostnameAdapter adapter = (valnorel.HostnameAdapter) activity.pagerAdapter;
        adapter.generalPage.hostnameInput.setText("127.0.0.1");
        await("hostname resolved", () -> adapter.generalPage.nextEnabled);
        // Clearing the field after a successful resolve shows the empty-host message, unlike the
        // never-typed case, which shows the format message.
        adapter.generalPage.hostnameInput.setText("");
        adapter.generalPage.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("HostnameEmptyDialogFragment");
        assertNotNull("empty host dialog shown", dialog);
        android.widget.TextView message = dialog.getDialog().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.hostname_empty_dialog_message), message.getText().toString());
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    @Test
    public void loginWithNothingTypedAsksAboutUsernameThenPassword() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.button_login_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        androidx.fragment.app.DialogFragment anonymous = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("AnonymousRegistrationDialogFragment");
        // The dialog is required to exist and also to be showing, not only to be added to the
        // fragment manager.
        assertTrue("anonymous registration dialog shown", anonymous != null && anonymous.getDialog().isShowing());
        android.widget.TextView message = anonymous.getDialog().findViewById(R.id.message);
        assertEquals(activity.getString(R.string.anonymous_registration_dialog_message), message.getText().toString());
        // Accepting anonymous registration leads to the next question, about authenticating
        // without a password.
        anonymous.getDialog().findViewById(R.id.posButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("no-password dialog shown", activity.getSupportFragmentManager()
                .findFragmentByTag("AuthenticationWithoutPasswordDialogFragment"));
        // Neither dialog advances the pager, so it stays on the credentials page.
        assertEquals(0, activity.viewPager.getCurrentItem());
    }

    /** The optional parameters' box, checked or unchecked when the user leaves the wizard, is so when it opens again. */
    @Test
    public void optionalParametersBoxKeepsItsStateWhenLeft() throws Exception {
        // True comes first and false second, so the false run checks a state that differs from the
        // one the previous wizard left behind.
        for (boolean checked : new boolean[] {true, false}) {
            ActivityController<LoginActivity> wizard = Robolectric.buildActivity(LoginActivity.class).setup();
            ((valnorel.HostnameAdapter) hostnamePage(wizard).pagerAdapter).mediaPage.useCheckBox.setChecked(checked);
            // Pausing, stopping and saving instance state stand in for the user leaving. A fresh
            // wizard is then built and its box is read.
            wizard.pause().stop().saveInstanceState(new android.os.Bundle());
            assertEquals(checked, ((valnorel.HostnameAdapter) hostnamePage().pagerAdapter).mediaPage.useCheckBox.isChecked());
        }
    }

    /** Types a username and password and goes on to the hostname page. */
    private static LoginActivity hostnamePage() {
        // Builds and sets up a new wizard, then brings it to the hostname page.
        return hostnamePage(Robolectric.buildActivity(LoginActivity.class).setup());
    }

    /**
     * Takes an activity that is already set up, so the caller keeps the controller and can drive
     * its lifecycle later.
     */
    private static LoginActivity hostnamePage(ActivityController<LoginActivity> wizard) {
        LoginActivity activity = wizard.get();
        ((EditText) activity.findViewById(R.id.edittext_username_id)).setText("alice");
        ((EditText) activity.findViewById(R.id.edittext_password_id)).setText("secret");
        // The credentials are set first, so the click moves to item 1 and not to the
        // anonymous-registration dialog.
        activity.findViewById(R.id.button_login_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
