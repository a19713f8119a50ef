/*
 * Exercises an account's codec screen under Robolectric. Each test opens CodecActivity with an
 * account id, a codec type and a protocol, acts on its rows, presses back, and reads the codec
 * list returned as its result. The first two tests use accounts saved in @Before or in the test
 * itself. The third goes from the accounts screen through the account editor into the codec screen
 * and back, handing each result on by hand. It then checks the order stored in the database and
 * the first codec the shadowed engine received. Rows are matched by the text of their name view.
 */
package com.valnorel.android.preferences;

import static com.valnorel.android.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.valnorel.android.calls.EngineRun;
import com.valnorel.android.context.database.model.ParcelEntry;
import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.accounts.AccountsActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import valnorel.AccountBuilder;
import valnorel.AccountEntryBase;
import valnorel.AccountListFragment;
import valnorel.AccountRecord;
import valnorel.BackgroundStatistics;
import valnorel.BaseAccountPreferenceFragment;
import valnorel.CodecType;
import valnorel.ProtocolType;
import valnorel.ShadowSipNativeEngine;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;

/** An account's own audio codecs, with the premium codec locked while unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CodecActivityTest {

    /**
     * Set by the save callback; the tests read its account id for the codec screen's extras.
     */
    private AccountRecord saved;

    @Before
    public void saveAccount() throws Exception {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        ValnorelApp app = ValnorelApp.getInstance();
        AccountRecord record = new AccountBuilder("pbx.example.org", "pw", ProtocolType.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "erin").buildAccount(app);
        record.setEnableOnStart(false);
        save(app, record, r -> saved = r);
    }

    /**
     * Searches only the rows currently laid out as list children, so a codec scrolled out of view
     * counts as missing and throws an AssertionError naming it.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.codecItemNameId)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no codec row " + name);
    }

    @Test
    public void uncheckedCodecComesBackInactiveAndG729StaysLocked() {
        // The screen picks the account, the codec set and the protocol from these extras.
        Intent intent = new Intent(ValnorelApp.getInstance(), CodecActivity.class)
                .putExtra("account_id", saved.getAccountId())
                .putExtra("codec_type", "audio_codec")
                .putExtra("account_type", ProtocolType.PROTO_SIP.toString());
        CodecActivity activity = Robolectric.buildActivity(CodecActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.codec_list);

        // g729's lock icon is expected to show while the premium codec is unpaid.
        assertEquals(View.VISIBLE, row(list, "g729").findViewById(R.id.codec_lock).getVisibility());
        // Clicking the active toggle turns uLaw off; aLaw is left alone and checked below.
        row(list, "uLaw").findViewById(R.id.codecItemIsActiveId).performClick();
        // Back finishes the screen with RESULT_OK and the codec list, as the assertions below
        // require.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries every codec entry, with uLaw and aLaw under CODEC_PCMU and CODEC_PCMA
        // rather than the names shown in the rows.
        ParcelEntry result = shadowOf(activity).getResultIntent().getParcelableExtra(
                "com.valnorel.android.zoiperbeta.app.ui.CodecActivity.CodecEntryList");
        AccountEntryBase ulaw = null;
        for (AccountEntryBase entry : result.getList()) {
            if ("CODEC_PCMU".equals(entry.enumName)) {
                ulaw = entry;
            } else if ("CODEC_PCMA".equals(entry.enumName)) {
                assertTrue("aLaw stays on", entry.isActive);
            }
        }
        // Null here means uLaw was missing from the result.
        assertNotNull(ulaw);
        assertFalse("uLaw turned off", ulaw.isActive);
        assertTrue(activity.isFinishing());
    }

    /** An IAX account's codec screen that comes back from the upgrade offer returns each codec once. */
    @Test
    public void iaxCodecsComeBackOnceAfterTheUpgradeOffer() throws Exception {
        ValnorelApp app = ValnorelApp.getInstance();
        AccountRecord record = new AccountBuilder("iax.example.org", "pw", ProtocolType.PROTO_IAX,
                TransportType.E_TRANSPORT_UDP, "gina").buildAccount(app);
        record.setEnableOnStart(false);
        // The one-element array lets the save callback hand the record out of the lambda.
        AccountRecord[] iax = new AccountRecord[1];
        save(app, record, r -> iax[0] = r);
        Intent intent = new Intent(app, CodecActivity.class)
                .putExtra("account_id", iax[0].getAccountId())
                .putExtra("codec_type", "audio_codec")
                .putExtra("account_type", ProtocolType.PROTO_IAX.toString());
        ActivityController<CodecActivity> screen = Robolectric.buildActivity(CodecActivity.class, intent).setup();
        CodecActivity activity = screen.get();
        ListView list = activity.findViewById(R.id.codec_list);
        // Tapping the locked g729's name leads to the upgrade offer; pause then resume stands in
        // for coming back from it, the path the duplicate check below covers.
        row(list, "g729").findViewById(R.id.codecItemNameId).performClick();
        screen.pause().resume();
        row(list, "uLaw").findViewById(R.id.codecItemIsActiveId).performClick();
        activity.onBackPressed();

        ParcelEntry result = shadowOf(activity).getResultIntent().getParcelableExtra(
                "com.valnorel.android.zoiperbeta.app.ui.CodecActivity.CodecEntryList");
        List<String> names = new ArrayList<>();
        for (AccountEntryBase entry : result.getList()) {
            // Each name must be new; the failure message names the repeated one.
            assertFalse(entry.enumName, names.contains(entry.enumName));
            names.add(entry.enumName);
        }
        // The count must equal the account's stored audio codecs, so no codec was dropped either.
        assertEquals(ValnorelDatabase.getInstance().getAudioCodecs(iax[0].getAccountId()).size(), names.size());
    }

    /** A touch at the middle of view, in the window's coordinates, sent through the activity. */
    private static void touch(Activity activity, long downTime, int action, View view) {
        // getLocationInWindow fills at with the view's top-left x and y, and half the width and
        // height is added to reach the centre. For example, a 200 by 60 view at (0, 120) is
        // touched at (100, 150). The shared downTime ties DOWN, MOVE and UP into one gesture.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        activity.dispatchTouchEvent(ev);
        // Events from obtain are pooled; recycle returns this one once dispatch has returned.
        ev.recycle();
    }

    /** A codec held by its name and dropped on a row above it moves there; the account and the engine get the order. */
    @Test
    public void codecDraggedByItsNameOntoAnotherRowMovesThere() throws Exception {
        // Starts a running engine with one account, so the new order can reach both the database
        // and the engine.
        ValnorelApp app = EngineRun.prepareApp(new ArrayList<>());
        AccountRecord record = EngineRun.saveAccount(app, "frank");
        ServiceController<PollEventsService> engine = EngineRun.startEngine(app, record);
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        accounts.onEditAccount(record, AccountListFragment.SIP_EDITOR_TAG);
        // The editor's intent is taken from the accounts screen so its result can later be
        // returned against that same request.
        ShadowActivity.IntentForResult edit = shadowOf(accounts).getNextStartedActivityForResult();
        ValnorelPreferenceActivityContainer editor =
                Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, edit.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseAccountPreferenceFragment prefs = null;
        // The last attached account preference fragment is kept; if none is attached, prefs stays
        // null and the next line throws.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseAccountPreferenceFragment) {
                prefs = (BaseAccountPreferenceFragment) f;
            }
        }
        // The account's own-codec switch is clicked before the audio codec entry, which starts
        // CodecActivity for a result.
        prefs.useSpecificCodecPref.performClick();
        ((Preference) prefs.findPreference(editor.getString(R.string.pref_key_audio_codec_settings))).performClick();
        ShadowActivity.IntentForResult codecs = shadowOf(editor).getNextStartedActivityForResult();
        CodecActivity activity = Robolectric.buildActivity(CodecActivity.class, codecs.intent).setup().get();
        ListView list = activity.findViewById(R.id.codec_list);
        // GSM, the engine's third codec, held by its name and dropped on uLaw, the first that the engine gets.
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, row(list, "GSM").findViewById(R.id.codecItemNameId));
        // Holding past the long-press timeout by 100 ms lets the long press fire before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(activity, down, MotionEvent.ACTION_MOVE, row(list, "uLaw"));
        touch(activity, down, MotionEvent.ACTION_UP, row(list, "uLaw"));

        // Results travel back innermost first: the codec screen's to the editor, then the editor's
        // to the accounts screen. EngineRun.drain runs the queued work before the checks.
        activity.onBackPressed();
        shadowOf(editor).receiveResult(codecs.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(accounts).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        EngineRun.drain();

        List<AccountEntryBase> stored = ValnorelDatabase.getInstance().getAudioCodecs(record.getAccountId());
        // GSM now precedes uLaw at stored positions 3 and 4, and the engine's first codec is GSM,
        // matching the drop onto uLaw.
        assertEquals("CODEC_GSM", stored.get(3).enumName);
        assertEquals("CODEC_PCMU", stored.get(4).enumName);
        assertEquals(CodecType.CODEC_GSM, ShadowSipNativeEngine.getAccounts().get(0).codecs.iterator().next());
        // Stops the engine started for this test.
        EngineRun.stopEngine(app, engine);
    }
}
