/*
 * Singleton that owns call audio state: the current audio mode, mute flag, available-route
 * bitmask, audio focus and ringer mode. Each method ending in Async posts its work to
 * AudioModeThread, a private looper thread where the AudioManager calls run. Listener
 * notifications are posted to the main-thread handler and read the atomics when they run, not the
 * values at the time of the change. applyAudioState changes mode and mute only when they differ or
 * when isAudioRoute forces them, and the callers then OR the mode into the route mask. Focus is
 * requested in requestAudioFocusRingOrInCall and abandoned in resetAudio, and focus callbacks save
 * the mode on loss and reapply it on gain.
 */
package valnorel;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.valnorel.android.phone.ValnorelApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This is the central point for changing device audio properties, notifying
 * listeners for changes, some modes, speaker, mute etc
 */
public class AudioModeProvider {
  private static final String TAG = "AudioModeProvider";
  /**
   * Created eagerly at class load, so the constructor starts the audio thread the first time the
   * class is used.
   */
  public static final AudioModeProvider INSTANCE = new AudioModeProvider();
  public final AudioFocusListener focusListener = new AudioFocusListener();
  /**
   * CopyOnWriteArrayList lets the main-thread notify loops iterate while other threads add or
   * remove listeners, without ConcurrentModificationException.
   */
  public final List<AudioModeListener> listeners = new CopyOnWriteArrayList<AudioModeListener>();
  public final AtomicBoolean hasAudioFocus = new AtomicBoolean(false);
  /** Always on the main thread */
  public final Handler handler;
  /** Always in background */
  public final AudioModeThread audioThread;
  /**
   * Current mode value; hasRoute tests bits of this value, not of audioRoutes.
   */
  public final AtomicInteger audioMode = new AtomicInteger(1);
  /**
   * Written by saveAudioMode on focus loss and replayed by resetAudioMode on focus gain; it starts
   * at 0.
   */
  public int savedAudioMode;
  /**
   * Captured by silenceRinger and put back by restoreRinger.
   */
  public int savedRingerMode = AudioManager.RINGER_MODE_NORMAL;
  public final AtomicBoolean muted = new AtomicBoolean(false);
  /**
   * updateRingerMode reads this to decide between silencing and restoring.
   */
  public boolean ringerSilenced = false;
  /**
   * Bitmask of available routes; addRoute and removeRoute set and clear bits, and the mode setters
   * OR the new mode into it.
   */
  public final AtomicInteger audioRoutes = new AtomicInteger(13);
  /**
   * Holds the request built in requestAudioFocusRingOrInCall so that resetAudio can abandon that
   * same request; it is cast to AudioFocusRequest only on API O or later.
   */
  public Object focusRequest = null;
  /**
   * applyMute forwards the mute flag to this object through g2.
   */
  public ContactServices microphoneController = ContactServices.getInstance();
  @SuppressLint("InlinedApi")
  public final int focusGain;

  public static AudioModeProvider getInstance() {
    return INSTANCE;
  }

  public void resetSpeakerAsync(final Context context) {
    audioThread.post(new Runnable() {
      @Override
      public void run() {
        resetSpeaker(context);
      }
    });
  }

  public void resetAudioAsync(final Context context) {
    audioThread.post(new Runnable() {
      @Override
      public void run() {
        resetAudio(context);
      }
    });
  }

  public void acquireFocusInCallAsync(final Context context) {
    audioThread.post(new Runnable() {
      @Override
      public void run() {
        acquireFocusInCall(context);
      }
    });
  }

  public void acquireFocusRingAsync(final Context context) {
    audioThread.post(new Runnable() {
      @Override
      public void run() {
        acquireFocusRinging(context);
      }
    });
  }

  public void removeRoute(int routes) {
    // Clears the given bits and posts a forced notification; for example routes 13 with
    // removeRoute(4) gives 13 & ~4 = 9.
    int newRoutes = audioRoutes.get() & ~routes;
    setRoutesAndNotify(newRoutes, true);
  }

  public void addRoute(int routes) {
    // Sets the given bits; for example 9 | 2 gives 11.
    int newRoutes = audioRoutes.get() | routes;
    setRoutesAndNotify(newRoutes, true);
  }

  public boolean hasRoute(int route) {
    // Every bit of route must be set in audioMode: with mode 9, hasRoute(8) and hasRoute(1) are
    // true and hasRoute(2) is false.
    return (audioMode.get() & route) == route;
  }

  public boolean isAudioFocusHeld() {
    return hasAudioFocus.get();
  }

  public int getRoutes() {
    return audioRoutes.get();
  }

  public int getAudioMode() {
    return audioMode.get();
  }

  public boolean isMuted() {
    return muted.get();
  }

  /**
   * True while a Bluetooth headset route (2) is among the available routes; BluetoothManagerDefault
   * adds it on connect and removes it on disconnect.
   */
  public boolean isBluetoothAvailable() {
    return (audioRoutes.get() & 2) == 2;
  }

  /**
   * True when the current call is held on either side.
   */
  public boolean isOnHold() {
    Call2 currentCall = CallManager.getInstance().getCurrentCall();
    return currentCall != null && (currentCall.isLocalOnHold() || currentCall.isRemoteOnHold());
  }

  /**
   * Restores the saved audio mode, e.g. when audio focus is gained again.
   */
  public final void resetAudioMode() {
    // Reapplies savedAudioMode with the current mute flag; isAudioRoute is true, so both the mode
    // and mute steps run even when unchanged. The saved mode is then ORed into the routes. This is
    // called directly from AudioFocusListener, not posted to the audio thread.
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "resetAudioMode: current mode: " + audioMode.get() +
          " savedAudioMode: " + savedAudioMode);
    }
    boolean forceNotify = true;
    int newRoutes = audioRoutes.get();
    applyAudioState(ValnorelApp.getContext(), savedAudioMode, isMuted(), forceNotify, true);
    newRoutes |= savedAudioMode;
    setRoutesAndNotify(newRoutes, true);
  }

  /**
   * Saves the current audio mode, e.g. when audio focus is lost.
   */
  public final void saveAudioMode() {
    savedAudioMode = audioMode.get();
    if (LogFlags.isDebugLogging()) {
      Logger.log( TAG, "saveAudioMode: " + audioMode.get());
    }
  }

  public void setAudioModeAsync(final Context context, final int newMode,
                                final boolean forceSet) {
    audioThread.post(new Runnable() {
      public void run() {
        setAudioModeRoutes(context, newMode, forceSet);
      }
    });
  }

  public final void applyMute(boolean muted) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "mute - mute=" + muted);
    }
    // A RegistrationException from g2 is ignored, so the AudioManager microphone mute set
    // beforehand by setMute or resetAudio stays in place.
    try {
      microphoneController.g2(muted);
    } catch (RegistrationException exception) {
    }
  }

  public void onAudioStateChanged(final Context context, final int initialAudioState) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "onAudioStateChanged - audioState=" + initialAudioState);
    }
    setAudioModeAsync(context, initialAudioState, muted.get());

  }

  public void updateAudioManagerModeAsync(final Context context, final int inCallPresenterState) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "updateAudioManagerMode - inCallPresenterState=" + inCallPresenterState);
    }
    audioThread.post(new Runnable() {
      @Override
      public void run() {
        applyAudioManagerModeNow(context, inCallPresenterState);
      }
    });
  }

  private void applyAudioManagerModeNow(Context context, int inCallPresenterState) {
    updateAudioManagerMode(context, inCallPresenterState);
  }

  public void updateRingerModeAsync(final Context context, final int incallScreenMode) {
    audioThread.post(new Runnable() {
      @Override
      public void run() {
        updateRingerMode(incallScreenMode, context);
      }
    });
  }

  public void addListener(AudioModeListener listener) {
    // Duplicates are ignored. A new listener is called at once, on the caller's thread, with the
    // current routes, mode and mute, each flagged as forced, so it does not wait for the next
    // change.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
      listener.onRoutesChanged(audioRoutes.get(), true);
      listener.onAudioModeChanged(audioMode.get(), true);
      listener.onMuteChanged(muted.get(), true);
    }
  }

  public void removeListener(AudioModeListener listener) {
    listeners.remove(listener);
  }

  public void setAudioStateAsync(final Context context, final int newMode,
                                 final boolean forceSet, final boolean forceUpdate) {
    audioThread.post(new Runnable() {
      @Override
      public void run() {
        setAudioStateRoutes(context, newMode, forceSet, forceUpdate);
      }
    });
  }

  private void setAudioModeRoutes(Context context, int newMode, boolean forceSet) {
    // forceUpdate is true and isAudioRoute false, so mode and mute are applied only when they
    // change, while the routes are rewritten and notified on every call.
    applyAudioState(context, newMode, forceSet, true, false);
    int newRoutes = audioRoutes.get();
    newRoutes |= newMode;
    setRoutesAndNotify(newRoutes, true);
  }

  private void setAudioStateRoutes(Context context, int newMode, boolean forceSet,
                                   boolean forceUpdate) {
    // Like setAudioModeRoutes, but the caller's forceUpdate also flags the route notification.
    applyAudioState(context, newMode, forceSet, forceUpdate,false);
    int newRoutes = audioRoutes.get();
    newRoutes |= newMode;
    setRoutesAndNotify(newRoutes, forceUpdate);
  }

  private void applyCurrentAudioState(Context context, boolean isMuted,
                              boolean forceUpdate) {
    // Argument order matters here. The mute slot receives isMuted, and the fourth slot receives
    // forceUpdate.
    applyAudioState(context, audioMode.get(), isMuted, forceUpdate, false);
  }

  public final void applyAudioState(Context context, int newMode,
                 boolean forceSet, final boolean forceUpdate,
                 boolean isAudioRoute) {
    // forceSet is the target mute state. Both comparisons use values read here at entry: going
    // from mode 1 to newMode 9 with mute unchanged calls setAudioMode and posts only a mode
    // notification. isAudioRoute forces both steps.
    final int currentAudioState = audioMode.get();
    final boolean currentMute = muted.get();
    // only apply what has changed, unless forced
    if (currentAudioState != newMode || isAudioRoute) {
      setAudioMode(context, newMode);
      handler.post(new Runnable() {
        @Override
        public void run() {
          notifyAudioModeChanged(forceUpdate);
        }
      });
    }
    if (currentMute != forceSet || isAudioRoute) {
      setMute(context, forceSet);
      handler.post(new Runnable() {
        @Override
        public void run() {
          notifyMuteChanged(forceUpdate);
        }
      });
    }
  }

  public final void setAudioMode(Context context, int newMode) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "setAudioMode - mode=" + newMode);
    }
    // The mode is stored first, so hasRoute sees the new bits even when no AudioManager is found.
    audioMode.set(newMode);
    AudioManager audioManager =
        (AudioManager) context.getApplicationContext()
            .getSystemService(Context.AUDIO_SERVICE);
    if (audioManager == null) {
      return;
    }

    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "setAudioMode: mode: " + newMode);
    }
    // Bits are checked in the order 8, 1, 2, and only the first match acts: with mode 9, bit 8
    // wins, SCO stops and speakerphone turns on. A mode with none of these bits leaves
    // AudioManager routing untouched.
    if (hasRoute(8)) {
      audioManager.stopBluetoothSco();
      audioManager.setSpeakerphoneOn(true);
    } else if (hasRoute(1)) {
      audioManager.stopBluetoothSco();
      audioManager.setSpeakerphoneOn(false);
    } else if (hasRoute(2)) {
      audioManager.setSpeakerphoneOn(false);
      audioManager.startBluetoothSco();
    }
  }

  /** Only call this on audio thread */
  private void resetAudio(Context context) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "reset - start");
    }
    // The mode goes back to 1 without changing routes or notifying listeners.
    audioMode.set(1);
    AudioManager audioManager =
        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) {
      if (audioManager.isSpeakerphoneOn()) {
        if (LogFlags.isDebugLogging()) {
          Logger.log(TAG, "reset - audioManager.isSpeakerphoneOn()="
              + audioManager.isSpeakerphoneOn());
        }
        audioManager.setSpeakerphoneOn(false);
      }
      if (audioManager.isMicrophoneMute()) {
        if (LogFlags.isDebugLogging()) {
          Logger.log(TAG, "reset - audioManager.isMicrophoneMute()="
              + audioManager.isMicrophoneMute());
        }
        audioManager.setMicrophoneMute(false);
      }
    }
    // The local flag and microphoneController are cleared only when muted was set; the
    // AudioManager microphone mute above is cleared on its own check.
    if (muted.get()) {
      muted.set(false);
      if (LogFlags.isDebugLogging()) {
        Logger.log(TAG, "reset - set mute to false" + "\n" +
            "muted=" + muted.get());
      }
      applyMute(false);
    }
    if (audioManager != null) {
      if (LogFlags.isDebugLogging()) {
        Logger.log(TAG, "reset - audioManager.getMode() is " + audioManager.getMode() +
            " focus " + hasAudioFocus.get() + " request " + focusRequest);
      }

      int focusAudio;
      // On API O or later with a stored request, that exact AudioFocusRequest is abandoned;
      // otherwise the listener-based focus is. hasAudioFocus is cleared only when the abandon is
      // granted.
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (focusRequest != null)) {
        focusAudio = audioManager.abandonAudioFocusRequest((AudioFocusRequest) focusRequest);
      } else {
        focusAudio = audioManager.abandonAudioFocus(focusListener);
      }

      if (focusAudio == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
        hasAudioFocus.set(false);
      }

      if (LogFlags.isDebugLogging()) {
        Logger.log(TAG, "reset - abandonAudioFocus");
      }
      audioManager.setMode(AudioManager.MODE_NORMAL);
    }
  }

  public final void setMute(Context context, boolean forceSet) {
    // Updates the flag, the AudioManager microphone mute and microphoneController, in that order;
    // listeners are not notified here, since applyAudioState posts that.
    muted.set(forceSet);
    AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) {
      if (LogFlags.isDebugLogging()) {
        Logger.log(TAG, "setMute - setMicrophoneMute=" + forceSet);
      }
      audioManager.setMicrophoneMute(forceSet);
    }
    applyMute(forceSet);
  }

  public final void updateAudioManagerMode(Context context, int inCallPresenterState) {
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "updateAudioManagerMode - operatingCall="
          + CallManager.getInstance().getPrimaryCall());
    }
    if (audioManager == null) {
      return;
    }
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "updateAudioManagerMode - inCallPresenterState=" + inCallPresenterState);
    }
    // Only presenter state 2 changes AudioManager, to MODE_RINGTONE; state 3 only reads the
    // primary call, and other states do nothing.
    if (inCallPresenterState == 2) {
      if (LogFlags.isDebugLogging()) {
        Logger.log( TAG, "updateAudioManagerMode - audioManager.setMode(AudioManager.MODE_RINGTONE)");
      }
      audioManager.setMode(AudioManager.MODE_RINGTONE);
    } else if (inCallPresenterState == 3) {
      CallManager.getInstance().getPrimaryCall();
    }
  }

  public final void setRoutesAndNotify(int newRoutes, final boolean forceNotify) {
    // Changes in the routes
    audioRoutes.set(newRoutes);
    // Notify the listeners for changes
    handler.post(new Runnable() {
      @Override
      public void run() {
        notifyRoutesChanged(forceNotify);
      }
    });
  }

  private void notifyRoutesChanged(boolean fromUser) {
    // fromUser is passed through as each listener's forceNotify flag.
    for (AudioModeListener listener : listeners) {
      listener.onRoutesChanged(audioRoutes.get(), fromUser);
    }
  }

  private void notifyAudioModeChanged(boolean forceUpdate) {
    for (AudioModeListener listener : listeners) {
      listener.onAudioModeChanged(audioMode.get(), forceUpdate);
    }
  }

  private void notifyMuteChanged(boolean forceUpdate) {
    for (AudioModeListener listener : listeners) {
      listener.onMuteChanged(muted.get(), forceUpdate);
    }
  }

  /**
   * The looper handler is created inside the thread's run method; a post made right after start
   * waits until it is there.
   */
  public AudioModeProvider() {
    // The same transient exclusive gain that requestAudioFocusRingOrInCall passes.
    focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "AudioModeProvider - create");
    }
    audioThread = new AudioModeThread();
    audioThread.start();
    handler = new Handler(Looper.getMainLooper());
  }

  public final void silenceRingerAsync(final Context context) {
    audioThread.post(new Runnable() {
      @Override
      public void run() {
        silenceRinger(context);
      }
    });
  }

  public final void restoreRingerAsync(final Context context) {
    audioThread.post(new Runnable() {
      @Override
      public void run() {
        restoreRinger(context);
      }
    });
  }

  public void setMuteAsync(Context context, final boolean isMuted, final boolean forceUpdate) {
    audioThread.post(new Runnable() {
      @Override
      public void run() {
        applyCurrentAudioState(context, isMuted, forceUpdate);
      }
    });
  }

  /**
   * On API M and later, throws when the notification service is missing or policy access is not
   * granted; below M it returns normally. silenceRinger and restoreRinger return early on the
   * exception.
   */
  public static void checkNotificationPolicy(Context context) throws AudioModeException {
    if (LogFlags.isDebugLogging()) {
      Logger.log( TAG, "checkNotificationPolicy - start");
    }
    // do not silence ringer if do not disturb mode is not granted for this app
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      NotificationManager mNotificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (mNotificationManager == null) {
        throw new AudioModeException();
      }
      if (!mNotificationManager.isNotificationPolicyAccessGranted()) {
        throw new AudioModeException();
      }
    }
  }

  private void silenceRinger(Context context) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "silenceRinger - start");
    }
    try {
      checkNotificationPolicy(context);
    } catch (AudioModeException e) {
      return;
    }
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) {
      // ringerSilenced and savedRingerMode are set before setRingerMode runs, and a
      // SecurityException from it is ignored.
      ringerSilenced = true;
      savedRingerMode = audioManager.getRingerMode();
      try {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
      } catch (SecurityException se) {
      }
    }
  }

  /** Called only from audio thread */
  public final int requestAudioFocusRingOrInCall(Context context, boolean isRinging) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "requestAudioFocusRingOrInCall");
    }
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // Mode RINGTONE is applied when ringing. When not ringing, the mode comes from the diagnostic
    // preference. The mode is set after requesting focus, whatever the result.
    int result = AudioManager.MODE_RINGTONE;
    if (!isRinging) {
      result = DiagnosticPreferenceFragment.getAudioMode();
    }
    // Returns AUDIOFOCUS_REQUEST_FAILED without a manager, which makes both acquire methods clear
    // hasAudioFocus.
    if (audioManager == null) {
      Logger.log(TAG, "AudioFocusRingOrInCall manager == null");
      return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
    }
    // Request audio focus
    int focus;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Ringing uses ringtone usage, and in-call uses voice-communication usage.
      int usage = isRinging ? AudioAttributes.USAGE_NOTIFICATION_RINGTONE : AudioAttributes.USAGE_VOICE_COMMUNICATION;
      AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
          .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
          .setUsage(usage)
          .build();
      // Stored in focusRequest so that resetAudio abandons this exact request. Delayed gain is
      // refused, so the result is granted or failed at once.
      focusRequest = AudioFocusRequestFactory.audioFocusBuilder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
          .setAudioAttributes(mAudioAttributes)
          .setAcceptsDelayedFocusGain(false)
          .setOnAudioFocusChangeListener(focusListener)
          .build();
      focus = audioManager.requestAudioFocus((AudioFocusRequest) focusRequest);
      audioManager.setMode(result);
      if (LogFlags.isDebugLogging()) {
        Logger.log(TAG, "requestAudioFocusRingOrInCall finish API >= O " + focus + " "
            + audioManager.getMode());
      }
      return focus;
    }
    // Before O the stream type takes the place of usage: the ring stream while ringing, the
    // voice-call stream in a call.
    int streamType = isRinging ? AudioManager.STREAM_RING : AudioManager.STREAM_VOICE_CALL;
    focus = audioManager.requestAudioFocus(focusListener, streamType,
        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
    audioManager.setMode(result);
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "requestAudioFocusRingOrInCall finish API < O " + focus + " "
          + audioManager.getMode());
    }
    return focus;
  }

  /** Called only from audio thread */
  private void acquireFocusInCall(Context context) {
    int focusGranted = requestAudioFocusRingOrInCall(context, false);
    // hasAudioFocus reflects only this request's result; later changes arrive through
    // AudioFocusListener.
    hasAudioFocus.set(focusGranted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
  }

  /** Called only from audio thread */
  private void acquireFocusRinging(Context context) {
    int focusGranted = requestAudioFocusRingOrInCall(context, true);
    hasAudioFocus.set(focusGranted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
  }

  /** Called only from audio thread */
  public static void resetSpeaker(Context context) {
    if (LogFlags.isDebugLogging()) {
      Logger.log( TAG, "resetSpeaker - start");
    }
    AudioManager audioManager = (AudioManager) context.getSystemService(
        Context.AUDIO_SERVICE);
    // Only turns speakerphone off; audioMode, routes and listeners are left as they are.
    if (audioManager != null && audioManager.isSpeakerphoneOn()) {
      if (LogFlags.isDebugLogging()) {
        Logger.log(TAG, "resetSpeaker - audioManager.isSpeakerphoneOn()="
            + audioManager.isSpeakerphoneOn());
      }
      audioManager.setSpeakerphoneOn(false);
    }
  }

  private void restoreRinger(Context context) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "restoreRinger - start");
    }
    try {
      checkNotificationPolicy(context);
    } catch (AudioModeException e) {
      return;
    }
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) {
      // Restores the mode saved by silenceRinger, or RINGER_MODE_NORMAL, the field's starting
      // value, if none was saved.
      ringerSilenced = false;
      audioManager.setRingerMode(savedRingerMode);
    }
  }

  private void updateRingerMode(int incallScreenMode, Context context) {
    if (LogFlags.isDebugLogging()) {
      Logger.log(TAG, "updateRingerMode - incallScreenMode=" + incallScreenMode);
    }
    // Screen mode 3 silences and mode 1 restores, each only when ringerSilenced shows the opposite
    // state; the work is posted as a further task on the audio thread, where ringerSilenced
    // changes when it runs.
    if (!ringerSilenced && (incallScreenMode == 3)) {
      silenceRingerAsync(context);
    }
    if (ringerSilenced && (incallScreenMode == 1)) {
      restoreRingerAsync(context);
    }
  }

  /**
   * Thrown by checkNotificationPolicy when the ringer may not be changed.
   */
  public static class AudioModeException extends Exception {
  }

  /**
   * Callbacks arrive on the main thread through handler, except the initial three calls in
   * addListener, which run on the caller's thread.
   */
  public interface AudioModeListener {

    void onRoutesChanged(int routes, boolean forceNotify);

    void onAudioModeChanged(int newMode, boolean forceNotify);

    void onMuteChanged(boolean isMute,boolean forceNotify);
  }

  public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(int focusChange) {
      if (LogFlags.isDebugLogging()) {
        Logger.log(TAG, "onAudioFocusChange : focusChange=" + focusChange);
      }
      // Keep the time of the last focus change
      lastFocusChangeTime.set(System.currentTimeMillis());
      // Gains are positive and losses negative in AudioManager's constants, so zero changes
      // nothing. Gain reapplies the saved mode and loss saves the current one, so a loss followed
      // by a gain restores the mode in effect at the loss.
      if (focusChange > 0) {
        hasAudioFocus.set(true);
        AudioModeProvider.this.resetAudioMode();
      }
      if (focusChange < 0) {
        hasAudioFocus.set(false);
        AudioModeProvider.this.saveAudioMode();
      }
    }
  }

  /**
   * Written in onAudioFocusChange; it starts at 0, so recentlyChangedFocus is false until the
   * first focus change.
   */
  public final AtomicLong lastFocusChangeTime = new AtomicLong();

  public boolean recentlyChangedFocus() {
    final long currentTime = System.currentTimeMillis();
    final long lastTime = lastFocusChangeTime.get();
    // For example, a last change at 5000 ms and a current time of 5800 gives a delta of 800 and
    // true; at 6000 the delta is 1000 and the result is false.
    final long delta = currentTime - lastTime;
    // Less than a second ago
    return delta < 1000;
  }

  /**
   * Looper thread for the audio work; handler is volatile because run writes it on this thread
   * while post reads it on others.
   */
  public class AudioModeThread extends Thread {
    public volatile Handler handler;

    public AudioModeThread() {
      super(TAG + "Thread");
    }

    @Override
    public void run() {
      Looper.prepare();
      handler = new Handler(Looper.myLooper());
      Looper.loop();
    }

    /**
     * Posted tasks run one at a time on this thread, in the order they were posted.
     */
    public void post(Runnable runnable) {
      while (handler == null) {
        Thread.yield();
      }
      handler.post(runnable);
    }
  }

}
