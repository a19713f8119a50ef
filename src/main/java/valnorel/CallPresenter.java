/*
 * Base presenter that ties a call view to the call manager's settings and state events. Attaching
 * registers the presenter for both event kinds, and detaching removes it from both. initialize
 * stores the context and hands the manager to the subclass's bindCallManager. State and
 * incoming-call events are acted on only while the view reports itself attached.
 */
package valnorel;

import android.content.Context;

import java.util.Collection;

public abstract class CallPresenter
        extends Presenter<CallPresenter.CallPresenterView>
        implements CallManager2.CallSettingsListener, CallManager2.CallStateListener {

    public Context context;

    @Override
    public void attach(CallPresenterView model) {
        super.attach(model);
        // The casts choose the listener overload for each interface, since this object implements
        // both.
        CallManager2.getInstance().addListener((CallManager2.CallSettingsListener) this);
        CallManager2.getInstance().addListener((CallManager2.CallStateListener) this);
    }

    @Override
    public void detach(CallPresenterView model) {
        super.detach(model);
        CallManager2.getInstance().removeListener((CallManager2.CallSettingsListener) this);
        CallManager2.getInstance().removeListener((CallManager2.CallStateListener) this);
    }

    public void initialize(Context context, CallManager callMgr) {
        this.context = context;
        bindCallManager(callMgr);
    }

    public interface CallPresenterView extends BaseView {
        void onCallsLoaded(Context context, Collection<Call2> calls);

        boolean isAttached();
    }

    public abstract void bindCallManager(CallManager callMgr);

    @Override
    public void onStateChange(int oldState, int newState, CallManager mgr) {
        // Events that arrive while the view is not attached are ignored.
        if (getModel().isAttached()) {
            // In state 3, a conference primary call makes the presenter rebind the whole
            // manager instead of just refreshing the display.
            if (newState == 3) {
                Call2 call = mgr.getPrimaryCall();
                if (call != null && call.isConference()) {
                    bindCallManager(mgr);
                } else {
                    updateDisplay(false);
                }
            } else {
                updateDisplay(false);
            }
        }
    }

    @Override
    public void onIncomingCall(int oldState, int newState, Call2 call) {
        if (getModel().isAttached()) {
            // Every incoming-call event refreshes the display without animation.
            updateDisplay(false);
        }
    }

    public abstract void updateDisplay(boolean animate);
}
