/*
 * Released state with id 7: it marks the call, sets its disconnect cause to DtmfKey2(2), stops
 * media, refreshes the call and clears its pending video entry.
 */
package valnorel;

public class ReleasedState implements CallHandler {

    @Override
    public int getId() {
        return 7;
    }

    @Override
    public void handleCall(CallManager callManager, Call2 call) {
        call.setState(this);
        call.setDisconnectCause(new DtmfKey2(2));
        call.getMediaController().stopAll();
        callManager.refreshCall(call);
        VideoCodecUtils.removePending(call.getId());
    }
}
