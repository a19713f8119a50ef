/*
 * Tracks one current call and keeps an attached CallScreenView in step with it: button enablement,
 * audio route, speaker, hold and recording indicators. attach registers the presenter with the
 * audio-mode provider, the CallManager2 listeners and the settings hub, then calls onStateChange
 * so a current call is picked at once; detach removes those registrations. onStateChange chooses
 * the call by state code, hooks this presenter onto the call as hold, termination, call and status
 * listener, and calls updateForState, which either resets the buttons or derives them from the
 * call's flags. User actions such as transfer, swap, hold, merge and recording act on currentCall,
 * mostly under the shared lock.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.ui.MainActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.Collection;

/**
 * The presenter is its own listener for both call managers, the audio-mode provider, the settings
 * hub and the current call; the registrations are made in attach and onStateChange.
 */
public class CallScreenPresenter extends Presenter<CallScreenPresenter.CallScreenView>
		implements
		CallManager2.CallSettingsListener,
		AudioModeProvider.AudioModeListener,
		CallManager2.CallStateListener,
		CallManager2.CallEventListener,
		CallManager2.AudioListener,
		SettingsHub.SettingsListener,
		Call2.HoldListener,
		Call2.TerminationListener, CallManager.CallStateListener, Call2.StatusListener {

	/**
	 * Monitor for reads and writes of currentCall in every method that synchronizes on it.
	 */
	public final Object lock = new Object();

	/**
	 * Commands built here, such as the ConnectCallsCommand that joins two calls, are submitted
	 * through this executor rather than run in place; it starts as a CommandPoster.
	 */
	public CommandExecutor actionHandler = new CommandPoster();
	/**
	 * Taken from the CallManager singleton in the constructor; listener registration in attach
	 * uses CallManager2 instead.
	 */
	public CallManager callManager;
	/**
	 * Chosen by onStateChange from the call state; set to null for any state other than 2, 3 or 5.
	 */
	public Call2 currentCall;
	/**
	 * Written only by onVideoButtonChanged; updateCallControls reads it to enable button 7 and to
	 * disable button 5.
	 */
	public boolean onHold = false;

	public CallScreenPresenter() {
		this.callManager = CallManager.getInstance();
	}

	/**
	 * No-op: the switch change is ignored.
	 */
	public void onSwitchChanged(boolean isOn, CompoundButton buttonView,
								Context context) {

	}

	/**
	 * If the route mask has the bit of value 2 set, the view is asked to select a route from the
	 * full mask, so a mask of 3 gives selectAudioRoute(3); otherwise the mode flips between 8 and
	 * 5, where mode 8 gives 5 and any other mode gives 8.
	 */
	public void toggleAudioRoute(Context context) {
		if ((this.getAudioState() & 2) != 0) {
			this.getModel().selectAudioRoute(this.getAudioState());
		} else {
			int route = this.getRouteType() == 8 ? 5 : 8;
			AudioModeProvider.getInstance().onAudioStateChanged(context, route);
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not itself an
	 * activity.
	 */
	public void openMainActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The checks run in order. With no connected call on the account, or with the current call as the
	 * only connected call, the main screen opens in call mode. If exactly two calls are connected
	 * and the current call is one of them, the two are joined. Otherwise a picker dialog opens.
	 */
	public void startCallTransfer(Context context) {
		synchronized (lock) {
			// Nothing happens while no call is current.
			if (this.currentCall == null) {
				return;
			}

			if (this.currentCall.getAccount() != null
					&& this.currentCall.getAccount().getAccountInfo() != null
					&& this.callManager.hasNoCallsForAccount(this.currentCall.getAccount().getAccountInfo().getType())) {
				this.openMainWithCallMode(ValnorelApp.getInstance(), context);
			} else if (this.canTransferDirectly(this.currentCall, this.callManager)) {
				this.openMainWithCallMode(ValnorelApp.getInstance(), context);
			} else if (((this.currentCall.getAccount() == null
					|| this.currentCall.getAccount().getAccountInfo() == null
					|| !this.callManager.hasNoCallsForAccount(this.currentCall.getAccount().getAccountInfo().getType()))
					&& (!this.isInActiveCalls(this.currentCall, this.callManager)
					|| this.callManager.getConnectedCalls().size() != 2))) {
				CallTransferDialog dialog = new CallTransferDialog(this.currentCall);
				dialog.getConfig().setTitle(context.getString(R.string.call_transfer_selection_title));
				// The context must be an AppCompatActivity here, or the cast throws.
				dialog.show(((AppCompatActivity) context).getSupportFragmentManager());
			} else {
				// This branch runs only when the current call is one of exactly two connected
				// calls, since the first clause of the previous condition is true whenever the
				// first branch was skipped. The partner is whichever connected call is not the
				// current one.
				Call2 call = this.callManager.getConnectedCall();
				if (this.currentCall == call) {
					call = this.callManager.getSecondConnectedCall();
				}
				// If no partner is found, no command is submitted.
				if (call != null) {
					this.actionHandler
							.submit(new ConnectCallsCommand(this.currentCall, call));
				}
			}
		}
	}

	/**
	 * The flag is stored and the controls are recomputed; the event is ignored while no call is
	 * current.
	 */
	@Override
	public void onVideoButtonChanged(boolean isOnHold) {
		if (this.currentCall != null) {
			this.onHold = isOnHold;
			this.updateCallControls(this.currentCall);
		}
	}

	@Override
	public void onCallStateChanged(int state) {
	}

	/**
	 * The speaker setting reaches the view only when apply is true and a view is attached.
	 */
	@Override
	public void onMuteChanged(boolean speakerMode, boolean apply) {
		if (this.getModel() != null && apply) {
			this.getModel().setSpeaker(speakerMode);
		}
	}

	/**
	 * Only the current call's changes count, and the lock is held just for that identity check. In
	 * state 8 the view is marked not disconnected and the presenter stops listening to that call
	 * id.
	 */
	@Override
	public void onCallDetailsChanged(Call2 call) {
		synchronized (this.lock) {
			if (this.currentCall != call) {
				return;
			}
		}

		if (call.getState() == 8 && this.getModel() != null) {
			this.getModel().setDisconnected(false);
			CallManager.getInstance().removeCallListener(call.getId(), this);
		}

	}

	/**
	 * Applied only when enabled is true and a view is attached.
	 */
	@Override
	public void onRoutesChanged(int device, boolean enabled) {
		if (this.getModel() != null && enabled) {
			this.getModel().setAudioDevice(device);
		}
	}

	/**
	 * Applied only when enabled is true and a view is attached.
	 */
	@Override
	public void onAudioModeChanged(int state, boolean enabled) {
		if (this.getModel() != null && enabled) {
			this.getModel().selectAudioRoute(state);
		}
	}

	/**
	 * Needs an attached view, as the model is used without a null check. Each button comes from
	 * the call's flag bits and whether its state is 6; for example, flag 8 in a state other than 6
	 * enables button 4, and that alone turns sendDTMF off even when flags 1 and 2 are set.
	 */
	public final void updateCallControls(Call2 call) {
		CallScreenView model = this.getModel();
		boolean isConference = call.isConference();
		boolean isActive = call.getState() == 6;
		boolean isRemoteHeld;
		if (isConference) {
			// While the call is a conference, the remote-hold indicator comes from the first
			// conference rather than from the call.
			Conference conference = ConferenceManager.getInstance().getFirstConference();
			isRemoteHeld = conference != null ? conference.isHolding() : false;
		} else {
			isRemoteHeld = call.isRemoteOnHold();
		}

		boolean hasTransfer = call.hasCallFlag(8) && !isActive;
		boolean sendDTMF = !hasTransfer && call.hasCallFlag(2) && call.hasCallFlag(1);
		boolean sendHookFlash = call.hasCallFlag(256);
		// True only when exactly one call is connected and it is held locally, and that call may
		// be this call itself; with zero or several connected calls it is false.
		boolean isOtherCallOnHold = CallManager.getInstance().getConnectedCalls().size() == 1 ?
				CallManager.getInstance().getConnectedCall().isLocalOnHold() :
				false;

		// Example: flag 4096 set on a call that is neither a conference nor locally held enables
		// join, unless the single connected call is locally held.
		boolean canJoin = call.hasCallFlag(4096) && !isConference && !call.isLocalOnHold() && !isOtherCallOnHold;
		boolean canSwap = call.hasCallFlag(4) && !isConference && this.callManager.hasMultipleCalls() && !isActive;

		SipUserAccount account = call.getAccount();
		// This requires a SIP account. A null account or null account info makes this false.
		boolean isRegistered = !this.onHold
				&& (call.hasCallFlag(64) && call.hasCallFlag(128))
				&& !isConference
				&& !isActive
				&& account != null
				&& account.getAccountInfo() != null
				&& account.getAccountInfo().getType().equals(ProtocolType.PROTO_SIP);
		// Button 7 is on only while the onHold flag is set and the state is not 6.
		boolean isEnabled = this.onHold && !isActive;

		boolean isFlagEnabled = call.hasCallFlag(32);
		boolean isAnonymous = call.hasCallFlag(2048);
		boolean isDnd = call.hasCallFlag(1024);

		// Button 0 is always on and buttons 6 and 10 always off; commitUpdates is called once,
		// after every setter.
		model.setButtonEnabled(0, true);
		model.setButtonEnabled(4, hasTransfer);
		model.setButtonEnabled(3, sendDTMF);
		model.setRecording(isRemoteHeld);
		model.setButtonEnabled(1, isFlagEnabled);
		model.setButtonEnabled(8, sendHookFlash);
		model.setButtonEnabled(14, canJoin);
		model.setButtonEnabled(5, isRegistered);
		model.setButtonEnabled(7, isEnabled);
		model.setButtonEnabled(6, false);
		model.setButtonEnabled(10, false);
		model.setButtonEnabled(2, !isActive);
		model.setButtonEnabled(9, canSwap);
		model.setButtonEnabled(12, isAnonymous);
		model.setButtonEnabled(13, isDnd);
		model.commitUpdates();
	}

	/**
	 * Refreshes the recording indicator; a null current call is handled by updateRecordingState.
	 */
	@Override
	public void onStatusChanged() {
		this.updateRecordingState(this.currentCall);
	}

	/**
	 * Termination and hold both lead to the same statistics refresh.
	 */
	@Override
	public void onTerminated() {
		if (this.getModel() != null) {
			this.getModel().refreshStatistics();
		}
	}

	@Override
	public void onHeld() {
		if (this.getModel() != null) {
			this.getModel().refreshStatistics();
		}
	}

	/**
	 * Reads under the lock so the caller sees a call set by a finished onStateChange.
	 */
	public Call2 getCurrentCall() {
		synchronized (lock) {
			return this.currentCall;
		}
	}

	/**
	 * Returns the route bit mask that toggleAudioRoute tests, not the audio mode that getRouteType
	 * returns.
	 */
	public int getAudioState() {
		return AudioModeProvider.getInstance().getRoutes();
	}

	/**
	 * The view side of the presenter; button ids passed to setButtonEnabled run from 0 to 14, and
	 * 11 is never used here.
	 */
	public interface CallScreenView extends BaseView {

		void initControls();

		void setAudioDevice(int route);

		void setContactVisible(boolean visible);

		void selectAudioRoute(int state);

		void setButtonEnabled(int button, boolean buttonEnabled);

		void commitUpdates();

		void setHoldState(boolean hold, boolean online);

		void setDisconnected(boolean disconnected);

		void refresh();

		void refreshStatistics();

		void setSpeaker(boolean isEnabled);

		void onResume();

		void setEnabled(boolean enabled);

		void setRecording(boolean recording);
	}

	/**
	 * Not locked. With no conference yet, every call goes into a new conference, and
	 * ConferenceManager is added as a manager listener before that conference is started.
	 * Otherwise the current call is added to the conference holding the ringing call.
	 */
	public void mergeCalls() {
		ConferenceManager conferenceManager = ConferenceManager.getInstance();

		if (conferenceManager.isEmpty()) {
			Collection<Call2> calls = callManager.getAllCalls();
			callManager.addManagerListener(ConferenceManager.getInstance());

			ConferenceManager.getInstance().createConference(calls).start();
			return;
		}

		Call2 newCall = this.callManager.getRingingCall();
		Call2 current = this.callManager.getCurrentCall();

		try {
			// If no conference holds the ringing call, the exception is caught and nothing
			// changes.
			conferenceManager.findConferenceByCall(newCall).addCall(current);
		} catch (ConferenceNotFoundException e) {
		}
	}

	/**
	 * The swap button: the current call is held and the held call resumed.
	 */
	public void onConferenceChanged() {
		synchronized (this.lock) {
			// The partner is picked as in startCallTransfer; onStart and onStop are the same calls
			// setHeld makes for hold true and hold false.
			Call2 heldCall = this.callManager.getConnectedCall();
			if (heldCall == this.currentCall) {
				heldCall = this.callManager.getSecondConnectedCall();
			}
			if (this.currentCall == null || heldCall == null) {
				return;
			}
			Call2.resolveTarget(this.currentCall).onStart();
			Call2.resolveTarget(heldCall).onStop();
		}
	}

	@Override
	public void onConferenceVisibilityChanged() {
	}

	/**
	 * The null check runs before the lock is taken; the handler is then started on the current
	 * call under the lock.
	 */
	public void startRecording() {
		if (this.currentCall == null) {
			return;
		}
		synchronized (this.lock) {
			new CallHoldHandler(this.currentCall).start();
		}
	}

	/**
	 * Counterpart of startRecording: a new handler for the current call is built and stopped.
	 */
	public void stopRecording() {
		synchronized (this.lock) {
			new CallHoldHandler(this.currentCall).stop();
		}
	}

	/**
	 * The same recording check by call id drives contact visibility in updateRecordingState;
	 * stopRecording is passed true.
	 */
	public void toggleAutoRecord() {
		synchronized (this.lock) {
			if (this.currentCall == null) {
				return;
			}

			if (CallRecordingSession.isRecordingCall(this.currentCall.getId())) {
				this.currentCall.getMediaController().stopRecording(true);
			} else {
				this.currentCall.getMediaController().startRecording();
			}

		}
	}

	/**
	 * While a view is attached, the presenter is registered with the manager's listeners, and it
	 * syncs with the current call state at once. Detaching unregisters it.
	 */
	@Override
	public void attach(CallScreenView view) {
		// super.attach runs first, and getModel is used right after it without a null check.
		super.attach(view);
		this.getModel().initControls();
		AudioModeProvider.getInstance().addListener(this);
		CallManager2 callManager = CallManager2.getInstance();
		callManager.addListener((CallManager2.CallSettingsListener) this);
		callManager.addListener((CallManager2.CallStateListener) this);
		callManager.addListener((CallManager2.CallEventListener) this);
		callManager.addListener((CallManager2.AudioListener) this);
		callManager.getSettingsHub().addListener(this);
		// Syncs with the current call state so the presenter picks a current call as soon as the
		// view is attached.
		this.onStateChange(
				1,
				callManager.getCallState(),
				CallManager.getInstance());
	}

	@Override
	public void detach(CallScreenView view) {
		// Removes the four CallManager2 listeners, the audio listener and the settings hub
		// listener added in attach.
		super.detach(view);
		CallManager2.getInstance().removeListener((CallManager2.CallSettingsListener) this);
		AudioModeProvider.getInstance().removeListener(this);
		CallManager2.getInstance().removeListener((CallManager2.CallStateListener) this);
		CallManager2.getInstance().getSettingsHub().removeListener(this);
		CallManager2.getInstance().removeListener((CallManager2.CallEventListener) this);
		CallManager2.getInstance().removeListener((CallManager2.AudioListener) this);
	}

	/**
	 * Reapplies the current audio mode asynchronously, passing tryProximity through and false as
	 * the last argument.
	 */
	public void startCall(final Context context, final boolean tryProximity) {
		int audioStateByString = this.getRouteType();
		AudioModeProvider.getInstance().setAudioStateAsync(context, audioStateByString, tryProximity, false);
	}

	/**
	 * Returns the audio mode that toggleAudioRoute compares with 8, not the route mask.
	 */
	public int getRouteType() {
		return AudioModeProvider.getInstance().getAudioMode();
	}

	/**
	 * Hold true calls onStart on the resolved target and hold false calls onStop; nothing happens
	 * with no current call.
	 */
	public void setHeld(boolean hold) {
		synchronized (this.lock) {
			if (this.currentCall == null) {
				return;
			}

			if (hold) {
				Call2.resolveTarget(this.currentCall).onStart();
			} else {
				Call2.resolveTarget(this.currentCall).onStop();
			}
		}
	}

	/**
	 * Membership is a plain contains check on the manager's connected calls.
	 */
	public final boolean isInActiveCalls(Call2 call, CallManager callManager) {
		return callManager.getConnectedCalls().contains(call);
	}

	/**
	 * State 5 takes the incoming or waiting call, 3 the primary call and 2 the outgoing call; for
	 * example, state 3 makes the primary call current. The new call gets this presenter as its
	 * listener each time, and the view is updated while the lock is still held.
	 */
	@Override
	public void onStateChange(int phoneState, int callState, CallManager callManager) {
		CallScreenView model = this.getModel();

		synchronized (lock) {
			if (callState == 5) {
				this.currentCall = callManager.getIncomingOrWaitingCall();
			} else if (callState == 3) {
				this.currentCall = callManager.getPrimaryCall();
			} else if (callState == 2) {
				if (model != null) {
					// For an outgoing call the hold state is cleared on the view before the call
					// is picked.
					model.setHoldState(false, true);
				}

				this.currentCall = callManager.getOutgoingCall();
			} else {
				this.currentCall = null;
			}

			if (this.currentCall != null) {
				this.currentCall.setHoldListener(this);
				this.currentCall.setTerminationListener(this);
				CallManager.getInstance().addCallListener(currentCall.getId(), this);
				this.currentCall.addStatusListener(this);
			}

			updateForState(callState, this.currentCall);
		}
	}

	/**
	 * Needs an attached view; the value is passed to setHoldState with online set to true.
	 */
	public void setMuted(boolean muted) {
		this.getModel().setHoldState(muted, true);
	}

	/**
	 * Delegates to onStateChange, always with the CallManager singleton.
	 */
	@Override
	public void onIncomingCall(int phoneState, int callState, Call2 call) {
		this.onStateChange(phoneState, callState, CallManager.getInstance());
	}

	/**
	 * The view is enabled only for an active state with a call. States 5 and 2 reset the buttons
	 * and any other state derives them from flags, so state 2 with a call gives resetControls; the
	 * recording indicator is refreshed afterwards.
	 */
	public final void updateForState(int callState, Call2 call) {
		CallScreenView model = this.getModel();
		if (model == null) {
			return;
		}

		boolean enabled = CallManager2.isActiveState(callState);
		model.setEnabled(enabled && call != null);
		if (call == null) {
			return;
		}

		if (callState == 5) {
			this.resetControls();
		} else if (callState == 2) {
			this.resetControls();
		} else {
			this.updateCallControls(call);
		}

		updateRecordingState(call);
	}

	/**
	 * The contact is shown exactly while the call is being recorded.
	 */
	public final void updateRecordingState(Call2 call) {
		if (call == null) {
			return;
		}

		if (getModel() == null) {
			return;
		}

		if (CallRecordingSession.isRecordingCall(call.getId())) {
			getModel().setContactVisible(true);
		} else {
			getModel().setContactVisible(false);
		}
	}

	/**
	 * Needs an attached view; only buttons 0 and 1 stay enabled.
	 */
	public final void resetControls() {
		CallScreenPresenter.CallScreenView model = this.getModel();

		model.setButtonEnabled(0, true);
		model.setButtonEnabled(4, false);
		model.setButtonEnabled(3, false);
		model.setButtonEnabled(1, true);
		model.setButtonEnabled(8, false);
		model.setButtonEnabled(14, false);
		model.setButtonEnabled(5, false);
		model.setButtonEnabled(7, false);
		model.setButtonEnabled(6, false);
		model.setButtonEnabled(10, false);
		model.setButtonEnabled(2, false);
		model.setButtonEnabled(9, false);
		model.setButtonEnabled(12, false);
		model.setButtonEnabled(13, false);
		model.commitUpdates();
	}

	/**
	 * True only when exactly one call is connected and Call2.sameId matches it to the given call.
	 */
	public final boolean canTransferDirectly(Call2 call, CallManager callManager) {
		return callManager.getConnectedCalls().size() == 1 && Call2.sameId(call, callManager.getConnectedCall());
	}

	/**
	 * Sets the event dispatcher level to 2 before starting MainActivity; this step is the only
	 * difference from openMainActivity.
	 */
	public final void openMainWithCallMode(ValnorelApp app, Context context) {
		app.getEventDispatcher().level = 2;

		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
