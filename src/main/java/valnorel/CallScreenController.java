/*
 * Coordinates the in-call screen with call state. It tracks the current call, decides when to
 * enter or leave full screen, and switches audio to speaker while video shows. CallManager2 state
 * callbacks flow through onStateChange, which records the active and pending calls and then exits
 * or arms full screen. Video start and stop events from the CallSetup controller post
 * EnableSpeakerTask or DisableSpeakerTask on the main looper, and these drive startFullScreen and
 * finishFullScreen. init must run before any event, because it creates the handler and both tasks.
 */
package valnorel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Presenter for a CallScreenView. getModel may return null, and each view update is then skipped.
 */
public class CallScreenController extends Presenter<CallScreenController.CallScreenView> implements DelayedActionListener, CallManager2.CallStateListener, CallManager2.ForegroundListener, CallManager2.CallSettingsListener, CallManager2.CallListListener {
    
    // Audio route saved before the speaker was enabled for a video call; 0 when nothing is saved.
    public static int previousSpeakerRoute = 0;
    public Context context;
    public EnableSpeakerTask enableSpeakerTask;
    public DisableSpeakerTask disableSpeakerTask;
    /**
     * Main-looper handler created in init; every task and the full-screen timer run through it.
     */
    public Handler handler;
    public Call2 activeCall;
    /**
     * Set only by markPendingCall. markPendingIfNoFullScreen raises hasPendingCall without
     * touching this field, so EnableSpeakerTask may see an earlier call or null.
     */
    public Call2 pendingCall;
    /**
     * True from arming the full-screen timer until it fires or is cancelled; scheduleFullScreen
     * uses it to avoid posting twice.
     */
    public boolean fullScreenPending = false;
    public boolean fullScreenRequested;
    public boolean hasPendingCall;
    public Runnable fullScreenRunnable = new Runnable() {
        @Override
        public void run() {
            // Checking the flag lets cancelFullScreenTimer stop a posted run without removing it
            // from the handler.
            if (CallScreenController.this.fullScreenPending) {
                CallManager2.getInstance().setFullScreen(true);
                CallScreenController.this.fullScreenPending = false;
            }
        }
    };
    /**
     * A delay of 0 still defers full screen to a later pass of the main loop rather than entering
     * it inline.
     */
    public int fullScreenDelay = 0;
    public CallSetupController eventBus;
    /**
     * Cached state of activeCall. It is reset to 1 when there is no call and on attach.
     */
    public int callState;
    public boolean activeCallIsVideo;
    public boolean autoFullScreenEnabled;
    
    public CallScreenController() {
        this.callState = 1;
        this.activeCallIsVideo = false;
        this.autoFullScreenEnabled = false;
        this.eventBus = CallSetup.getController();
    }
    
    /**
     * True for any non-null call whose isActive() is true; nothing else is checked.
     */
    public static boolean isVideoCall(final Call2 call2) {
        return call2 != null && call2.isActive();
    }
    
    public void scheduleFullScreen(final Call2 call2) {
        // Does nothing unless autoFullScreenEnabled is set, and the constructor sets it false.
        if (!this.autoFullScreenEnabled) {
            return;
        }
        // Full screen is armed only for an active call in state 2 while CallManager2 does not
        // suppress it. Any other case disarms a pending timer.
        if (call2 == null || call2.getState() != 2 || !call2.isActive() || CallManager2.getInstance().isFullScreenSuppressed()) {
            this.cancelFullScreenTimer();
        }
        else {
            // An armed timer is left alone, so repeated callbacks do not restart the delay.
            if (this.fullScreenPending) {
                return;
            }
            this.fullScreenPending = true;
            this.handler.postDelayed(this.fullScreenRunnable, (long)this.fullScreenDelay);
        }
    }
    
    public void exitFullScreenIfNeeded(final Call2 call2) {
        if (call2 == null) {
            return;
        }
        // Leaves full screen when the call is inactive, or when it is active and in state 3. An
        // active call in any other state keeps the current mode.
        if (!call2.isActive()) {
            CallManager2.getInstance().setFullScreen(false);
        }
        else if (call2.getState() == 3) {
            CallManager2.getInstance().setFullScreen(false);
        }
    }
    
    public final void updateActiveCall(final Call2 activeCall) {
        if (activeCall == null) {
            this.callState = 1;
            this.activeCall = null;
            this.activeCallIsVideo = false;
        }
        else {
            this.callState = activeCall.getState();
            this.activeCall = activeCall;
            // Mirrors isActive(), the same test isVideoCall uses.
            this.activeCallIsVideo = activeCall.isActive();
        }
    }
    
    public final void markPendingCall(final Call2 pendingCall) {
        // Only an active call becomes pendingCall. A null or inactive call leaves both fields
        // unchanged.
        if (pendingCall != null && pendingCall.isActive()) {
            this.pendingCall = pendingCall;
            this.hasPendingCall = true;
        }
    }
    
    public final void markPendingIfNoFullScreen(final Call2 call2) {
        // Raises the flag for an active call only while full screen has not been requested;
        // pendingCall keeps its earlier value.
        if (call2 != null && call2.isActive() && !this.isFullScreenRequestedFlag()) {
            this.hasPendingCall = true;
        }
    }
    
    public final void startFullScreen(final Call2 call2) {
        // Without an attached view nothing happens and fullScreenRequested stays false, so
        // DisableSpeakerTask later skips teardown.
        if (this.getModel() != null) {
            this.setCallFullScreenState(true);
            this.scheduleFullScreen(call2);
            this.fullScreenRequested = true;
        }
    }
    
    public final void setCallFullScreenState(final boolean show) {
        final CallScreenView callScreenView = this.getModel();
        if (callScreenView == null) {
            return;
        }
        if (show) {
            callScreenView.showFullScreen();
        }
        else {
            callScreenView.hideFullScreen();
        }
        // Call controls are hidden while full screen is shown and made visible again when it is
        // hidden.
        CallManager2.getInstance().setControlsVisible(!show);
    }
    
    public final void updateSpeakerRoute(final boolean enable) {
        // The preference defaults to on. When it is off, the route is neither switched nor
        // restored, even if one is saved.
        if (!PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean(this.context.getString(R.string.pref_key_automatically_enable_speaker_on_video_call), true)) {
            return;
        }
        final boolean hasSavedRoute = CallScreenController.previousSpeakerRoute != 0;
        // Restore path: a saved route exists and speaker is being turned off, so the saved route
        // is reapplied and the marker reset to 0.
        if (hasSavedRoute && !enable) {
            AudioModeProvider.getInstance().onAudioStateChanged(this.context, CallScreenController.previousSpeakerRoute);
            CallScreenController.previousSpeakerRoute = 0;
        }
        else {
            final int audioMode = AudioModeProvider.getInstance().getAudioMode();
            if (!hasSavedRoute) {
                if (enable) {
                    if (isVideoCall(this.activeCall)) {
                        // Example: enabling with mode 1 saves 1 and switches to route 8, and a
                        // later disable restores 1. Mode 2 changes nothing. Mode 0 is switched but
                        // never restored, because 0 means nothing is saved. An enable while a
                        // route is already saved does nothing.
                        if (audioMode != 2) {
                            CallScreenController.previousSpeakerRoute = audioMode;
                            AudioModeProvider.getInstance().onAudioStateChanged(this.context, 8);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Registering with the event bus is what makes video start and stop events arrive here.
     */
    public void init(final Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.enableSpeakerTask = new EnableSpeakerTask();
        this.disableSpeakerTask = new DisableSpeakerTask();
        this.eventBus.setListener(this);
    }
    
    public void cancelFullScreenTimer() {
        // Only lowers the flag; the posted runnable stays queued and finds the flag cleared when
        // it runs.
        if (!this.fullScreenPending) {
            return;
        }
        this.fullScreenPending = false;
    }
    
    public void startPendingAction() {
        final Call2 primaryCall = CallManager.getInstance().getPrimaryCall();
        // Only a primary call that is active and in state 2 is passed to the hold handler.
        if (primaryCall != null && primaryCall.isActive() && primaryCall.getState() == 2) {
            new CallHoldHandler(primaryCall).handleActiveCall();
        }
    }
    
    @Override
    public void onFullScreenChanged(final boolean enabled) {
        // Any full-screen change, entering or leaving, disarms the pending timer.
        this.cancelFullScreenTimer();
    }
    
    @Override
    public void onDisplayModeChanged(final int mode) {
    }
    
    @Override
    public void onVideoStarted() {
        // EnableSpeakerTask runs 100 ms later on the main looper, while the stop task below is
        // posted with no delay.
        this.handler.postDelayed((Runnable)this.enableSpeakerTask, 100L);
    }
    
    @Override
    public void onVideoStopped() {
        this.handler.post((Runnable)this.disableSpeakerTask);
    }
    
    @Override
    public void attach(final CallScreenView callScreenView) {
        super.attach(callScreenView);
        // Registers for settings, state and foreground callbacks. detach removes the same three,
        // so the two lists must stay in step.
        CallManager2.getInstance().addListener((CallManager2.CallSettingsListener)this);
        CallManager2.getInstance().addListener((CallManager2.CallStateListener)this);
        CallManager2.getInstance().addListener((CallManager2.ForegroundListener)this);
        this.callState = 1;
    }
    
    @Override
    public void detach(final CallScreenView callScreenView) {
        super.detach(callScreenView);
        CallManager2.getInstance().removeListener((CallManager2.CallSettingsListener)this);
        CallManager2.getInstance().removeListener((CallManager2.CallStateListener)this);
        CallManager2.getInstance().removeListener((CallManager2.ForegroundListener)this);
    }
    
    @Override
    public void onStateChange(final int previousState, final int state, final CallManager callManager) {
        // Chooses the call that becomes activeCall and the call used for full-screen decisions. In
        // state 2 the first is the foreground call if it is active and in state 2, otherwise the
        // outgoing call, and the outgoing call is the one displayed. In states 5, 4 and 3 the
        // incoming-or-waiting, incoming and foreground call fill both. Any other state leaves both
        // null.
        Call2 incomingOrWaitingCall = null;
        Call2 displayedCall;
        if (state == 2) {
            final Call2 foregroundCall = callManager.getForegroundCall();
            displayedCall = callManager.getOutgoingCall();
            if (foregroundCall != null && foregroundCall.isActive() && foregroundCall.getState() == 2) {
                incomingOrWaitingCall = foregroundCall;
            }
            else {
                incomingOrWaitingCall = callManager.getOutgoingCall();
            }
        }
        else if (state == 5) {
            displayedCall = (incomingOrWaitingCall = callManager.getIncomingOrWaitingCall());
        }
        else if (state == 4) {
            displayedCall = (incomingOrWaitingCall = callManager.getIncomingCall());
        }
        else {
            if (state == 3) {
                incomingOrWaitingCall = callManager.getForegroundCall();
            }
            displayedCall = incomingOrWaitingCall;
        }
        // This compares against the previous activeCall, so it must run before updateActiveCall
        // replaces it.
        if (this.activeCall == null || this.activeCall.equals(incomingOrWaitingCall)) {
            this.markPendingCall(incomingOrWaitingCall);
        }
        else if (this.activeCall != null) {
            this.markPendingIfNoFullScreen(incomingOrWaitingCall);
        }
        this.updateActiveCall(incomingOrWaitingCall);
        // The displayed call first gets the chance to leave full screen and is then checked for
        // arming the delayed entry.
        this.exitFullScreenIfNeeded(displayedCall);
        this.scheduleFullScreen(displayedCall);
    }
    
    @Override
    public void onIncomingCall(final int previousState, final int state, final Call2 call2) {
        // Re-derives the calls from the CallManager singleton, so it behaves like any other state
        // change.
        this.onStateChange(previousState, state, CallManager.getInstance());
    }
    
    public void stopEventBus() {
        this.eventBus.stop();
    }

    public class EnableSpeakerTask implements Runnable {
        @Override
        public void run() {
            // Acts only once a state change has marked a pending call. If pendingCall is null,
            // startFullScreen passes null to scheduleFullScreen, which disarms the timer when auto
            // full screen is on.
            if (CallScreenController.this.hasPendingCall) {
                CallManager2.getInstance().setVideoActive(true);
                CallScreenController.this.updateSpeakerRoute(true);
                CallScreenController.this.startFullScreen(CallScreenController.this.pendingCall);
            }
        }
    }
    
    public class DisableSpeakerTask implements Runnable {
        @Override
        public void run() {
            // Tears down only if full screen was requested, so a stop without a successful
            // startFullScreen leaves the speaker route as it is.
            if (CallScreenController.this.fullScreenRequested) {
                CallManager2.getInstance().setVideoActive(false);
                CallScreenController.this.finishFullScreen();
            }
        }
    }
    
    /**
     * View operations driven by the controller; refreshFullScreen is called once full screen has
     * been finished.
     */
    public interface CallScreenView extends BaseView {
        void showFullScreen();
        
        void hideFullScreen();
        
        void refreshFullScreen();
    }

    public final void finishFullScreen() {
        // Restores the saved audio route before leaving full screen, and refreshes the view even
        // when full screen was never requested.
        this.updateSpeakerRoute(false);
        if (this.isFullScreenRequestedFlag()) {
            this.exitFullScreen();
        }
        this.notifyViewFinished();
    }

    public final void exitFullScreen() {
        this.setCallFullScreenState(false);
        CallManager2.getInstance().setFullScreen(false);
        // Clearing the flag makes any later DisableSpeakerTask do nothing until startFullScreen
        // sets it again.
        this.fullScreenRequested = false;
    }

    public final void notifyViewFinished() {
        final CallScreenView callScreenView = this.getModel();
        if (callScreenView == null) {
            return;
        }
        callScreenView.refreshFullScreen();
    }

    public void refreshAudio() {
        CallManager2.getInstance().refresh();
    }

    public boolean isFullScreenRequestedFlag() {
        return this.fullScreenRequested;
    }
}
