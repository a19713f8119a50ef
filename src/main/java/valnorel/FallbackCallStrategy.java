/*
 * Transfers the primary call to the given number. The dispatcher level is reset to 1 first, so the
 * factory's next strategy is direct even when there is no call and false is returned.
 */
package valnorel;

import com.valnorel.android.phone.ValnorelApp;

public class FallbackCallStrategy implements CallStrategy {

    public final CallManager callManager = CallManager.getInstance();
    public CommandExecutor actionQueue = new CommandPoster();

    public String phoneNumber;

    public FallbackCallStrategy(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean execute() {

        ValnorelApp.getInstance().getEventDispatcher().level = 1;

        Call2 call = callManager.getPrimaryCall();

        if (call == null) {
            return false;
        }

        actionQueue.submit(new TransferCallCommand(call, phoneNumber));
        callManager.refreshCall(call);

        CallManager2.getInstance().update(false, false);

        return true;
    }

}
