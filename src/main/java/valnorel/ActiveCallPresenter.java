/*
 * Presenter that ties one call, held in callId and activeCall, to an ActiveCallView and the
 * in-call activity. Callbacks from CallManager and CallManager2 (resume changes, call updates,
 * state changes, incoming calls, detail changes) decide whether to bind a call, toggle listening
 * on it, or bring up the in-call screen through CallManager2. Binding records callId and
 * activeCall, and setCallListening then registers or removes this presenter as a per-call listener
 * on CallManager and mirrors the flag to the activity and the view. User actions (answer, reject,
 * switch) become commands submitted to a synchronous executor, and each is skipped while callId is
 * null.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.phone.ValnorelApp;

public class ActiveCallPresenter extends Presenter<ActiveCallPresenter.ActiveCallView> implements CallManager2.ResumeListener, CallManager2.CallStateListener,
    CallManager.CallStateListener, CallManager.CallManagerListener {
  public interface ActiveCallView extends BaseView {
    void setActiveListening(boolean state);

    void setHeadsetState(int state);

    Context getContext();
  }

  /**
   * Executor for user-action commands; it is separate from the CallManager singleton that the
   * callbacks fetch through getInstance.
   */
  public CommandExecutor callManager = new SynchronousCommandExecutor();
  /**
   * Key used with addCallListener and removeCallListener; bindCall and bindActiveCall set it
   * together with activeCall.
   */
  public String callId;
  public Call2 activeCall = null;

  public void onViewReady() {
    getModel();
  }

  public void onCallRejected(Context context) {
    if (callId == null) {
      return;
    }
    // A rejection submits UserRejectCommand, and only the null callId guard applies here, so
    // activeCall is passed as it stands.
    callManager.submit(new UserRejectCommand(activeCall));
  }

  public void onCallSwitched(Context activity) {
    if (activeCall == null || callId == null) {
      return;
    }
    // Display state 3 is the value isCallHeld tests, so a held call opens the in-call screen and
    // any other state is rejected.
    if (activeCall.getDisplayState() == 3) {
      CallManager2 callManager2 = CallManager2.getInstance();
      callManager2.showInCallScreen(activity);
    } else {
      callManager.submit(new UserRejectCommand(activeCall));
    }
  }

  public void onCallAnswered(Context context) {
    if (callId == null) {
      return;
    }
    callManager.submit(new AnswerAudioCommand(activeCall));
  }

  @Override
  public void onResumeChanged(boolean isResumed) {
    // This local is the CallManager singleton and hides the executor field of the same name.
    CallManager callManager = CallManager.getInstance();
    // On resume an outgoing call is bound first and an incoming call second, so when both exist
    // the incoming call's id is the one left in callId. On pause only the listener for the current
    // callId is removed; callId and activeCall are kept.
    if (isResumed) {
      Call2 call2 = callManager.getOutgoingCall();
      if (call2 != null) {
        bindCall(call2);
      }
      call2 = callManager.findIncomingCall();
      if (call2 != null) {
        bindActiveCall(call2);
      }
    } else if (callId != null) {
      callManager.removeCallListener(callId, this);
    }
  }

  /**
   * Registration is keyed by whatever callId holds at this moment. The view is updated only when
   * the in-call activity exists, so without an activity the view keeps its previous listening
   * state.
   */
  public final void setCallListening(boolean state) {
    if (state) {
      CallManager.getInstance().addCallListener(callId, this);
    } else {
      CallManager.getInstance().removeCallListener(callId, this);
    }
    CallManager2 callManager2 = CallManager2.getInstance();
    InCallActivity activity = callManager2.getInCallActivity();
    if (activity != null) {
      activity.setActiveCallListening(state);
      if (getModel() != null) {
        getModel().setActiveListening(state);
      }
    }
  }

  @Override
  public void onCallAdded(Call2 call2) {
  }

  @Override
  public void onCallUpdated(Call2 call2) {
    if (getModel() == null) {
      return;
    }
    // A held call shows the in-call screen when CallManager2 reports call state 2 and is otherwise
    // rebound; a call that is not held is ignored. Because a held call has display state 3,
    // bindActiveCall here only records its id and object and returns before touching listening or
    // the view.
    boolean isHeld = isCallHeld(call2);
    CallManager2 callManager2 = CallManager2.getInstance();
    if (isHeld && callManager2.getCallState() == 2) {
      callManager2.showInCallScreen(getModel().getContext());
    } else if (isHeld) {
      bindActiveCall(call2);
    }
  }

  @Override
  public void onCallStateChanged(int state) {
    // Any state other than 3 stops listening; state 3 leaves listening unchanged.
    if (state == 3) {
      return;
    }
    setCallListening(false);
  }

  @Override
  public void onIncomingCall(int state, int incallScreenFlags, Call2 activeCall) {
    // The parameter activeCall hides the field. When CallManager finds an incoming call, listening
    // stops and the in-call screen opens with the view's context, or the application context when
    // there is no view. The passed call is then bound with bindCall only when its id differs from
    // callId, which turns listening back on.
    CallManager callManager = CallManager.getInstance();
    Call2 call2 = callManager.findIncomingCall();
    if (call2 != null) {
      setCallListening(false);
      Context context = getModel() != null ? getModel().getContext() : ValnorelApp.getContext();
      CallManager2 callManager2 = CallManager2.getInstance();
      callManager2.showInCallScreen(context);
    }
    if (!activeCall.getId().equals(callId)) {
      bindCall(activeCall);
    }
  }

  @Override
  public void onCallDetailsChanged(Call2 activeCall) {
    // For a call not in state 3, listening continues and the headset state is refreshed only while
    // an outgoing call exists or the call is held by display state; otherwise listening stops. For
    // state 3 only the headset state is refreshed.
    if (activeCall.getState() != 3) {
      boolean isHeld = isCallHeld(activeCall);
      if (CallManager.getInstance().getOutgoingCall() != null || isHeld) {
        setCallListening(true);
        updateCallView(activeCall);
      } else {
        setCallListening(false);
      }
    } else {
      updateCallView(activeCall);
    }

  }

  public final void updateCallView(Call2 call) {
    if (call == null) {
      return;
    }
    // An active call sets headset state 1 and any other call sets 0; a null call or a missing view
    // leaves the view untouched.
    if (call.isActive()) {
      if (getModel() != null) {
        getModel().setHeadsetState(1);
      }
    } else if (getModel() != null) {
      getModel().setHeadsetState(0);
    }
  }

  @Override
  public void onCallDisconnected(Call2 call2) {
  }

  @Override
  public void onManagerChanged(CallManager callManager) {
  }

  /**
   * Unconditionally starts listening and sets the headset state from isActive, whereas
   * bindActiveCall stops early for display state 3 or a missing view and otherwise sets headset
   * state 4.
   */
  public final void bindCall(Call2 call) {
    callId = call.getId();
    activeCall = call;
    setCallListening(true);
    updateCallView(call);
  }

  public final void bindActiveCall(Call2 call) {
    callId = call.getId();
    activeCall = call;
    if (call.getDisplayState() == 3) {
      return;
    }
    ActiveCallView view = getModel();

    if (view == null) {
      return;
    }
    setCallListening(true);
    view.setHeadsetState(4);
  }

  public final boolean isCallHeld(Call2 call) {
    // Held is judged by display state alone, not by isLocalOnHold or isRemoteOnHold.
    return call.getDisplayState() == 3;
  }
}
