/*
 * Turns every change of the call list into one in-call state number and fans it out to registered
 * listeners, the audio mode and the in-call screen. CallManager callbacks all end in
 * onManagerChanged, which moves to the main thread, recomputes the state with computeState, tells
 * the CallStateListener and CallSettingsListener sets, updates audio and ringer mode on a real
 * change, and starts or finishes InCallActivity. Nothing is reacted to until init has set
 * initialized; tearDown unregisters everything and resets the state to 1. InCallActivity registers
 * itself through setInCallActivity and clearInCallActivity and reports its visibility, full
 * screen, video and panel changes, which are kept in fields and relayed to the matching listener
 * sets. Presenter, settings hub, stats reporter and event provider are created lazily on first
 * use, so getters work before init by falling back to ValnorelApp's context.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.MaterialColorMapUtils;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.Set;

/**
 * Process-wide owner of the in-call screen. It watches the call list (CallManager), reduces it to
 * one in-call state and tells its listeners when that state changes; it also starts and finishes
 * InCallActivity, holds the presenter of the answer screen and relays the screen's own events
 * (visibility, full screen, video, conference panels) to the presenters.
 *
 * In-call states: 1 no calls, 2 incoming (a call is ringing here or waiting), 3 in call,
 * 4 outgoing call pending, 5 outgoing (being dialled or ringing at the far end). The call lookups
 * of CallManager are named the other way round: getOutgoingCall returns the incoming or waiting
 * call (states 3 and 4) and getIncomingOrWaitingCall the dialling or far-ringing call (5 and 10).
 */
public class CallManager2 implements CallManager.CallManagerListener, AudioModeProvider.AudioModeListener {
    /**
     * Set by getInstance on first use; every caller shares this one object, so its fields are
     * process-wide state.
     */
    public static CallManager2 instance;

    /** Listens for changes of the in-call state. */
    public interface CallSettingsListener {
        void onStateChange(int oldState, int newState, CallManager callManager);
    }

    /** Told when a call starts ringing here. */
    public interface CallStateListener {
        void onIncomingCall(int oldState, int newState, Call2 call);
    }

    /** Told when the in-call screen comes to the front or leaves it. */
    public interface ResumeListener {
        void onResumeChanged(boolean showing);
    }

    /** Told when the in-call screen enters or leaves full screen. */
    public interface ForegroundListener {
        void onFullScreenChanged(boolean fullScreen);
    }

    /** Told when the display mode (orientation) of the in-call screen changes. */
    public interface CallListListener {
        void onDisplayModeChanged(int mode);
    }

    /** Told when the conference panel is shown or hidden. */
    public interface CallEventListener {
        void onConferenceVisibilityChanged();
    }

    /** Told when video of the current call starts or stops. */
    public interface AudioListener {
        void onVideoButtonChanged(boolean videoActive);
    }

    /** Told when the microphone is muted or unmuted. */
    public interface MuteListener {
        void onMuteChanged(boolean muted);
    }

    /**
     * Sets rather than lists, so a listener registered twice is held once and told once per event;
     * each set has a matching addListener/removeListener overload below.
     */
    public final Set<CallSettingsListener> settingsListeners = ConcurrentSets.newConcurrentSet();
    public final Set<CallStateListener> stateListeners = ConcurrentSets.newConcurrentSet();
    public final Set<ResumeListener> resumeListeners = ConcurrentSets.newConcurrentSet();
    public final Set<ForegroundListener> foregroundListeners = ConcurrentSets.newConcurrentSet();
    public final Set<CallEventListener> eventListeners = ConcurrentSets.newConcurrentSet();
    public final Set<AudioListener> audioListeners = ConcurrentSets.newConcurrentSet();
    public final Set<MuteListener> muteListeners = ConcurrentSets.newConcurrentSet();

    /** Call-list callbacks may come from command threads; the screen is driven on the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The application context once init has run, null before; use getContext, which falls back to
     * ValnorelApp's context.
     */
    public Context context;
    public CallManager callManager;
    public AudioModeProvider audioModeProvider;
    public EventProvider eventProvider;
    public ContactInfoCache contactInfoCache;
    public ProximitySensorController proximitySensor;
    public AudioQualityManager audioQualityManager;
    public BaseInCallHeadset headsetListener;
    public BluetoothCallRouter bluetoothRouter;
    public CallLogger callLogger;
    public SettingsHub settingsHub;
    public AudioStatsReporter audioStatsReporter;
    public ActiveCallPresenter activeCallPresenter;
    public InCallActivity inCallActivity;

    /**
     * Starts at 1 (no calls) and is changed only by onManagerChanged and tearDown; read it through
     * getCallState.
     */
    public int callState = 1;
    public boolean initialized = false;
    /**
     * True between onUiShowing(true) and onUiShowing(false) or clearInCallActivity for the
     * registered activity.
     */
    public boolean uiShowing = false;
    public boolean fullScreen = false;
    public boolean videoActive = false;

    /**
     * Synchronized so two threads asking at once cannot build two instances and split the listener
     * sets between them.
     */
    public static synchronized CallManager2 getInstance() {
        if (instance == null) {
            instance = new CallManager2();
        }
        return instance;
    }

    /**
     * Controls of the call are usable while a call is outgoing or in progress, not while it rings.
     */
    public static boolean isActiveState(int callState) {
        // For example 2 (ringing here) gives false, 3 and 5 give true; 1 and 4 also give false.
        return callState == 3 || callState == 5;
    }

    /**
     * The audio is reset when the disconnected call leaves no live call behind.
     */
    public static boolean shouldResetAudio(CallManager callManager) {
        // A null call manager counts the same as a list with no live call, so the reset also
        // happens when there is no manager.
        return callManager == null || !callManager.hasLiveCall();
    }

    /**
     * Wires the in-call pieces together once the engine runs: the call list, the audio routing,
     * the call notification, the proximity sensor, the engine's call-state broadcasts (CallService)
     * and the headset handling.
     */
    public void init(Context context, CallManager callManager, AudioModeProvider audioModeProvider,
                     EventProvider eventProvider, ContactInfoCache contactInfoCache,
                     ProximitySensorController proximitySensor, AudioQualityManager audioQualityManager) {
        // A second init is ignored entirely, including its arguments, so the first set of
        // collaborators stays until tearDown.
        if (initialized) {
            return;
        }
        // The application context is kept rather than the caller's, because this object lives for
        // the whole process and would otherwise hold an activity alive.
        this.context = context.getApplicationContext();
        this.callManager = callManager;
        this.audioModeProvider = audioModeProvider;
        this.eventProvider = eventProvider;
        this.contactInfoCache = contactInfoCache;
        this.proximitySensor = proximitySensor;
        this.audioQualityManager = audioQualityManager;

        CallService.getInstance().start(this.context);

        // The event provider is cast and registered without a null check on the object itself;
        // addListener silently skips null.
        addListener((CallSettingsListener) eventProvider);
        if (proximitySensor != null) {
            addListener((CallSettingsListener) proximitySensor);
        }
        this.headsetListener = InCallHeadsetFactory.INSTANCE.createInCallHeadset(this.context);
        addListener((CallSettingsListener) headsetListener);
        addListener((CallStateListener) headsetListener);
        this.bluetoothRouter = new BluetoothCallRouter(this.context, BluetoothManagerDefault.getInstance(),
                PermissionGroups.getBluetoothHelper());
        addListener((CallSettingsListener) bluetoothRouter);
        addListener((CallStateListener) bluetoothRouter);
        // Called only for its side effect of creating the stats reporter now rather than on first
        // request.
        getAudioStatsReporter();

        audioModeProvider.addListener(this);
        if (audioQualityManager != null) {
            callManager.addManagerListener(audioQualityManager);
        }
        // Each call that ends is written to the call log.
        this.callLogger = new CallLogger(this.context);
        callManager.addManagerListener(callLogger);
        // Set before registering this object with the call list, because onManagerChanged returns
        // early while initialized is false and would drop the first callback.
        initialized = true;
        callManager.addManagerListener(this);
    }

    /**
     * Undoes init when the engine stops; the in-call screen is closed.
     */
    public void tearDown() {
        if (!initialized) {
            return;
        }
        // Cleared first so a main-thread onManagerChanged already posted but not yet run finds
        // initialized false and does nothing.
        initialized = false;
        if (callManager != null) {
            callManager.removeManagerListener(this);
            callManager.removeManagerListener(audioQualityManager);
            callManager.removeManagerListener(callLogger);
        }
        if (audioModeProvider != null) {
            audioModeProvider.removeListener(this);
        }
        removeListener((CallSettingsListener) eventProvider);
        if (proximitySensor != null) {
            removeListener((CallSettingsListener) proximitySensor);
            proximitySensor.tearDown();
        }
        if (headsetListener != null) {
            removeListener((CallSettingsListener) headsetListener);
            removeListener((CallStateListener) headsetListener);
            headsetListener = null;
        }
        if (bluetoothRouter != null) {
            removeListener((CallSettingsListener) bluetoothRouter);
            removeListener((CallStateListener) bluetoothRouter);
            bluetoothRouter = null;
        }
        CallService.getInstance().stop();
        // Reset directly; no listener is told of this last change to 1.
        callState = 1;
        // Copied to a final local because the posted Runnable runs later, when the field may
        // already be cleared or point to a newer activity.
        final InCallActivity activity = inCallActivity;
        if (activity != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Reduces the call list to one in-call state.
     */
    public static int computeState(CallManager callManager) {
        // Checked in this order, so a ringing call wins over a dialled one and both win over held
        // or active calls. Example: one active call plus one ringing gives 2; after the ringing
        // call is answered and nothing is dialling, the non-empty list gives 3; an empty list
        // gives 1.
        if (callManager.getOutgoingCall() != null) {
            return 2;
        }
        if (callManager.getIncomingOrWaitingCall() != null) {
            return 5;
        }
        if (!callManager.getAllCalls().isEmpty()) {
            return 3;
        }
        return 1;
    }

    public int getCallState() {
        return callState;
    }

    /**
     * Recomputes the state, tells the listeners and opens or closes the in-call screen.
     */
    @Override
    public void onManagerChanged(final CallManager callManager) {
        // Callbacks arriving on another thread are re-posted to the main looper with the same
        // argument, so all state changes and screen starts happen in one order on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onManagerChanged(callManager);
                }
            });
            return;
        }
        // After tearDown or before init, callbacks, including ones posted before tearDown, change
        // nothing.
        if (!initialized) {
            return;
        }
        int oldState = callState;
        int newState = computeState(callManager);
        callState = newState;

        if (LogFlags.isDebugLogging()) {
            Logger.log("CallManager2", "onManagerChanged oldState=" + oldState + " newState=" + newState);
        }

        // Fires on every list change while the state is 2, not only on entering it, so listeners
        // can see oldState == newState == 2 repeatedly.
        if (newState == 2) {
            Call2 incomingCall = callManager.getOutgoingCall();
            if (incomingCall != null) {
                for (CallStateListener listener : stateListeners) {
                    listener.onIncomingCall(oldState, newState, incomingCall);
                }
            }
        }
        // Settings listeners are told on every callback, even when the state did not change;
        // refresh relies on this.
        for (CallSettingsListener listener : settingsListeners) {
            listener.onStateChange(oldState, newState, callManager);
        }
        // Audio and ringer mode are only touched on a real change, so a refresh or an update
        // within the same state leaves routing alone.
        if (oldState != newState) {
            audioModeProvider.updateAudioManagerModeAsync(context, newState);
            audioModeProvider.updateRingerModeAsync(context, newState);
        }

        // The screen is started only on leaving state 1 with no registered activity. Example: idle
        // (1), a call is dialled, computeState gives 5, so showInCallScreen is called with
        // newOutgoingCall true; a ring from idle gives 2 and false.
        if (newState != 1 && oldState == 1 && inCallActivity == null) {
            showInCallScreen(context, newState == 5);
        } else if (newState == 1 && inCallActivity != null) {
            inCallActivity.finish();
        }
    }

    @Override
    public void onCallAdded(Call2 call) {
        // The passed call is ignored; the whole list from CallManager.getInstance() is re-read
        // instead.
        onManagerChanged(CallManager.getInstance());
    }

    @Override
    public void onCallUpdated(Call2 call) {
        onManagerChanged(CallManager.getInstance());
    }

    @Override
    public void onCallDisconnected(Call2 call) {
        // A call that rang and ended unanswered (as CallLogger logs it missed) gets the missed-call notification.
        if (call.isEndable()) {
            // Handed to the event provider before the state is recomputed, so it is noted even
            // when this was the last call and the screen is about to close.
            getEventProvider().observeCall(call);
        }
        onManagerChanged(CallManager.getInstance());
    }

    /**
     * Tells the listeners again about the current state.
     */
    public void refresh() {
        // With no list change, oldState equals newState, so settings listeners are told again but
        // audio mode and the screen are left as they are.
        onManagerChanged(CallManager.getInstance());
    }

    // In-call screen

    public Intent createInCallIntent(boolean showDialpad, boolean newOutgoingCall) {
        Intent intent = new Intent(getContext(), InCallActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        // FLAG_ACTIVITY_NEW_TASK is needed because the intent is usually started from the
        // application context, not an activity; FLAG_ACTIVITY_NO_USER_ACTION keeps the activity
        // being left from treating this as a user-initiated leave.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(InCallActivity.SHOW_DIALPAD_EXTRA, showDialpad);
        intent.putExtra(InCallActivity.NEW_OUTGOING_CALL_EXTRA, newOutgoingCall);
        return intent;
    }

    public void showInCallScreen(Context context) {
        showInCallScreen(context, false);
    }

    public final void showInCallScreen(Context context, boolean newOutgoingCall) {
        // A null context falls back to the stored or ValnorelApp context, so callers without an
        // activity can still start the screen.
        Context starter = context != null ? context : getContext();
        starter.startActivity(createInCallIntent(false, newOutgoingCall));
    }

    /**
     * Brings the in-call screen back, e.g. after a transfer was dialled from the main screen.
     */
    public void update(boolean showDialpad, boolean newOutgoingCall) {
        // Always starts the activity, whether or not one is already registered; the intent flags
        // decide how an existing instance handles it.
        getContext().startActivity(createInCallIntent(showDialpad, newOutgoingCall));
    }

    public void setInCallActivity(InCallActivity activity) {
        this.inCallActivity = activity;
    }

    /**
     * Forgets the activity only if it is the one registered, so a finishing old instance does not
     * clear a newer one.
     */
    public void clearInCallActivity(InCallActivity activity) {
        if (this.inCallActivity == activity) {
            this.inCallActivity = null;
            this.uiShowing = false;
        }
    }

    public InCallActivity getInCallActivity() {
        return inCallActivity;
    }

    public boolean isInCallUiShowing() {
        return uiShowing;
    }

    /**
     * Called by InCallActivity from onResume (true) and onPause (false).
     */
    public void onUiShowing(boolean showing) {
        // Stored before listeners are told, so a listener reading isInCallUiShowing sees the new
        // value.
        this.uiShowing = showing;
        for (ResumeListener listener : resumeListeners) {
            listener.onResumeChanged(showing);
        }
    }

    public ActiveCallPresenter getActiveCallPresenter() {
        // Created once and registered for resume, incoming-call and call-list events; later calls
        // return the same presenter.
        if (activeCallPresenter == null) {
            activeCallPresenter = new ActiveCallPresenter();
            addListener((ResumeListener) activeCallPresenter);
            addListener((CallStateListener) activeCallPresenter);
            // Registered with CallManager.getInstance(), not with the call manager stored by init.
            CallManager.getInstance().addManagerListener(activeCallPresenter);
        }
        return activeCallPresenter;
    }

    public MaterialColorMapUtils.MaterialPalette getPalette() {
        ColorResources2 colors = ColorResources2.getInstance();
        // A new palette object is built from the two color resources on each call.
        return new MaterialColorMapUtils.MaterialPalette(
                colors.getColor(R.color.incall_background_color),
                colors.getColor(R.color.incall_accent_color));
    }

    public SettingsHub getSettingsHub() {
        if (settingsHub == null) {
            settingsHub = new SettingsHub(getContext());
        }
        return settingsHub;
    }

    public AudioStatsReporter getAudioStatsReporter() {
        if (audioStatsReporter == null) {
            audioStatsReporter = new AudioStatsReporter(this);
        }
        return audioStatsReporter;
    }

    public void setFullScreen(boolean fullScreen) {
        // Stored first so listeners calling back into this object read the new value.
        this.fullScreen = fullScreen;
        for (ForegroundListener listener : foregroundListeners) {
            listener.onFullScreenChanged(fullScreen);
        }
    }

    /**
     * Full screen is held back while the DTMF pad is open.
     */
    public boolean isFullScreenSuppressed() {
        return inCallActivity != null && inCallActivity.isDialpadVisible();
    }

    public void setControlsVisible(boolean visible) {
        // With no registered activity the request is dropped, not stored for a later screen.
        if (inCallActivity != null) {
            inCallActivity.setCallButtonsVisible(visible);
        }
    }

    public void setVideoActive(boolean videoActive) {
        // Kept in videoActive and relayed to every AudioListener as onVideoButtonChanged.
        this.videoActive = videoActive;
        for (AudioListener listener : audioListeners) {
            listener.onVideoButtonChanged(videoActive);
        }
    }

    public void setCallsVisible(boolean visible) {
        if (inCallActivity != null) {
            inCallActivity.setHeldCallListVisible(visible);
        }
    }

    public void setConferenceVisible(boolean visible) {
        // The activity is updated first, then listeners are told even when no activity is
        // registered; they get no argument and must query the state themselves.
        if (inCallActivity != null) {
            inCallActivity.setConferenceManagerVisible(visible);
        }
        for (CallEventListener listener : eventListeners) {
            listener.onConferenceVisibilityChanged();
        }
    }

    public void setVideoConferenceVisible(boolean visible) {
        // Goes through the same path as the audio conference panel, so both notify the same
        // CallEventListener set.
        setConferenceVisible(visible);
    }

    // Calls

    /**
     * Answers the call that rings here (audio only) on the caller's thread and brings the in-call screen up.
     */
    public void answerIncomingCall(Context context) {
        // The ringing-call lookup; with nothing ringing the method returns without starting the
        // screen.
        Call2 call = CallManager.getInstance().getOutgoingCall();
        if (call == null) {
            return;
        }
        new SynchronousCommandExecutor().submit(new AnswerAudioCommand(call));
        if (inCallActivity == null) {
            // Started without the newOutgoingCall flag; an already registered screen is left
            // alone.
            showInCallScreen(context);
        }
    }

    public void acceptVideoUpgrade(Context context) {
        // Does nothing when there is no primary call; otherwise a new CallHoldHandler for it is
        // started (rejectVideoUpgrade stops one instead).
        Call2 call = CallManager.getInstance().getPrimaryCall();
        if (call != null) {
            new CallHoldHandler(call).start();
        }
    }

    public void rejectVideoUpgrade(Context context) {
        Call2 call = CallManager.getInstance().getPrimaryCall();
        if (call != null) {
            new CallHoldHandler(call).stop();
        }
    }

    public void enableSpeakerphone(Context context) {
        AudioModeProvider.getInstance().onAudioStateChanged(context, 8);
    }

    /**
     * Back to the earpiece or wired headset (routes 1 | 4).
     */
    public void disableSpeakerphone(Context context) {
        AudioModeProvider.getInstance().onAudioStateChanged(context, 5);
    }

    // Notifications

    public final EventProvider getEventProvider() {
        // Created lazily when init was not given one, using the application context and the shared
        // ContactInfoCache.
        if (eventProvider == null) {
            Context appContext = getContext();
            eventProvider = new EventProvider(appContext, ContactInfoCache.getInstance(appContext));
        }
        return eventProvider;
    }

    public void showMwiNotification(int newMessages) {
        getEventProvider().showVoicemailNotification(newMessages);
    }

    public void cancelMwiNotification() {
        getEventProvider().cancelVoicemailNotification();
    }

    public void clearMissedCalls() {
        getEventProvider().cancelMissedCallNotification();
    }

    public final Context getContext() {
        // Before init the stored context is null, so the application-wide context from ValnorelApp
        // is used.
        return context != null ? context : ValnorelApp.getContext();
    }

    // Audio routing relay

    @Override
    public void onRoutesChanged(int routes, boolean forceNotify) {
    }

    @Override
    public void onAudioModeChanged(int newMode, boolean forceNotify) {
    }

    @Override
    public void onMuteChanged(boolean isMute, boolean forceNotify) {
        // forceNotify is ignored: listeners get every mute callback, repeated values included.
        for (MuteListener listener : muteListeners) {
            listener.onMuteChanged(isMute);
        }
    }

    // Listener registration

    public void addListener(CallSettingsListener listener) {
        // A null listener is ignored, which lets init pass collaborators that may be null without
        // its own checks; adding one already present changes nothing.
        if (listener != null) {
            settingsListeners.add(listener);
        }
    }

    public void removeListener(CallSettingsListener listener) {
        // Removing a listener that was never added, or null, is a no-op.
        if (listener != null) {
            settingsListeners.remove(listener);
        }
    }

    public void addListener(CallStateListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    public void removeListener(CallStateListener listener) {
        if (listener != null) {
            stateListeners.remove(listener);
        }
    }

    public void addListener(ResumeListener listener) {
        if (listener != null) {
            resumeListeners.add(listener);
        }
    }

    public void removeListener(ResumeListener listener) {
        if (listener != null) {
            resumeListeners.remove(listener);
        }
    }

    public void addListener(ForegroundListener listener) {
        if (listener != null) {
            foregroundListeners.add(listener);
        }
    }

    public void removeListener(ForegroundListener listener) {
        if (listener != null) {
            foregroundListeners.remove(listener);
        }
    }

    public void addListener(CallEventListener listener) {
        if (listener != null) {
            eventListeners.add(listener);
        }
    }

    public void removeListener(CallEventListener listener) {
        if (listener != null) {
            eventListeners.remove(listener);
        }
    }

    public void addListener(AudioListener listener) {
        if (listener != null) {
            audioListeners.add(listener);
        }
    }

    public void removeListener(AudioListener listener) {
        if (listener != null) {
            audioListeners.remove(listener);
        }
    }

    public void addListener(MuteListener listener) {
        if (listener != null) {
            muteListeners.add(listener);
        }
    }

    public void removeListener(MuteListener listener) {
        if (listener != null) {
            muteListeners.remove(listener);
        }
    }
}
