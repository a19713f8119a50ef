/*
 * Drives the in-call card view from call-manager events. onStateChange picks a primary and a
 * secondary call from the CallManager and compares each with the last one by id, number and state.
 * On a change it moves the per-call listeners, reloads caller info, and pushes name, state,
 * conference, held-list and button updates to the view. Caller info arrives asynchronously through
 * CallerInfoCallback and is applied only if the call id still matches. initialize must set context
 * before any update that uses it. Dialogs requested while the activity is hidden wait in
 * pendingDialog until onResume.
 */
package valnorel;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;

/**
 * Keeps the current primary and secondary call, their last seen states and their contact info.
 * Both state fields start at 1, which isStateChanged treats as "no call", so an empty first
 * refresh counts as unchanged.
 */
public class CallCardPresenter extends Presenter<CallCardPresenter.CallCardView> implements CallManager.CallStateListener, CallManager2.CallSettingsListener, CallManager2.MuteListener, CallManager2.CallStateListener, CallManager2.AudioListener, CallTransfer.TransferCallback, Call2.ConnectListener, Call2.ErrorListener, Call2.MergeListener, Call2.RingListener, Call2.StatusListener, CallLogQueryHandler.QueryListener {
    /**
     * Set by initialize and cleared by detach. Dialog code casts it to AppCompatActivity or
     * InCallActivity, so it has to be such an activity or those casts throw.
     */
    public Context context;
    /**
     * Cached results of updateConferenceState and updateHeldCallList. updateConferenceButton
     * combines them, so it must run after both.
     */
    public boolean conferenceVisible;
    public boolean heldCallListVisible;
    public Call2 primaryCall;
    /**
     * Last state seen for primaryCall, used by isStateChanged to spot a state change on the same
     * call. It is only overwritten when a new non-null primary is chosen.
     */
    public int primaryCallState = 1;
    public ContactInfoCache.ContactInfo primaryCallInfo;
    public Call2 secondaryCall;
    public int secondaryCallState = 1;
    public ContactInfoCache.ContactInfo secondaryCallInfo;
    /**
     * Dialog waiting for the activity to become visible. A newer request replaces it, and onResume
     * shows it once and clears it.
     */
    public BaseDialog2 pendingDialog;
    /**
     * Transfer dialog that onCallDetailsChanged could not dismiss while hidden; onResume dismisses
     * it. It may also be stored as null.
     */
    public ControllerDialogFragment pendingTransferDialog;
    /**
     * Set by swapActiveCalls so that the next held-list check hides the list when no conference
     * exists. onStateChange clears it after that check, and attach and detach reset it too.
     */
    public boolean conferenceMerged;
    /**
     * Last value sent to setHoldIndicator, so the view is only called when the indicator really
     * flips.
     */
    public boolean holdStateShown = false;
    /**
     * Call for which the video-upgrade dialog was last requested, so showIncomingDialog prompts
     * once per call. It is cleared when the audio state becomes 0 or when that call reaches state
     * 8.
     */
    public Call2 videoUpgradeCall;
    /**
     * Each tick runs updateCallTimer, which stops this timer itself when there is no view or no
     * running duration to show.
     */
    public IntervalTimer updateTimer = new IntervalTimer(new Runnable() {
        @Override
        public void run() {
            CallCardPresenter.this.updateCallTimer();
        }
    });

    @Override
    public void onVideoButtonChanged(boolean videoEnabled) {
        CallCardView view = getModel();
        if (view != null) {
            view.setVideoButtonEnabled(videoEnabled);
        }
    }

    /**
     * The audio control shows enabled when not muted. The video control follows mute only while a
     * secondary call exists.
     */
    @Override
    public void onMuteChanged(boolean muteEnabled) {
        CallCardView view = getModel();
        if (view != null) {
            view.setAudioEnabled(!muteEnabled);
            if (this.secondaryCall != null) {
                view.setVideoEnabled(!muteEnabled);
            }
        }
    }

    public void updateSpeakerphone(boolean speakerEnabled) {
        if (speakerEnabled) {
            CallManager2.getInstance().enableSpeakerphone(this.context);
        } else {
            CallManager2.getInstance().disableSpeakerphone(this.context);
        }
    }

    /**
     * Callback from the camera-permission dialog. True asks the view to show the video upgrade and
     * leaves the speaker alone; false turns the speakerphone off. A true value needs an attached
     * view, as getModel() is not null-checked here.
     */
    public final void applyAudioRoute(boolean speakerEnabled) {
        if (speakerEnabled) {
            getModel().showVideoUpgrade();
            return;
        }
        CallManager2.getInstance().disableSpeakerphone(this.context);
    }

    /**
     * Does nothing without a primary call. Audio state 3 disables the primary call buttons, and
     * state 0 clears videoUpgradeCall so a later waiting call can prompt again.
     */
    @Override
    public void onCallStateChanged(int audioState) {
        if (this.primaryCall != null) {
            // The primary call's own state is passed as the old state and the audio state as the
            // new one. For example, primary state 2 with audio state 1 turns the hold indicator
            // on.
            updateHoldState(this.primaryCall.getState(), audioState);
            getModel().setCallButtonsEnabled(audioState != 3, true);
            updateCallState();
            if (audioState == 0) {
                this.videoUpgradeCall = null;
            }
        }
    }

    /**
     * The query result returns through onCursorHandled, which may call setCallerIdAndUpdate.
     */
    public final void lookupContactName(String number) {
        CallLogQueryHandler queryHandler = new CallLogQueryHandler(this.context, this);
        queryHandler.queryByNumber(number);
    }

    /**
     * Stores the name on the primary call so later updateUi passes it as remoteName. It then shows
     * the name as a real name, not a number, and runs a full refresh.
     */
    public final void setCallerIdAndUpdate(String callerIdName) {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallCardPresenter", "setCallerIDAndForceUpdateUI current thread " + Thread.currentThread());
        }
        String callerId = callerIdName;
        if (this.primaryCall != null) {
            this.primaryCall.setRemoteName(callerId);
        }
        if (getModel() != null) {
            getModel().setCallerName(callerId, false);
        }
        updateUi();
    }

    /**
     * The avatar comes from the audio channel's icon id. It is skipped while the call has no event
     * log.
     */
    @Override
    public void onConnected() {
        CallCardView view = getModel();
        if (view != null && this.primaryCall != null && this.primaryCall.getEventLog() != null) {
            view.setPrimaryAvatar(IconCache.getInstance().getIcon(this.context, this.primaryCall.getEventLog().getChannelStatistics(ChannelType.E_CHANNEL_AUDIO).getIconId()));
        }
    }

    @Override
    public void onStatusChanged() {
        CallCardView view = getModel();
        if (view != null && this.primaryCall != null) {
            // Reads the recording state of the primary call; nothing is shown while no primary
            // call is set.
            view.setSpeakerphoneOn(CallRecordingSession.isRecordingCall(Long.valueOf(this.primaryCall.getId())));
        }
    }

    /**
     * Needs both calls. It starts the primary's target and stops the secondary's, then sets
     * conferenceMerged so the next onStateChange hides the held list when no conference exists.
     */
    public void swapActiveCalls() {
        if (!(this.secondaryCall == null || this.primaryCall == null)) {
            Call2.resolveTarget(this.primaryCall).onStart();
            Call2.resolveTarget(this.secondaryCall).onStop();
            this.conferenceMerged = true;
        }
    }

    public void onEndCallClicked() {
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallCardPresenter", "endCallClicked");
        }
        if (this.primaryCall != null) {
            // Ending goes through the primary call's resolved target; with no primary this is a
            // no-op.
            Call2.resolveTarget(this.primaryCall).onDestroy();
        }
    }

    /**
     * True only when the primary's display state is 3 and its state is 2 or 6. For example,
     * display state 3 with state 6 is true, and display state 0 with state 2 is false.
     */
    public final boolean isWaitingCallActive() {
        if (this.primaryCall == null) {
            return false;
        }
        int state = this.primaryCall.getState();
        if (this.primaryCall.getDisplayState() != 3 || !(state == 2 || state == 6)) {
            return false;
        }
        return true;
    }

    /**
     * isCallActive guarantees a non-null primary before the recording check. The duration only
     * runs while the call is active and recording; every other path hides it and stops the timer.
     */
    public final void updateCallTimer() {
        CallCardView view = getModel();
        if (view == null) {
            this.updateTimer.stop();
        } else if (!isCallActive()) {
            view.setCallDuration(false, 0);
            this.updateTimer.stop();
        } else if (this.primaryCall.isRecording()) {
            long startTime = this.primaryCall.getTimeTracker().getTime();
            // Elapsed time is now minus the tracker's time. For example, a tracker at 10000 and a
            // clock at 75000 show 65000.
            view.setCallDuration(true, System.currentTimeMillis() - startTime);
        } else {
            view.setCallDuration(false, 0);
            this.updateTimer.stop();
        }
    }

    /**
     * Active means state 2 or 9, or held on either side, so held calls keep their duration
     * running.
     */
    public final boolean isCallActive() {
        return this.primaryCall != null && (this.primaryCall.getState() == 2 || this.primaryCall.getState() == 9 || this.primaryCall.isRemoteOnHold() || this.primaryCall.isLocalOnHold());
    }

    /**
     * Four cases: no primary clears the card, a conference shows the conference title and icon,
     * known contact info shows the caller, and anything else clears the card until info arrives.
     */
    public final void updateUi() {
        CallCardView view = getModel();
        if (view != null) {
            if (this.primaryCall == null) {
                view.setPrimaryCallInfo(null, null, false, null, null, false, null);
            } else if (this.primaryCall.isConference()) {
                view.setPrimaryCallInfo(null, getConferenceTitle(), false, null, getConferenceIcon(), false, null);
            } else if (this.primaryCallInfo != null) {
                String name = getCallerDisplayName(this.primaryCallInfo);
                // getCallerNumber returns "" when the contact has no name. So when the name falls
                // back to the lookup key, the number slot is empty: an empty name with key "k"
                // gives name "k", nameIsNumber true and number "".
                String lookupKey = getCallerNumber(this.primaryCallInfo);
                boolean recording = CallRecordingSession.isRecordingCall(Long.valueOf(this.primaryCall.getId()));
                String remoteName = this.primaryCall.getRemoteName();
                boolean nameIsNumber = name != null && name.equals(this.primaryCallInfo.lookupKey);
                // The shown name is only the number itself, so look the caller up in the call log
                if (nameIsNumber && name.equals(remoteName)) {
                    lookupContactName(this.primaryCall.getNumber());
                }
                view.setPrimaryCallInfo(lookupKey, name, nameIsNumber, this.primaryCallInfo.label, this.primaryCallInfo.photo, recording, remoteName);
            } else {
                view.setPrimaryCallInfo(null, null, false, null, null, false, null);
            }
        }
    }

    public final String getConferenceTitle() {
        return this.context.getResources().getString(R.string.card_title_conf_call);
    }

    /**
     * Flips the conference icon in right-to-left layouts. setAutoMirrored needs API 19, hence the
     * annotation. The drawable may be null, so it is checked first.
     */
    @TargetApi(19)
    public final Drawable getConferenceIcon() {
        Drawable drawable = ContextCompat.getDrawable(this.context, 2131231116);
        if (drawable != null) {
            drawable.setAutoMirrored(true);
        }
        return drawable;
    }

    public final void updateCallState() {
        if (getModel() != null && this.primaryCall != null) {
            // The pending action is only passed when the call has one; otherwise the last argument
            // is null.
            getModel().setCallState(this.primaryCall.getState(), this.primaryCall.isLocalOnHold(), this.primaryCall.isRemoteOnHold(), this.primaryCall.getDisplayState(), this.primaryCall.getDisconnectCause(), getAccountName(), this.primaryCall.isActive(), this.primaryCall.isConference(), this.primaryCall.hasPendingAction(), this.primaryCall.hasPendingAction() ? this.primaryCall.getPendingAction() : null);
        }
    }

    /**
     * Expects primaryCall to be set, as onStateChange only calls this for a non-null primary. It
     * is skipped while there is no event log.
     */
    @Override
    public void onRinging() {
        CallCardView view = getModel();
        if (view != null && this.primaryCall.getEventLog() != null) {
            view.setSecurityIcon(SecurityIconCache.getInstance().getIcon(this.context, this.primaryCall.getEventLog().getChannelStatistics(ChannelType.E_CHANNEL_AUDIO).getSecurityLevel()));
        }
    }

    /**
     * Shown at once, unlike deferred dialogs, so the context must be an AppCompatActivity with a
     * usable fragment manager.
     */
    @Override
    public void onFailed() {
        BaseDialog2 fragment = new BaseDialog2("ZrtpNegotiationFailedFragment");
        fragment.getConfig().setMessage(this.context.getString(R.string.zrtp_negotiation_failed));
        fragment.show(((AppCompatActivity) this.context).getSupportFragmentManager());
    }

    @Override
    public void onMerged() {
        EventLog eventLog = this.primaryCall.getEventLog();
        if (eventLog == null) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("CallCardPresenter", "primary call ChannelHolder is null");
            }
            return;
        }
        ChannelStatistics channel = eventLog.getChannelStatistics(ChannelType.E_CHANNEL_AUDIO);
        // The confirm dialog only opens when the audio channel reports itself mergeable, and it is
        // given the channel's merge target.
        if (channel.isMergeable()) {
            new ZrtpConfirmDialogController(this.primaryCall, this.context, channel.getMergeTarget()).show(((AppCompatActivity) this.context).getSupportFragmentManager());
        }
    }

    @Override
    public void onTransferRequest(Call2 call) {
        // Only transfers in state 1 open the request dialog.
        if (call.getPendingAction().getState() == 1) {
            showCallDialog(call);
        }
    }

    public final String getAccountName() {
        SipUserAccount account = this.primaryCall.getAccount();
        // Falls back to an empty name when the call has no account.
        return account != null ? account.getAccountName() : "";
    }

    /**
     * A conference secondary shows the conference title with its active flag. A non-conference
     * secondary without contact info stays hidden until the info loads.
     */
    public final void updateSecondaryUi() {
        CallCardView view = getModel();
        if (view != null) {
            if (this.secondaryCall == null) {
                view.setSecondaryCallInfo(false, null, false, null, false, false, null);
            } else if (this.secondaryCall.isConference()) {
                view.setSecondaryCallInfo(true, getConferenceTitle(), false, null, true, this.secondaryCall.isActive(), null);
            } else if (this.secondaryCallInfo != null) {
                String name = getCallerDisplayName(this.secondaryCallInfo);
                boolean nameIsNumber = name != null && name.equals(this.secondaryCallInfo.lookupKey);
                String remoteName = this.secondaryCall.getRemoteName();
                view.setSecondaryCallInfo(true, name, nameIsNumber, this.secondaryCallInfo.label, false, this.secondaryCall.isActive(), remoteName);
            } else {
                view.setSecondaryCallInfo(false, null, false, null, false, false, null);
            }
        }
    }

    public final void updateConferenceState() {
        this.conferenceVisible = isConferenceCall();
        if (getModel() != null) {
            getModel().setConferenceVisible(this.conferenceVisible);
        }
    }

    public final void updateConferenceButton() {
        if (getModel() != null) {
            // Enabled only when a conference is shown and the held-call list is visible at the
            // same time.
            getModel().setConferenceButtonEnabled(this.conferenceVisible && this.heldCallListVisible);
        }
    }

    public final boolean isConferenceCall() {
        return this.primaryCall != null && this.primaryCall.isConference();
    }

    public final void updateHeldCallList() {
        this.heldCallListVisible = shouldShowHeldCalls();
        CallCardView view = getModel();
        if (view != null) {
            view.setHeldCallListVisible(this.heldCallListVisible);
        }
    }

    /**
     * Counts connected calls that belong to no conference. With no conferences it needs more than
     * one such call and no recent swap. A held first conference plus a foreground call needs at
     * least one; every other case needs more than one. For example, one lone call with a held
     * conference is shown only if a foreground call exists.
     */
    public final boolean shouldShowHeldCalls() {
        CallManager callManager = CallManager.getInstance();
        Collection<Call2> connectedCalls = callManager.getConnectedCalls();
        ConferenceManager conferenceManager = ConferenceManager.getInstance();
        int countBackgroundCalls = 0;
        // Calls that belong to no conference count as background calls
        for (Call2 call : connectedCalls) {
            try {
                // Only the exception matters here: a call with no conference counts as a
                // background call.
                conferenceManager.findConferenceByCall(call);
            } catch (ConferenceNotFoundException exception) {
                countBackgroundCalls++;
            }
        }
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallCardPresenter", Logger.format("shouldShowHeldCallList conferenceList.isEmpty()=%s", Boolean.valueOf(conferenceManager.isEmpty())));
        }
        if (conferenceManager.isEmpty()) {
            boolean z = countBackgroundCalls > 1 && !this.conferenceMerged;
            return z;
        }
        Conference mainConference = conferenceManager.getFirstConference();
        boolean isConferenceOnHold = mainConference != null && mainConference.isHolding();
        if (LogFlags.isDebugLogging()) {
            Logger.log("CallCardPresenter", Logger.format("shouldShowHeldCallList isConferenceOnHold=%s countBackgroundCalls=%s", Boolean.valueOf(isConferenceOnHold), Integer.valueOf(countBackgroundCalls)));
        }
        if (callManager.getForegroundCall() != null || !isConferenceOnHold) {
            if (isConferenceOnHold) {
                return countBackgroundCalls >= 1;
            }
            return countBackgroundCalls > 1;
        } else if (countBackgroundCalls > 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks only at the first conference and returns false when there is none.
     */
    public final boolean isConferenceOnHold() {
        Conference mainConference = ConferenceManager.getInstance().getFirstConference();
        return mainConference != null ? mainConference.isHolding() : false;
    }

    /**
     * Prompts once per primary call. Without camera permission the permission dialog routes its
     * answer to applyAudioRoute. While the activity is hidden, the dialog waits in pendingDialog
     * instead.
     */
    public final void showIncomingDialog() {
        InCallActivity inCallActivity = (InCallActivity) this.context;
        Call2 call = this.primaryCall;
        if (call != this.videoUpgradeCall) {
            this.videoUpgradeCall = call;
            BaseDialog2 dialogFragment;
            if (!PermissionGroups.getCameraHelper().hasPermissions(this.context)) {
                dialogFragment = new VideoUpgradePermissionDialogController(this.context, isSpeakerOn -> applyAudioRoute(isSpeakerOn));
            } else {
                dialogFragment = new VideoUpgradeRequestDialogController(this.context);
            }
            if (inCallActivity.isVisible()) {
                dialogFragment.show(inCallActivity.getSupportFragmentManager());
            } else {
                this.pendingDialog = dialogFragment;
            }
        }
    }

    /**
     * Replaces any dialog already waiting in pendingDialog when the activity is hidden.
     */
    public final void showCallDialog(Call2 call) {
        BaseDialog2 dialogFragment = new TransferRequestDialog(call, this.context);
        if (((InCallActivity) this.context).isVisible()) {
            dialogFragment.show(((InCallActivity) this.context).getSupportFragmentManager());
        } else {
            this.pendingDialog = dialogFragment;
        }
    }

    @Override
    public void onResume() {
        // The waiting dialog is shown before being cleared, so it appears exactly once even if
        // resume repeats.
        super.onResume();
        if (this.pendingDialog != null) {
            this.pendingDialog.show(((AppCompatActivity) this.context).getSupportFragmentManager());
            this.pendingDialog = null;
        }
        if (this.pendingTransferDialog != null) {
            this.pendingTransferDialog.dismiss();
            this.pendingTransferDialog = null;
        }
    }

    /**
     * Needs an attached view. The indicator is on only for old state 2 to new state 1.
     */
    public final void updateHoldState(int oldState, int newState) {
        boolean holdState = newState == 1 && oldState == 2;
        if (holdState != this.holdStateShown) {
            getModel().setHoldIndicator(holdState);
            this.holdStateShown = holdState;
        }
    }

    public final void notifyAccessibilityChange(int oldState, int newState) {
        if (this.context == null) {
            return;
        }
        // "accessibility" is the system accessibility service. Announcements happen only when
        // entering state 2 or state 5 from a different state; staying in either announces nothing.
        if (((AccessibilityManager) this.context.getSystemService("accessibility")).isEnabled()) {
            boolean callSetupToSetActive = oldState != 5 && newState == 5;
            if ((oldState != 2 && newState == 2) || callSetupToSetActive) {
                CallCardView view = getModel();
                if (view != null) {
                    view.announceCallStateChange();
                }
            }
        }
    }

    /**
     * Sets the context, registers as listener on the primary call, loads its caller info and then
     * runs a full refresh through onStateChange.
     */
    public void initialize(Context context, Call2 primaryCall) {
        this.context = Preconditions2.checkNotNull(context);
        if (primaryCall != null) {
            this.primaryCall = primaryCall;
            this.primaryCall.setConnectListener((Call2.ConnectListener) this);
            this.primaryCall.setErrorListener((Call2.ErrorListener) this);
            this.primaryCall.setRingListener((Call2.RingListener) this);
            this.primaryCall.setMergeListener((Call2.MergeListener) this);
            this.primaryCall.addStatusListener((Call2.StatusListener) this);
            CallManager.getInstance().addCallListener(primaryCall.getId(), this);
            // A conference has no contact info, so null info makes updateUi show the conference
            // title.
            if (primaryCall.isConference()) {
                setCallerInfo(null, true);
            } else {
                loadCallerInfo(primaryCall, true);
            }
        }
        // Runs a first full refresh from old state 1, which only has an effect if a view is
        // already attached. The observer is added afterwards.
        onStateChange(1, CallManager2.getInstance().getCallState(), CallManager.getInstance());
        CallManager.getInstance().addObserver(this);
    }

    /**
     * Takes this presenter off the call's connect, error, ring, merge and status listeners, so a
     * call that it no longer shows can't reach it.
     */
    private void releaseCall(Call2 call) {
        call.setConnectListener(null);
        call.setErrorListener(null);
        call.setRingListener(null);
        call.setMergeListener(null);
        // removeAll drops every registration of this presenter, because addStatusListener is
        // called again on each onStateChange refresh.
        call.statusListeners.removeAll(Collections.singleton(this));
    }

    /**
     * Unregisters from both managers and the primary call and clears context. After this,
     * initialize must run again before anything that uses context.
     */
    @Override
    public void detach(CallCardView view) {
        super.detach(view);
        CallManager2.getInstance().removeListener((CallManager2.CallSettingsListener) this);
        CallManager2.getInstance().removeListener((CallManager2.CallStateListener) this);
        CallManager2.getInstance().removeListener((CallManager2.MuteListener) this);
        CallManager2.getInstance().removeListener((CallManager2.AudioListener) this);
        CallManager.getInstance().removeObserver(this);
        if (this.primaryCall != null) {
            CallManager.getInstance().removeCallListener(this.primaryCall.getId(), this);
            releaseCall(this.primaryCall);
        }
        this.primaryCall = null;
        this.primaryCallInfo = null;
        this.secondaryCallInfo = null;
        this.conferenceMerged = false;
        this.context = null;
    }

    @Override
    public void onCursorLoaded(Cursor cursor) {
    }

    /**
     * Copies the cursor and closes the original, then walks the rows until column 15 differs from
     * column 1. It applies that value and stops. It always returns false.
     */
    @Override
    public boolean onCursorHandled(Cursor cursor) {
        boolean z = false;
        Cursor dataCursor = CursorUtils.copyCursor(cursor);
        CursorUtils.closeSafely(cursor);
        while (dataCursor.moveToNext()) {
            String freshCallerId = dataCursor.getString(15);
            String currentCallerId = dataCursor.getString(1);
            if (!freshCallerId.equals(currentCallerId)) {
                setCallerIdAndUpdate(freshCallerId);
                break;
            }
        }
        CursorUtils.closeSafely(dataCursor);
        return z;
    }

    /**
     * When the video-upgrade call reaches state 8, its dialog is dismissed if found. When a
     * transfer reaches state 3, any waiting dialog is dropped; the transfer dialog is dismissed
     * now if visible, or else parked for onResume.
     */
    @Override
    public void onCallDetailsChanged(Call2 call) {
        if (call.getState() == 8 && this.videoUpgradeCall != null && this.videoUpgradeCall.getId().equals(call.getId())) {
            DialogFragment videoUpgradeDialog = (ControllerDialogFragment) ((AppCompatActivity) this.context).getSupportFragmentManager().findFragmentByTag("VideoUpgradeRequestDialogController");
            if (videoUpgradeDialog != null) {
                videoUpgradeDialog.dismiss();
            }
            this.videoUpgradeCall = null;
        }
        CallTransfer transfer = call.getPendingAction();
        if (transfer != null && transfer.getState() == 3) {
            InCallActivity inCallActivity = (InCallActivity) this.context;
            ControllerDialogFragment transferDialog = (ControllerDialogFragment) inCallActivity.getSupportFragmentManager().findFragmentByTag("CallTransferRequestDialogFragment");
            this.pendingDialog = null;
            if (transferDialog == null || !inCallActivity.isVisible()) {
                this.pendingTransferDialog = transferDialog;
            } else {
                transferDialog.dismiss();
            }
        }
    }

    /**
     * The callback holds the presenter weakly, so a lookup still pending does not keep a detached
     * presenter alive.
     */
    public final void loadCallerInfo(Call2 call, boolean isPrimary) {
        ContactInfoCache.getInstance(this.context).requestContactInfo(call, new CallerInfoCallback(this, isPrimary));
    }

    public static String getCallerNumber(ContactInfoCache.ContactInfo contactInfo) {
        if (TextUtils.isEmpty(contactInfo.name)) {
            return "";
        }
        return contactInfo.lookupKey;
    }

    /**
     * Refreshes at once only if caller info is already cached, then subscribes to the CallManager2
     * events that detach removes.
     */
    @Override
    public void attach(CallCardView view) {
        super.attach(view);
        if (this.primaryCallInfo != null) {
            updateUi();
        }
        CallManager2.getInstance().addListener((CallManager2.CallSettingsListener) this);
        CallManager2.getInstance().addListener((CallManager2.CallStateListener) this);
        CallManager2.getInstance().addListener((CallManager2.MuteListener) this);
        CallManager2.getInstance().addListener((CallManager2.AudioListener) this);
        this.conferenceMerged = false;
    }

    /**
     * For example, no call with stored state 1 is unchanged, no call with stored state 2 is
     * changed, and a call in state 3 with stored state 3 is unchanged.
     */
    public static boolean isStateChanged(Call2 call, int oldState) {
        return (call != null || oldState != 1) && (call == null || call.getState() != oldState);
    }

    @Override
    public void onIncomingCall(int oldCallState, int newCallState, Call2 call) {
        onStateChange(oldCallState, newCallState, CallManager.getInstance());
    }

    /**
     * Does nothing without a view. It picks the new calls, detects changes, swaps listeners and
     * contact info, then refreshes timer, state, conference, held list, buttons and accessibility,
     * in that order.
     */
    @Override
    public void onStateChange(int oldCallState, int newCallState, CallManager callManager) {
        boolean secondaryChanged;
        boolean primaryChanged;
        Call2 newPrimaryCall;
        Call2 newSecondaryCall;
        CallCardView view = getModel();
        if (view != null) {
            // State 2 shows only the outgoing call.
            if (newCallState == 2) {
                newPrimaryCall = callManager.getOutgoingCall();
                newSecondaryCall = null;
            } else if (newCallState == 4 || newCallState == 5) {
                newPrimaryCall = callManager.getIncomingOrWaitingCall();
                if (newPrimaryCall == null) {
                    newPrimaryCall = callManager.getIncomingCall();
                }
                if (isSingleCallState(callManager, newPrimaryCall)) {
                    newSecondaryCall = pickNextCall(callManager, null, true);
                } else {
                    newSecondaryCall = null;
                }
            } else if (newCallState != 3) {
                newPrimaryCall = null;
                newSecondaryCall = null;
            } else {
                // State 3 lets the primary fall back to disconnecting or held calls, while the
                // secondary is limited to active ones and excludes the primary.
                newPrimaryCall = pickNextCall(callManager, null, false);
                if (isSingleCallState(callManager, newPrimaryCall)) {
                    newSecondaryCall = pickNextCall(callManager, newPrimaryCall, true);
                } else {
                    newSecondaryCall = null;
                }
            }
            // A call counts as unchanged only if it has the same id, the same number and the same
            // state as last time.
            if (Call2.sameId(this.primaryCall, newPrimaryCall) && Call2.sameNumber(this.primaryCall, newPrimaryCall) && !isStateChanged(newPrimaryCall, this.primaryCallState)) {
                primaryChanged = false;
            } else {
                primaryChanged = true;
            }
            if (Call2.sameId(this.secondaryCall, newSecondaryCall) && Call2.sameNumber(this.secondaryCall, newSecondaryCall) && !isStateChanged(newSecondaryCall, this.secondaryCallState)) {
                secondaryChanged = false;
            } else {
                secondaryChanged = true;
            }
            // The state fields are only overwritten for non-null calls, so they keep the last
            // state after a call disappears.
            this.secondaryCall = newSecondaryCall;
            if (this.secondaryCall != null) {
                this.secondaryCallState = this.secondaryCall.getState();
            }
            Call2 oldPrimaryCall = this.primaryCall;
            this.primaryCall = newPrimaryCall;
            if (newPrimaryCall != null) {
                this.primaryCallState = newPrimaryCall.getState();
            }
            // On a new primary: move the call listener from the old call, show cached info right
            // away, start the async load, reset the display state, then refresh the security icon
            // and avatar.
            if (this.primaryCall != null && primaryChanged) {
                if (oldPrimaryCall != null) {
                    CallManager.getInstance().removeCallListener(oldPrimaryCall.getId(), this);
                    releaseCall(oldPrimaryCall);
                }
                CallManager.getInstance().addCallListener(this.primaryCall.getId(), this);
                this.primaryCallInfo = ContactInfoCache.lookupContactInfo(this.context, this.primaryCall);
                updateUi();
                loadCallerInfoIfNeeded(this.primaryCall, true);
                this.primaryCall.setDisplayState(0);
                onRinging();
                onConnected();
            }
            // The primary went away entirely, so the old call is released.
            if (!(oldPrimaryCall == null || this.primaryCall != null || oldPrimaryCall == null)) {
                CallManager.getInstance().removeCallListener(oldPrimaryCall.getId(), this);
                releaseCall(oldPrimaryCall);
            }
            if (this.secondaryCall == null) {
                this.secondaryCallInfo = null;
                updateSecondaryUi();
            } else if (secondaryChanged) {
                this.secondaryCallInfo = ContactInfoCache.lookupContactInfo(this.context, this.secondaryCall);
                updateSecondaryUi();
                loadCallerInfoIfNeeded(this.secondaryCall, false);
                this.secondaryCall.setDisplayState(0);
            }
            // The timer runs while the primary is active; otherwise the duration is hidden at once
            // rather than waiting for a tick.
            if (isCallActive()) {
                this.updateTimer.start(1000);
            } else {
                this.updateTimer.stop();
                view.setCallDuration(false, 0);
            }
            // Defaults to 1 when there is no primary, which matches the placeholder state sent to
            // the view below.
            int primaryDisplayState = 1;
            if (this.primaryCall != null) {
                primaryDisplayState = this.primaryCall.getState();
                updateCallState();
                // Listeners are set on the primary again on every refresh, not only when it
                // changes.
                this.primaryCall.setConnectListener((Call2.ConnectListener) this);
                this.primaryCall.setErrorListener((Call2.ErrorListener) this);
                this.primaryCall.setRingListener((Call2.RingListener) this);
                this.primaryCall.setMergeListener((Call2.MergeListener) this);
                this.primaryCall.addStatusListener((Call2.StatusListener) this);
            } else {
                getModel().setCallState(1, false, false, 0, new DtmfKey2(0), null, false, false, false, null);
            }
            updateConferenceState();
            updateHeldCallList();
            updateConferenceButton();
            // Cleared only after updateHeldCallList has used it, so a swap affects exactly one
            // held-list check.
            this.conferenceMerged = false;
            if (getModel() != null) {
                getModel().setCallButtonsEnabled(isStateActive(this.primaryCall, primaryDisplayState), primaryDisplayState != 3);
            }
            notifyAccessibilityChange(oldCallState, newCallState);
            // A waiting call that is active triggers the video-upgrade prompt, which
            // showIncomingDialog limits to once per call.
            if (isWaitingCallActive()) {
                showIncomingDialog();
            }
        }
    }

    /**
     * For example, a lookup started for call "a" that returns after the primary became call "b" is
     * dropped.
     */
    public final void applyCallerInfoIfMatch(String callId, ContactInfoCache.ContactInfo contactInfo, boolean isPrimary) {
        boolean matches;
        // Only apply the result if it still belongs to the call it was requested for
        if (isPrimary) {
            matches = this.primaryCall != null && TextUtils.equals(callId, this.primaryCall.getId());
        } else {
            matches = this.secondaryCall != null && TextUtils.equals(callId, this.secondaryCall.getId());
        }
        if (matches) {
            setCallerInfo(contactInfo, isPrimary);
        }
    }

    public final void setCallerInfo(ContactInfoCache.ContactInfo info, boolean isPrimary) {
        if (isPrimary) {
            this.primaryCallInfo = info;
            updateUi();
            return;
        }
        this.secondaryCallInfo = info;
        updateSecondaryUi();
    }

    /**
     * Only applies to the current primary and only when a photo exists; no isPrimary flag is
     * consulted.
     */
    public final void onCallerInfoLoaded(String callId, ContactInfoCache.ContactInfo contactInfo) {
        CallCardView view = getModel();
        if (view != null && contactInfo.photo != null && this.primaryCall != null && callId.equals(this.primaryCall.getId())) {
            view.setCallerAvatar(contactInfo.photo);
        }
    }

    /**
     * Tries, in order: foreground, audible, ringing, then disconnecting and held when
     * onlyActiveCalls is false, then connected, skipping excludeFrom each time. The last fallback
     * is returned as is, even null.
     */
    public final Call2 pickNextCall(CallManager callManager, Call2 excludeFrom, boolean onlyActiveCalls) {
        Call2 nextCall = callManager.getForegroundCall();
        if (nextCall != null && nextCall != excludeFrom) {
            return nextCall;
        }
        nextCall = callManager.findAudibleCall();
        if (nextCall != null && nextCall != excludeFrom) {
            return nextCall;
        }
        nextCall = callManager.getRingingCall();
        if (nextCall != null && nextCall != excludeFrom) {
            return nextCall;
        }
        if (!onlyActiveCalls) {
            nextCall = callManager.getDisconnectingCall();
            if (!(nextCall == null || nextCall == excludeFrom)) {
                return nextCall;
            }
            nextCall = callManager.getHoldingCall();
            if (nextCall != null && nextCall != excludeFrom) {
                return nextCall;
            }
        }
        Call2 nextCall2 = callManager.getConnectedCall();
        if (nextCall2 != null && nextCall2 != excludeFrom) {
            return nextCall2;
        }
        return callManager.getSecondConnectedCall();
    }

    /**
     * Conferences are skipped because they carry no contact info.
     */
    public final void loadCallerInfoIfNeeded(Call2 call, boolean isPrimary) {
        if (call != null && !call.isConference()) {
            loadCallerInfo(call, isPrimary);
        }
    }

    /**
     * isConferenceOnHold looks only at the first conference.
     */
    public final boolean isSingleCallState(CallManager callManager, Call2 call) {
        boolean isConference;
        Collection<Call2> connectedCalls = callManager.getConnectedCalls();
        if (call == null || !call.isConference()) {
            isConference = false;
        } else {
            isConference = true;
        }
        // True with exactly one connected call, or with a held conference while the call is not a
        // conference.
        return connectedCalls.size() == 1 || (isConferenceOnHold() && !isConference);
    }

    /**
     * True only when displayState is final or 7, is neither 3 nor 4, and the call's own display
     * state is not 3.
     */
    public final boolean isStateActive(Call2 call, int displayState) {
        if (call == null) {
            return false;
        }
        if ((Call2.isFinalState(displayState) || displayState == 7) && displayState != 3 && displayState != 4) {
            return call.getDisplayState() != 3;
        }
        return false;
    }

    /**
     * Falls back to the lookup key when the name is empty. updateUi uses that fallback to detect a
     * "name" that is really the number.
     */
    public static String getCallerDisplayName(ContactInfoCache.ContactInfo contactInfo) {
        if (TextUtils.isEmpty(contactInfo.name)) {
            return contactInfo.lookupKey;
        }
        return contactInfo.name;
    }

    /**
     * Static entry points that forward to the instance methods; CallerInfoCallback reaches the
     * presenter through them.
     */
    public static void applyCallerInfo(CallCardPresenter presenter, String callId, ContactInfoCache.ContactInfo contactInfo, boolean isPrimary) {
        presenter.applyCallerInfoIfMatch(callId, contactInfo, isPrimary);
    }

    public static void applyCallerInfoForId(CallCardPresenter presenter, String callId, ContactInfoCache.ContactInfo contactInfo) {
        presenter.onCallerInfoLoaded(callId, contactInfo);
    }

    public static void refreshDuration(CallCardPresenter presenter) {
        presenter.updateCallTimer();
    }

    /**
     * Holds the presenter weakly. Results that arrive after it has been collected are dropped, and
     * the isPrimary flag routes data to the primary or secondary card.
     */
    public static class CallerInfoCallback implements ContactInfoCache.ContactInfoListener {
        public final WeakReference<CallCardPresenter> callPresenter;
        public final boolean isPrimary;

        public CallerInfoCallback(CallCardPresenter presenter, boolean isPrimary) {
            this.callPresenter = new WeakReference<>(presenter);
            this.isPrimary = isPrimary;
        }

        @Override
        public void onContactInfoLoaded(String callId, ContactInfoCache.ContactInfo contactInfo) {
            CallCardPresenter presenter = this.callPresenter.get();
            if (presenter != null) {
                CallCardPresenter.applyCallerInfo(presenter, callId, contactInfo, this.isPrimary);
            }
        }

        @Override
        public void onPhotoLoaded(String callId, ContactInfoCache.ContactInfo contactInfo) {
            CallCardPresenter presenter = this.callPresenter.get();
            if (presenter != null) {
                CallCardPresenter.applyCallerInfoForId(presenter, callId, contactInfo);
            }
        }
    }

    /**
     * Display contract driven by the presenter. Every call reaches it through getModel(), which
     * returns null while no view is attached.
     */
    public interface CallCardView extends BaseView {
        void announceCallStateChange();

        void setAudioEnabled(boolean enabled);

        void setCallButtonsEnabled(boolean primaryEnabled, boolean secondaryEnabled);

        void setCallDuration(boolean visible, long duration);

        void setCallState(int state, boolean localOnHold, boolean remoteOnHold, int displayState, DtmfKey2 disconnectCause, String accountName, boolean active, boolean conference, boolean hasPendingAction, CallTransfer pendingAction);

        void setCallerAvatar(Drawable photo);

        void setCallerName(String name, boolean isNumber);

        void setConferenceButtonEnabled(boolean enabled);

        void setConferenceVisible(boolean visible);

        void setHeldCallListVisible(boolean visible);

        void setHoldIndicator(boolean visible);

        void setPrimaryAvatar(Drawable icon);

        void setPrimaryCallInfo(String number, String name, boolean nameIsNumber, String label, Drawable photo, boolean recording, String remoteName);

        void setSecondaryCallInfo(boolean visible, String name, boolean nameIsNumber, String label, boolean conference, boolean active, String remoteName);

        void setSecurityIcon(Drawable icon);

        void setSpeakerphoneOn(boolean on);

        void setVideoButtonEnabled(boolean enabled);

        void setVideoEnabled(boolean enabled);

        void showVideoUpgrade();
    }
}
