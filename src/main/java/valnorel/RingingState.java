/*
 * Ringing state with id 5: it marks the call, hangs up the foreground, and adds the call to the
 * manager. It runs CallHoldHandler when the call's id is pending in VideoCodecUtils, then
 * refreshes the call.
 */
package valnorel;

public class RingingState implements CallHandler {

    @Override
    public int getId() {
        return 5;
    }

    @Override
    public void handleCall(CallManager callManager, Call2 call) {

        call.setState(this);
        callManager.hangUpForeground();

        callManager.addCall(call);

        boolean isTracked = VideoCodecUtils.isPending(call.getId());
        if (isTracked) {
            new CallHoldHandler(call).handle();
        }
        callManager.refreshCall(call);
    }
}
