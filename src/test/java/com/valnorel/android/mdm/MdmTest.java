/*
 * Exercises setup from a managed configuration. manage puts a Bundle into RestrictionsManager and
 * runs the app's MDM config loader, after which MdmInitActivity is built and must finish with 701.
 * Activation credentials must show up in the engine's "j7" setting, and an empty bundle must leave
 * that setting unset. Account keys must create an account, and once the overwrite dialog is
 * confirmed, changed restrictions must update its password and register it again. The last test
 * activates from EnterpriseActivity, then fires the daily CertReceiver alarm and expects an equal
 * request again. ConfigStore outlives each test, so tearDown blanks keys 803 and 804.
 */
package com.valnorel.android.mdm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.valnorel.android.calls.EngineRun;
import com.valnorel.android.cert.CertReceiver;
import com.valnorel.android.mdm.presentation.MdmInitActivity;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.enterprise.EnterpriseActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import valnorel.AccountRecord;
import valnorel.ActivationStatus;
import valnorel.BackgroundStatistics;
import valnorel.ConfigLoaderType;
import valnorel.ConfigStore;
import valnorel.ContactServices;
import valnorel.ShadowSipNativeEngine;
import valnorel.ValnorelDatabase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MdmInitActivity activates with the managed configuration's credentials, and requests the enterprise certificate. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MdmTest {

    /**
     * Replaced with prepareApp's result by the tests that need the engine running.
     */
    private ValnorelApp app;

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector left by an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The configuration store lives for the process; put back the shipped (empty) activation credentials.
        ConfigStore.getConfiguration().putString(803, "");
        ConfigStore.getConfiguration().putString(804, "");
    }

    /** Sets the EMM's managed configuration and loads it the way the app does at start. */
    private void manage(Bundle restrictions) {
        // Restrictions are set before load, which reads them.
        shadowOf((RestrictionsManager) app.getSystemService(Context.RESTRICTIONS_SERVICE))
                .setApplicationRestrictions(restrictions);
        // A loader is made and run on every call, so a second manage call pushes the changed
        // bundle through the same path.
        app.configLoaderRegistry.createLoader(ConfigLoaderType.MDM_CONFIG_LOADER).load();
    }

    private static Activity runMdmInit() {
        // setup runs create, start and resume, and the tests read the finish state and result code
        // straight after.
        return Robolectric.buildActivity(MdmInitActivity.class).setup().get();
    }

    @Test
    public void managedCredentialsRequestCertificate() {
        Bundle restrictions = new Bundle();
        restrictions.putString("activation_username", "mdm-user");
        restrictions.putString("activation_password", "mdm-pass");
        manage(restrictions);

        Activity activity = runMdmInit();

        // getSetting gives the arguments recorded for "j7", or null if nothing was sent.
        Object[] request = ShadowSipNativeEngine.getSetting("j7");
        assertNotNull("no certificate request reached the engine", request);
        List<Object> args = Arrays.asList(request);
        // Only the presence of both credentials is checked, not their positions. The message
        // prints the whole argument list.
        assertTrue(args.toString(), args.contains("mdm-user") && args.contains("mdm-pass"));
        assertTrue(activity.isFinishing());
        assertEquals(701, shadowOf(activity).getResultCode());
    }

    @Test
    public void emptyManagedConfigurationRequestsNothing() {
        manage(new Bundle());

        Activity activity = runMdmInit();

        // Nothing reaches "j7", yet the screen still finishes with 701, so an empty configuration
        // is not treated as an error.
        assertNull(ShadowSipNativeEngine.getSetting("j7"));
        assertTrue(activity.isFinishing());
        assertEquals(701, shadowOf(activity).getResultCode());
    }

    @Test
    public void managedAccountIsSavedRegisteredAndUpdatedOnChange() throws Exception {
        // The app is replaced by a fully prepared one so the engine can run, and its crash list is
        // dropped.
        app = EngineRun.prepareApp(new ArrayList<>());
        Bundle restrictions = new Bundle();
        restrictions.putString("hostname", "pbx.mdm.test");
        restrictions.putString("username", "alice");
        restrictions.putString("password", "first");
        // The text "TCP" must end up stored as "E_TRANSPORT_TCP".
        restrictions.putString("transport_type", "TCP");
        manage(restrictions);

        Activity activity = runMdmInit();

        AccountRecord saved = ValnorelDatabase.getInstance().getAccountByName("alice@pbx.mdm.test");
        assertEquals("E_TRANSPORT_TCP", saved.getTransportType());
        // The engine starts only after the account is saved, using that stored record.
        ServiceController<PollEventsService> engine = EngineRun.startEngine(app, saved);
        assertTrue(activity.isFinishing());
        assertEquals(701, shadowOf(activity).getResultCode());

        // The same bundle is changed in place. Only the password differs, so the account name
        // looked up stays the same.
        restrictions.putString("password", "second");
        manage(restrictions);
        Activity again = runMdmInit();
        // The latest dialog is the overwrite prompt shown by the second run, and posButton
        // confirms it.
        Dialog overwrite = ShadowDialog.getLatestDialog();
        overwrite.findViewById(R.id.posButton).performClick();
        EngineRun.pollTimes(3);
        // The account registers again on threads of its own; the engine is polled until it has.
        BooleanSupplier reregistered = () -> ShadowSipNativeEngine.getAccounts().stream()
                .anyMatch(a -> a.registered && "second".equals(a.password));
        // Runs at most 300 rounds of a 10 ms sleep and a poll, about 3 s in all. It stops early
        // once an account is registered with "second".
        for (int i = 0; i < 300 && !reregistered.getAsBoolean(); i++) {
            Thread.sleep(10);
            EngineRun.poll();
        }

        // The database's stored password and the engine's registered account are checked
        // separately.
        assertEquals("second", ValnorelDatabase.getInstance().getAccountByName("alice@pbx.mdm.test").getPassword());
        assertTrue(reregistered.getAsBoolean());
        assertTrue(again.isFinishing());
        EngineRun.stopEngine(app, engine);
    }

    /** Enterprise activation from its screen, and the certificate check that the app schedules at start asks again. */
    @Test
    public void enterpriseActivationIsCheckedAgainByTheScheduledAlarm() throws Exception {
        app = EngineRun.prepareApp(new ArrayList<>());
        ServiceController<PollEventsService> engine = EngineRun.startEngine(app, EngineRun.saveAccount(app, "alice"));
        // The controller is kept so the current activity and its fragment manager are reached
        // through get.
        ActivityController<EnterpriseActivity> screen = Robolectric.buildActivity(EnterpriseActivity.class).setup();
        View activate = screen.get().findViewById(R.id.enterprise_activity_activate_button);
        activate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Activate with empty fields shows a fragment tagged with the missing-credentials string,
        // and no "j7" request is sent.
        assertNotNull(screen.get().getSupportFragmentManager()
                .findFragmentByTag(app.getString(R.string.enterprise_activity_missing_username_password)));
        assertNull(ShadowSipNativeEngine.getSetting("j7"));

        ((EditText) screen.get().findViewById(R.id.enterprise_activity_username_edittext)).setText("ent-user");
        ((EditText) screen.get().findViewById(R.id.enterprise_activity_password_edittext)).setText("ent-pass");
        // No idle follows the click, so the request must already be recorded when the click
        // returns.
        activate.performClick();
        Object[] request = ShadowSipNativeEngine.getSetting("j7");
        // containsAll ignores order and any extra arguments.
        assertTrue(Arrays.asList(request).containsAll(Arrays.asList("ent-user", "ent-pass")));

        // F1 is called with SUCCESS and empty strings, and after an idle the activated container
        // must be visible.
        ContactServices.getInstance().F1(ActivationStatus.SUCCESS, "", "", "", "", "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.enterprise_activity_activated_container).getVisibility());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Alarms are matched by the component of their PendingIntent's saved intent, and get
        // throws if none targets CertReceiver.
        ShadowAlarmManager.ScheduledAlarm check = alarms.getScheduledAlarms().stream()
                .filter(a -> CertReceiver.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .findFirst().get();
        // 86,400,000 ms is 24 × 60 × 60 × 1000, a one-day repeat.
        assertEquals(86_400_000L, check.getIntervalMs());
        alarms.fireAlarm(check);
        shadowOf(Looper.getMainLooper()).idle();
        Object[] again = ShadowSipNativeEngine.getSetting("j7");
        // A different array object shows the alarm's check sent a new request, while the equal
        // contents show it used the same credentials.
        assertNotSame(request, again);
        assertArrayEquals(request, again);
        EngineRun.stopEngine(app, engine);
    }
}
