/*
 * Drives the per-call ringer, in-call tone player and call recording. Starting the ringer only
 * marks it active and starts a contact lookup. The actual ringing happens in onQueryComplete,
 * which picks the ringtone from the call's account settings and the contact. The contact name from
 * that lookup is either passed to an existing recording session or kept in ringtoneName for a
 * session created later. A stop request is a flag checked under this object's lock before ringing,
 * so a stop that arrives before the lookup finishes keeps the ringer silent.
 */
package valnorel;

import android.content.Context;
import android.provider.Settings;

import com.valnorel.android.phone.ValnorelApp;

/**
 * Handles in-call ringing, tones and recording.
 */
public final class CallMedia implements ContactLookups.LookupCallback {
    public final Call2 call;
    public boolean queryComplete;
    public String ringtoneName;
    /**
     * This class only ever sets this to true, so once stopRinger runs, this instance never rings
     * again.
     */
    public volatile boolean ringerStopRequested = false;
    public final Ringer ringer;
    public TonePlayer tonePlayer;

    public CallRecordingSession recorder;
    public boolean stoppedByUser = false;
    /**
     * Set only by startRinger; onQueryComplete rings only when it is true, so a lookup started by
     * playInCallTone alone does not ring.
     */
    public boolean ringerActive;

    public CallMedia(Context context, Call2 call) {
        ringtoneName = "";
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallMedia", "CallMedia - create");
        }

        this.call = call;

        ringer = new Ringer(context);
        // This default stays in use when onQueryComplete finds no account or no settings for it.
        ringer.setRingtoneUri(Settings.System.DEFAULT_RINGTONE_URI);
        recorder = null;

        if (LogFlags.isDebugLogging()) {
            Logger.log("CallMedia", "CallMedia - ringer created");
        }
    }

    public void startRinger() { 
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallMedia", "startRinger");
        }

        ringerActive = true;
        // Ringing is deferred until the lookup completes in onQueryComplete.
        ContactInfoLookup2.lookupForCall(ValnorelApp.getContext(), call, this);
    }

    public void stopAll() {
        if (LogFlags.isDebugLogging()){
            Logger.log("CallMedia", "stopAll");
        }

        stopRinger();
        stopInCallTonePlayer();
    }

    public void stopRinger() { 
        if (LogFlags.isDebugLogging()){
            Logger.log("CallMedia", "stopRinger");
        }

        // Setting the flag and stopping under the same lock used around the ring call in
        // onQueryComplete means no ring can start after this block has run.
        synchronized (this) {
            ringerStopRequested = true;
            ringer.stopRinging();
        }
    }

    public void stopInCallTonePlayer() {
        if (LogFlags.isDebugLogging()){
            Logger.log("CallMedia", "stopInCallTonePlayer");
        }

        if (tonePlayer != null) {
            tonePlayer.stop();
            tonePlayer = null;
        }
    }

    public void startRecording() {
      if (LogFlags.isDebugLogging()){
          Logger.log("CallMedia", "startRecord");
      }

      // Without free external storage, recording is skipped and no session is created.
      if (!ActivityUtils.hasFreeExternalStorage()) {
          return;
      }

      if (recorder == null) {
          // The session is created once and reused; it receives ringtoneName, which holds the
          // contact name if the lookup finished first.
          recorder = new CallRecordingSession(call, ringtoneName);
      }

      recorder.startRecording();
    }

    public void stopRecording(boolean wasStoppedByUser) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallMedia", "stopRecord - stoppedByUser=" + wasStoppedByUser);
        }

        // The call id is parsed as a long, so this needs a numeric id; stoppedByUser changes only
        // when a recording was actually running.
        if (recorder != null && CallRecordingSession.isRecordingCall(Long.parseLong(call.getId()))) {
            recorder.stopRecording();
            stoppedByUser = wasStoppedByUser;
        }
    }

    public boolean wasStoppedByUser() {
        return stoppedByUser;
    }

    public void playInCallTone(int tone) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallMedia", "startInCallTonePlayer - toneId=" + tone);
        }

        // Makes sure the contact name is fetched even when the ringer was never started.
        if (!queryComplete) {
            ContactInfoLookup2.lookupForCall(ValnorelApp.getContext(), call, this);
        }

        if (tonePlayer == null) {
            if (LogFlags.isDebugLogging()){
                Logger.log("CallMedia", "startInCallTonePlayer - create new instance of InCallTonePlayer");
            }

            tonePlayer = new TonePlayer(tone);
            tonePlayer.start();
        } else {
            if (LogFlags.isDebugLogging()){
                Logger.log("CallMedia", "startInCallTonePlayer - instance of InCallTonePlayer already exists");
            }

            // Stopping clears tonePlayer, so the recursive call takes the creation branch and
            // recurses at most once.
            stopInCallTonePlayer();
            playInCallTone(tone);
        }
    }

    @Override
    public void onQueryComplete(int i, Object o, ContactInfo2 contactInfo) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallMedia", "onQueryComplete - receivedRingerStopRequest=" + ringerStopRequested);
        }

        queryComplete = true;

        // The name is saved before the stop check so a recording still gets it after the ringer
        // was stopped.
        if (contactInfo.name != null) {
            if (recorder != null) {
                recorder.setRecordingDetail(contactInfo.name);
            } else {
                ringtoneName = contactInfo.name;
            }
        }

        if (ringerStopRequested) {
            return;
        }

        SipUserAccount userAccount = call.getAccount();
        if (userAccount == null) {
            return;
        }

        KeepAliveAccount config = (KeepAliveAccount) SingletonEventHandler.getInstance().findById(userAccount.getCurrentUserId());

        // With no settings found, the ringtone set earlier is kept.
        if (config != null) {
            ringer.setRingtoneUri(config.resolveRingtone(contactInfo.ringtoneUri));
        }

        if (LogFlags.isDebugLogging()) {
            Logger.log("CallMedia", "onQueryComplete - ring");
        }
        if (ringerActive) {
            synchronized (this) {
                // Checked again under the lock because stopRinger may have run since the earlier
                // unlocked check.
                if (!ringerStopRequested) {
                    ringer.ring();
                }
            }
        }
    }
}
