/*
 * Starts or resumes a call by queuing commands, using the arguments captured at construction.
 */
package valnorel;

import android.content.Context;
import android.content.Intent;

import com.valnorel.android.incallui.InCallActivity;
import com.valnorel.android.phone.ValnorelApp;

public class DirectCallStrategy implements CallStrategy {

    public final CallManager callManager = CallManager.getInstance();

    public CommandExecutor actionQueue = new CommandPoster();
    public String phoneNumber;
    public boolean video;
    public Context context;
    public boolean useDirect;
    public long time;

    public DirectCallStrategy(String phoneNumber, boolean video, boolean useDirectNumber, long callDuration) {
        context = ValnorelApp.getContext();
        this.phoneNumber = phoneNumber;
        this.video = video;
        useDirect = useDirectNumber;
        time = callDuration;
    }

    @Override
    public boolean execute() {
        // The direct-number path returns before the outgoing-call check, so it queues a fallback
        // call even while another call is outgoing.
        if (useDirect) {
            actionQueue.submit(new CreateCallFallbackCommand(time, phoneNumber));

            return true;
        }

        if (callManager.getOutgoingCall() != null) {

            Intent intent = new Intent(context, InCallActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            // The flag allows starting an activity from a context that is not an activity; an
            // existing outgoing call is shown instead of a new one being placed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return true;
        }

        // Video is chosen when the codec check on time approves or the caller asked for video.
        // execute returns true on every path.
        if (VideoCodecUtils.shouldOfferVideo(time) || video) {
            actionQueue.submit(new CreateVideoCallCommand(time, phoneNumber));
        } else {
            actionQueue.submit(new CreateCallCommand(time, phoneNumber));
        }

        return true;
    }
}
