/*
 * Drives the transcription sign-in from the main screen's drawer through to its success view, with
 * a saved account and a running engine. The test prepares the app, then opens MainActivity and
 * picks drawer entry "5". It skips started intents until it reaches the BanafoLoginActivity one,
 * and that intent builds the login screen. The intro and activate clicks must show a user code and
 * open the device-activation URL. Completing sign-in on ShadowSipNativeEngine with that same code,
 * then polling once, must swap the unauthorized container for the success one.
 */
package com.valnorel.android.calls;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.ui.banafo.BanafoLoginActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import valnorel.AccountRecord;
import valnorel.ContactServices;
import valnorel.ShadowSipNativeEngine;

import static com.valnorel.android.AppTestSupport.chooseDrawerItem;
import static com.valnorel.android.calls.EngineRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The call-transcription cloud login from the drawer, on the engine stand-in's transcription service. */
@RunWith(RobolectricTestRunner.class)
public class TranscriptionLoginTest {
    /**
     * prepareApp fills this list with throwables raised while the app runs, and the test asserts
     * it is still empty at the end.
     */
    private final List<Throwable> crashes = new ArrayList<>();

    @Test
    public void drawerLoginShowsUserCodeThenSuccess() throws Exception {
        ValnorelApp app = prepareApp(crashes);
        AccountRecord account = saveAccount(app, "erin");
        ServiceController<PollEventsService> serviceController = startEngine(app, account);
        // ContactServices is a process-wide singleton, so its "app" field is pointed at the app
        // prepared here before any screen uses it.
        ReflectionHelpers.setField(ContactServices.getInstance(), "app", app);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drain();
        chooseDrawerItem(main, "5");
        drain();
        // Other screens started by startup or by the drawer are skipped. If no BanafoLoginActivity
        // intent was ever started, getNextStartedActivity returns null and the loop condition
        // throws.
        Intent started;
        do {
            started = shadowOf(main).getNextStartedActivity();
        } while (!BanafoLoginActivity.class.getName().equals(started.getComponent().getClassName()));

        // The started intent is handed to the builder, so the login screen gets the extras the
        // drawer action put on it.
        BanafoLoginActivity login = Robolectric.buildActivity(BanafoLoginActivity.class, started).setup().get();
        login.findViewById(R.id.banafo_intro_fragment_button).performClick();
        drain();
        // The intro click's request is answered through the engine, so two polls run before the
        // code view is read.
        pollTimes(2);
        TextView code = login.findViewById(R.id.banafo_login_view_unauthorized_layout_body_code_text_view);
        assertTrue("user code shown", code.getText().length() > 0);
        login.findViewById(R.id.banafo_login_view_unauthorized_layout_activate_button).performClick();
        // The activate button opens a web view activity, and its URL extra is compared in full,
        // client id included.
        assertEquals("https://transcription.softphone.example/api/v1/device?client_id=valnorel-android",
                shadowOf(login).getNextStartedActivity().getStringExtra("banafo_webview_activity_extra_url"));

        // The code passed here is the one read from the screen, so success depends on the
        // displayed code matching the engine's pending sign-in.
        ShadowSipNativeEngine.completeTranscriptionSignIn(code.getText().toString());
        poll();
        // Both containers are checked, so a screen showing success and unauthorized at once still
        // fails.
        assertEquals(View.VISIBLE, login.findViewById(R.id.banafo_login_fragment_success_container).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.banafo_login_fragment_unauthorized_container).getVisibility());
        assertTrue(crashes.isEmpty());
        stopEngine(app, serviceController);
    }
}
