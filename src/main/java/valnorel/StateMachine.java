/*
 * Holds one call and a context. applyState forwards each state's id, tagged with that call, to
 * CallManager, which passes it to that call's listeners.
 */
package valnorel;

import android.content.Context;

/**
 * Passes each state a call enters on to the listeners of that call (CallManager's per-call
 * listeners), so screens that follow one call, like the answer screen, see it change.
 */
public class StateMachine {
    public final Context context;
    public final Call2 call;

    public StateMachine(Context context, Call2 call) {
        this.context = context;
        this.call = call;
    }

    public void applyState(CallHandler state) {
        // A null state is ignored, so listeners are never told of a missing state.
        if (state == null) {
            return;
        }
        CallManager.getInstance().notifyCallStatus(call, state.getId());
    }
}
