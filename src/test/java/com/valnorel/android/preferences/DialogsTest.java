/*
 * Checks the dialogs opened from preference screens. Each test opens a screen by tag through
 * PreferenceScreensTest.open, clicks one preference, and presses a button in the dialog it shows.
 * It then checks the default shared preferences, the database, the settings the shadowed engine
 * received, or a file on disk. openDialog bundles click, idle and latest dialog, and slideAndPress
 * bundles set bar, press and idle. The application loads lazily, on first use.
 */
package com.valnorel.android.preferences;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.valnorel.android.AppTestSupport;
import com.valnorel.android.calls.EngineRun;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import valnorel.AccountBuilder;
import valnorel.AccountRecord;
import valnorel.BackgroundStatistics;
import valnorel.CertRecord;
import valnorel.ProtocolType;
import valnorel.ShadowSipNativeEngine;
import valnorel.SipPreferencesFragment;
import valnorel.SslCertData;
import valnorel.StoragePathsFactory;
import valnorel.TransportType;
import valnorel.ValnorelDatabase;

/** The dialogs that the audio, video, advanced and diagnostics screens open act on their buttons. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DialogsTest {

    /**
     * The app's default shared preferences, where the dialogs' values are read back.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        // Asking for the application here also loads the lazily created app.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Clicks the preference with that key on the screen of that tag and returns the dialog it opens. */
    private static Dialog openDialog(int tag, int keyRes) {
        PreferenceFragmentCompat screen = PreferenceScreensTest.open(tag);
        // The key comes from a string resource, so it matches the key the screen registered.
        Preference preference = screen.findPreference(screen.getString(keyRes));
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A click that opened no dialog fails here, with either a null or a hidden latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void slideAndPress(Dialog dialog, int progress, int button) {
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(progress);
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speakerGainOkStoresTheGainAndTurnsItOnInTheEngine() {
        Dialog dialog = openDialog(105, R.string.pref_key_set_speaker_gain);
        // Progress 30 with button_1 is expected to store a gain of 10 and send the engine settings
        // checked below.
        slideAndPress(dialog, 30, R.id.button_1);

        assertEquals(10, prefs.getInt("speaker_g\u0430in", 0));
        assertArrayEquals(new Object[] {true}, ShadowSipNativeEngine.getSetting("g3"));
        assertArrayEquals(new Object[] {10}, ShadowSipNativeEngine.getSetting("t4"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void speakerGainCancelKeepsTheStoredGain() {
        Dialog dialog = openDialog(105, R.string.pref_key_set_speaker_gain);
        // button_2 writes nothing, so the key stays absent.
        slideAndPress(dialog, 35, R.id.button_2);
        assertFalse(prefs.contains("speaker_g\u0430in"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoBitrateOkStoresTheBitrate() {
        Dialog dialog = openDialog(106, R.string.pref_key_video_bitrate);
        // -1 stands for no stored value.
        int before = prefs.getInt("video_bitrate_int_value", -1);
        SeekBar bar = dialog.findViewById(R.id.seekbar);
        // Moves the bar to whichever end differs from its current spot: from 0 to the maximum,
        // otherwise to 0, so the stored value must change.
        slideAndPress(dialog, bar.getProgress() == 0 ? bar.getMax() : 0, R.id.button_1);
        assertTrue(prefs.contains("video_bitrate_int_value"));
        assertFalse(before == prefs.getInt("video_bitrate_int_value", -1));
    }

    /** The advanced screen's clear rows empty their store and say so in a dialog that OK closes. */
    @Test
    public void advancedClearRowsEmptyTheirStoresAndConfirm() throws Exception {
        ValnorelDatabase db = ValnorelDatabase.getInstance();
        // One certificate and one SSL data row are stored so the clear rows have something to
        // remove.
        CertRecord cert = new CertRecord();
        cert.setId(-1);
        cert.setName("-----BEGIN CERTIFICATE-----");
        db.insertCertificate(cert);
        SslCertData policy = new SslCertData();
        policy.setDomainName("pbx.example.org");
        db.insertSslCertData(policy);
        // ZRTP comes with Gold and enables its cache row; without the poll service the
        // cache is left alone and the dialog says so.
        EngineRun.buy(ValnorelApp.getInstance(), "valnorel_gold");
        // Each pair is a row's preference key and the message its dialog must show; all three open
        // on the advanced screen, tag 111.
        int[][] rows = {{R.string.pref_key_tls_clear_certificate_list, R.string.tls_clear_cert_list_dialog_msg},
                {R.string.pref_key_clear_certification_cache, R.string.trusted_ssl_certificates_list_dialog_msg},
                {R.string.pref_key_clear_zrtp_cache, R.string.zrtp_cache_clear_service_not_running_dialog_msg}};
        for (int[] row : rows) {
            Dialog dialog = openDialog(111, row[0]);
            assertEquals(dialog.getContext().getString(row[1]),
                    ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            // OK must close each dialog; the stores are checked once all three have run.
            dialog.findViewById(R.id.posButton).performClick();
            assertFalse(dialog.isShowing());
        }
        assertTrue(db.getCertificates().isEmpty());
        assertTrue(db.getSslCertData().isEmpty());
    }

    /** Ticking SRTP on a UDP account offers TLS in plain words; accepting switches to TLS and asks about rport. */
    @Test
    public void srtpOnUdpAccountOffersTlsAndTlsAsksForRport() throws Exception {
        ValnorelApp app = (ValnorelApp) RuntimeEnvironment.getApplication();
        AccountRecord[] saved = new AccountRecord[1];
        AppTestSupport.save(app, new AccountBuilder("sip.test", "secret", ProtocolType.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "dave").buildAccount(app), r -> saved[0] = r);
        // The edit intent needs the account id, so the save is waited for.
        AppTestSupport.await("account saved", () -> saved[0] != null);
        // These extras open the container in edit mode on the saved account.
        Intent edit = new Intent(app, ValnorelPreferenceActivityContainer.class).putExtra("PreferenceFragmentTag", 101)
                .putExtra("com.valnorel.android.zoiperbeta.app.ui.preferences.accountpreferences.extra.action",
                        "com.valnorel.android.zoiperbeta.app.ui.preferences.accountpreferences.action.edit")
                .putExtra(Intent.EXTRA_UID, saved[0].getAccountId());
        SipPreferencesFragment account = (SipPreferencesFragment) Robolectric.buildActivity(
                ValnorelPreferenceActivityContainer.class, edit).setup().get()
                .getSupportFragmentManager().findFragmentById(com.google.android.material.R.id.container);
        shadowOf(Looper.getMainLooper()).idle();
        // rport starts unchecked, the state in which the rport question is expected after
        // switching to TLS.
        account.useRportForSignalling.setChecked(false);
        // On a UDP account, clicking SRTP opens the TLS offer instead of only ticking the box.
        account.srtpEnable.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog srtp = ShadowDialog.getLatestDialog();
        String message = ((TextView) srtp.findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains("TLS"));
        // Accepting switches the transport preference to TLS, and the next dialog shown asks about
        // rport.
        srtp.findViewById(R.id.posButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TransportType.E_TRANSPORT_TLS.toString(), account.transportType.getValue());
        message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains("rport"));
    }

    @Test
    public void deleteDebugLogOkRemovesTheLogsAndTurnsLoggingOff() throws Exception {
        File log = new File(StoragePathsFactory.createStoragePaths().getLogDir(), "valnorel.log");
        log.getParentFile().mkdirs();
        // createNewFile returns false for an existing file, so the log must not be there before
        // the test.
        assertTrue(log.createNewFile());
        String debugKey = RuntimeEnvironment.getApplication().getString(R.string.pref_key_enable_debug_log);
        // commit writes synchronously, so debug logging is on before the dialog opens.
        prefs.edit().putBoolean(debugKey, true).commit();

        Dialog dialog = openDialog(104, R.string.pref_key_delete_debug_log);
        // The default of true in the check below means a removed key passes but a flag left on
        // fails.
        dialog.findViewById(R.id.posButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(log.exists());
        assertFalse(prefs.getBoolean(debugKey, true));
        assertFalse(dialog.isShowing());
    }
}
