/*
 * Recovery state with id 11: it marks the call, runs a ReleaseCallCommand through a new
 * SynchronousCommandExecutor, then reports the call disconnected.
 */
package valnorel;

public class ActiveStateRecovery extends BaseCallAction {

    @Override
    public int getId() {
        return 11;
    }

    /**
     * This state takes no media action.
     */
    @Override
    public void handleState(CallMedia callMedia) {
    }

    @Override
    public void handleCall(CallManager callManager, Call2 call) {

        call.setState(this);
        
        SynchronousCommandExecutor eventQueue = new SynchronousCommandExecutor();
        eventQueue.submit(new ReleaseCallCommand(call));
		
		callManager.notifyCallDisconnected(call);
		
	}
}
