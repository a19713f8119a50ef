/*
 * Carries out call actions. Most public methods log, then post a static or private helper to a
 * Handler on the app context's main looper, so the work runs later on the main thread rather than
 * in the caller. Each helper looks up its call through CallManager, or CallManager2 for answering,
 * and does nothing when the lookup returns null. redial and voiceDial act directly: one broadcasts
 * the last dialed number in-process, the other launches the voice command screen.
 */
package valnorel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.context.ActionBroadcastReceiver;
import com.valnorel.android.phone.ValnorelApp;

/**
 * Provides default methods for performing actions on calls.
 *
 */
public class CallActions {

    /**
     * Captured once per instance, so ValnorelApp must have a context before any instance is created.
     */
    public final Context context = ValnorelApp.getContext();
    /**
     * Bound to the main looper, so posted work runs on the main thread whatever thread calls post.
     */
    public final Handler handler = new Handler(context.getMainLooper());

    public static void stopRingingCall() {
        Call2 outgoingCall = CallManager.getInstance().getOutgoingCall();
        if (outgoingCall != null) {
            outgoingCall.getMediaController().stopRinger();
        }
    }

    /**
     * A call held on either side gets onStop, any other gets onStart; with no current call nothing
     * happens.
     */
    public static void holdCall() {
        Call2 currentCall = CallManager.getInstance().getCurrentCall();
        if (currentCall != null) {
            boolean isOnHoldNow = currentCall.isRemoteOnHold() || currentCall.isLocalOnHold();
            if (isOnHoldNow) {
                currentCall.onStop();
            } else {
                currentCall.onStart();
            }
        }
    }

    /**
     * Answers through CallManager2 with the context captured at construction; it is reached only
     * through the post in answerCall.
     */
    private void answer() {
        CallManager2.getInstance().answerIncomingCall(context);
    }

    public static void endOutgoingCall() {
        // The manager's incoming-or-waiting lookup finds states 5 and 10, dialing and ringing.
        Call2 call = CallManager.getInstance().getIncomingOrWaitingCall();
        if (call != null) {
            Call2.resolveTarget(call).onDestroy();
        }
    }

    public static void endIncomingCall() {
        // The manager's outgoing lookup finds states 3 and 4, incoming and call waiting.
        Call2 call = CallManager.getInstance().getOutgoingCall();
        if (call != null) {
            Call2.resolveTarget(call).onDestroy();
        }
    }

    public static void endActiveCall() {
        // onDestroy goes to whatever Call2.resolveTarget returns for the primary call.
        Call2 call = CallManager.getInstance().getPrimaryCall();
        if (call != null) {
            Call2.resolveTarget(call).onDestroy();
        }
    }

    private void applyMute(boolean mute) {
        int audioMode = AudioModeProvider.getInstance().getAudioMode();
        // Keeps the current audio mode and changes only the mute flag.
        AudioModeProvider.getInstance().setAudioStateAsync(context, audioMode, mute, true);
    }

    /**
     * Toggles the mute state.
     */
    public void toggleMute() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallActionsDefault", "mute: ");
        }

        // Read when toggleMute runs, while the change itself is posted, so the new value is the
        // opposite of the state seen now.
        boolean muted = AudioModeProvider.getInstance().isMuted();

        setMute(!muted);
    }

    /**
     * Hang up the active call.
     */
    public void hangupActiveCall() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallActionsDefault", "hangupActiveCall: ");
        }
        post(CallActions::endActiveCall);
    }

    public void hangupIncomingCall() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallActionsDefault", "hangupIncomingCall: ");
        }
        post(CallActions::endIncomingCall);
    }

    public void hangupOutgoingCall() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallActionsDefault", "hangupOutgoingCall: ");
        }
        post(CallActions::endOutgoingCall);
    }

    public void answerCall() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallActionsDefault", "answerCall: ");
        }
        post(this::answer);
    }

    /**
     * Hold the call.
     */
    public void hold() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallActionsDefault", "hold: ");
        }
        post(CallActions::holdCall);
    }

    /**
     * Sets the mute state.
     *
     * @param muted true if the call audio should be muted.
     */
    public void setMute(boolean muted) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallActionsDefault", "mute: " + muted);
        }
        // The lambda captures muted, so the posted work applies the value passed here.
        post(() -> applyMute(muted));
    }

    public final void post(Runnable r) {
        handler.post(r);
    }

    /**
     * Calls the last dialled number again, through the app's call action; nothing happens when no
     * number was dialled yet.
     */
    public void redial() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallActionsDefault", "redial: ");
        }
        new CallLogWriter().fetchLastDialedNumber(number -> {
            if (number == null || number.isEmpty()) {
                return;
            }
            Intent intent = new Intent(ActionBroadcastReceiver.ACTION_CALL);
            intent.putExtra(ActionBroadcastReceiver.EXTRA_NUMBER, number);
            // LocalBroadcastManager delivers the intent only within this app's process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        });
    }

    /**
     * Opens the system voice command screen, if the device has one.
     */
    public void voiceDial() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallActionsDefault", "voiceDial: ");
        }
        Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
        // Needed because the app context is not an Activity, and starting an activity from it
        // without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("CallActionsDefault", "no voice command activity");
        }
    }

    public void stopRinging() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallActionsDefault", "stopRinging: ");
        }
        post(CallActions::stopRingingCall);
    }
}
