package com.valnorel.android.headset;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.phone.ValnorelApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import valnorel.BackgroundStatistics;
import valnorel.BluetoothManagerDefault;
import valnorel.ShadowSipNativeEngine;

import static com.valnorel.android.calls.EngineRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Headset button events reach ButtonHandlerRennoTia (BlueParrott) and ButtonHandlerPlantronics through the app's Bluetooth manager. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HeadsetButtonTest {

    private Application app;
    private BluetoothDevice headset;

    @Before
    public void setUp() throws Exception {
        // The app starts once per process: drop the start-once statistics collector left by an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        BluetoothManagerDefault.instance = null;
        // So is the headset SDK's connection, with the button handler of that test's listener.
        ReflectionHelpers.setStaticField(Class.forName("com.rennotia.blueparrottsdk.BPHeadsetImpl"), "instance", null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // A headset paired and connected over the hands-free profile (each test names its model).
        headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(headset).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x240404)));
        BluetoothHeadset hfp = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(hfp).addConnectedDevice(headset);
        // Media (the SDK's wake-up tone) can be played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, hfp);
    }

    @Test
    public void blueParrottDoubleTapStartsVoiceDial() {
        shadowOf(headset).setName("BlueParrott B550-XT");
        // A call starts using Bluetooth audio (as BluetoothCallRouter does): the manager finds the headset.
        BluetoothManagerDefault.getInstance().initialize2(app, 0);
        // The SDK connects the headset from a task it posts 1 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        // The headset reports a double tap of its button as a vendor-specific AT event.
        Intent event = new Intent(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
                .addCategory(BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY + ".224")
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS, new Object[] {"BP", "PTT", "d"});
        app.sendBroadcast(event);
        shadowOf(Looper.getMainLooper()).idle();

        assertVoiceDialStarted();
    }

    @Test
    public void plantronicsTalkButtonStartsVoiceDial() {
        shadowOf(headset).setName("PLT Voyager 5200");
        BluetoothManagerDefault.getInstance().initialize2(app, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        // The headset reports a press of its talk button (3) as a +XEVENT vendor AT command.
        Intent event = new Intent(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
                .addCategory(BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY + ".85")
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD, "+XEVENT")
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS, new Object[] {"BUTTON", 3, 1});
        app.sendBroadcast(event);
        shadowOf(Looper.getMainLooper()).idle();

        assertVoiceDialStarted();
    }

    /**
     * The buttons act on the engine stand-in's calls by CallManager2's state, which BluetoothCallRouter hands to the
     * button handler: 2 a call rings here, 3 in call, 5 a call goes out.
     */
    @Test
    public void buttonsAnswerAndEndEngineCalls() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        ValnorelApp phone = prepareApp(crashes, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf((AudioManager) phone.getSystemService(Context.AUDIO_SERVICE)).setIsBluetoothScoAvailableOffCall(true);
        // No vibration: its thread's sleeps would run the test clock past the headset SDK's connect timeout.
        PreferenceManager.getDefaultSharedPreferences(phone).edit()
                .putBoolean(phone.getString(com.valnorel.android.zoiperbeta.app.R.string.pref_key_call_vibration), false).commit();
        ServiceController<PollEventsService> engine = startEngine(phone, saveAccount(phone, "alice"));

        // BlueParrott: a tap answers the ringing call, a tap on the call hangs it up.
        shadowOf(headset).setName("BlueParrott B550-XT");
        ShadowSipNativeEngine.deliverIncoming(0, "5550100", null);
        poll();
        // The SDK connects when the headset ends its INIT reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        app.sendBroadcast(blueParrott("ENDINIT", ""));
        press(blueParrott("PTT", "t"));
        // A long press rejects a ringing call.
        ShadowSipNativeEngine.deliverIncoming(0, "5550103", null);
        poll();
        app.sendBroadcast(blueParrott("PTT", "l"));
        pollTimes(2);
        assertTrue("rejected", ShadowSipNativeEngine.getCalls().isEmpty());
        // Plantronics: HOOK (2) does the same.
        shadowOf(headset).setName("PLT Voyager 5200");
        ShadowSipNativeEngine.deliverIncoming(0, "5550101", null);
        poll();
        press(new Intent(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
                .addCategory(BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY + ".85")
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_CMD, "+XEVENT")
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS, new Object[] {"BUTTON", 2, 1}));
        // Wired (WiredHeadsetActions): 2 answers, 3 hangs up the call.
        Intent wired = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        ShadowSipNativeEngine.deliverIncoming(0, "5550102", null);
        poll();
        press(wired);

        stopEngine(phone, engine);
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /** One press answers the ringing call, a second press hangs it up. */
    private void press(Intent button) throws Exception {
        app.sendBroadcast(button);
        pollTimes(2);
        assertTrue("answered", ShadowSipNativeEngine.getCalls().get(0).answered);
        // The BlueParrott SDK drops a repeat of the same event within 250 ms (wall clock).
        Thread.sleep(300);
        app.sendBroadcast(button);
        pollTimes(2);
        assertTrue("hung up", ShadowSipNativeEngine.getCalls().isEmpty());
    }

    private static Intent blueParrott(String event, String data) {
        return new Intent(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT)
                .addCategory(BluetoothHeadset.VENDOR_SPECIFIC_HEADSET_EVENT_COMPANY_ID_CATEGORY + ".224")
                .putExtra(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS, new Object[] {"BP", event, data});
    }

    private void assertVoiceDialStarted() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null
                && !Intent.ACTION_VOICE_COMMAND.equals(started.getAction())) {
            // other screens
        }
        assertNotNull("the button started no voice dial", started);
    }
}
