/*
 * Reacts to cellular call state changes by starting and stopping the app's own calls and
 * conferences. When the cellular call goes off-hook, it starts the foreground Call2 or, failing
 * that, the foreground conference, and remembers its id. On idle it stops that same item if its
 * state allows, and while ringing it starts a TonePlayer if the app has a call or conference. It
 * acts only while the app is running and a PollEventsService instance exists. On Android S and
 * above, listening needs phone permissions; without them it registers receivers that retry
 * startListening.
 */
package valnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.valnorel.android.phone.PollEventsService;

public class PhoneStateListenerCallState extends PhoneStateListener {
    public Context applicationContext;
    /**
     * callActive and callId are set when a session is started on off-hook and read on idle to find
     * the same call or conference. callId is not reset afterwards.
     */
    public boolean callActive = false;
    public CallManager sessionManager = CallManager.getInstance();
    public ConferenceManager sipSessionManager = ConferenceManager.getInstance();
    public String callId = "-1";
    /**
     * The last cellular call state reported to onCallStateChanged (a TelephonyManager.CALL_STATE_*
     * value), kept whether or not the app acts on it.
     */
    public int callState = TelephonyManager.CALL_STATE_IDLE;
    public TelephonyManager telephonyManager;
    /**
     * Guards against registering with TelephonyManager twice; stopListening clears it.
     */
    public boolean listening = false;
    public PermissionHelper permissionChecker;
    public TonePlayer pollThread;
    /**
     * Each broadcast simply retries startListening, which registers only once the permissions are
     * granted.
     */
    public BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startListening();
        }
    };

    public PhoneStateListenerCallState(Context appContext) {
        this.applicationContext = appContext;
        this.permissionChecker = PermissionGroups.getPhoneHelper();
        this.telephonyManager = (TelephonyManager) this.applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (LogFlags.isDebugLogging()) {
            Logger.log("PhoneStateListenerCallState", "Create PhoneStateListenerCallState object.");
        }
    }

    /**
     * Starts the foreground call if there is one and records its id for endCallSession; with no
     * foreground call nothing changes.
     */
    public final void startCallSession() {
        Call2 Call2 = sessionManager.getForegroundCall();
        if (Call2 != null) {
            Call2.onStart();
            callActive = true;
            callId = Call2.getId();
        }
    }

    /**
     * callState is stored before the running check, so it tracks every reported state even when
     * nothing else happens.
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("PhoneStateListenerCallState", Logger.format("onCallStateChanged: state=%s", state));
        }
        callState = state;

        if (PhoneUtils.isValnorelRunning() && PollEventsService.hasInstance()) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Only stops something this listener started since the last idle, and then
                    // clears the flag so a repeated idle does nothing.
                    if (callActive) {
                        endCallSession();
                        endSipSession();
                        callActive = false;
                    }
                    stopPolling();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Starts a TonePlayer only if the app has a foreground call or conference at
                    // the moment the cellular call rings.
                    if (hasActiveCall() || hasRingingCall()) {
                        startPolling();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // A foreground call takes precedence over a foreground conference; polling is
                    // stopped either way.
                    if (hasActiveCall()) {
                        startCallSession();
                    } else if (hasRingingCall()) {
                        startRingingSession();
                    }
                    stopPolling();
            }
        }
    }

    /**
     * On S and above without permissions, it registers one receiver per required permission and
     * returns with listening still false, so a later call can succeed.
     */
    public void startListening() {
        if (AndroidVersions.isAtLeastS()) {
            if (!this.permissionChecker.hasPermissions(this.applicationContext)) {
                for (String permission : this.permissionChecker.getPermissions()) {
                    StoragePermissionHelper.registerReceiver3(applicationContext, callReceiver, permission);
                }
                if (LogFlags.isDebugLogging()) {
                    Logger.log("PhoneStateListenerCallState", "Cannot start call state listener.");
                }
                return;
            }
        }

        if (!listening) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("PhoneStateListenerCallState", "Start call state listener.");
            }
            telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
            listening = true;
        }
    }

    /**
     * Unregisters unconditionally and clears the flag, so startListening can register again.
     */
    public void stopListening() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("PhoneStateListenerCallState", "Stop call state listener.");
        }
        telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
        listening = false;
    }

    /**
     * Looks up the call by the stored id and stops it only when its state equals 6.
     */
    public final void endCallSession() {
        Call2 Call2 = sessionManager.getCallById(callId);
        if (Call2 != null && Call2.getState() == 6) {
            Call2.onStop();
        }
    }

    /**
     * The same stored id is looked up as a conference, which is stopped only while it is holding.
     */
    public final void endSipSession() {
        Conference conference = sipSessionManager.findConferenceById(callId);
        if (conference != null && conference.isHolding()) {
            conference.onStop();
        }
    }

    /**
     * Starts the foreground conference and records its id the same way startCallSession does for
     * calls.
     */
    public final void startRingingSession() {
        Conference conference = sipSessionManager.getForegroundConference();
        if (conference != null) {
            conference.onStart();
            callActive = true;
            callId = conference.getConferenceId();
        }
    }

    public final boolean hasActiveCall() {
        return sessionManager.getForegroundCall() != null;
    }

    public final boolean hasRingingCall() {
        return sipSessionManager.getForegroundConference() != null;
    }

    /**
     * Creates and starts a new TonePlayer, replacing the reference held in pollThread.
     */
    public final void startPolling() {
        pollThread = new TonePlayer(1);
        pollThread.start();
    }

    /**
     * Stops the player and drops the reference; does nothing if none is held.
     */
    public final void stopPolling() {
        if (pollThread != null) {
            pollThread.stop();
            pollThread = null;
        }
    }
}
