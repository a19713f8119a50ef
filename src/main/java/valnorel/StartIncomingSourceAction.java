/*
 * Command holding one VideoCall; executing it logs when debug logging is on, then passes the call
 * to CallSetup.startIncoming.
 */
package valnorel;

public class StartIncomingSourceAction implements Action2
{
    public VideoCall call;

    public StartIncomingSourceAction(VideoCall call)
    {
        this.call = call;
    }

    @Override
    public void execute()
    {
        if (LogFlags.isDebugLogging())
            Logger.log("StartIncomingSourceAction", "Executed");
        CallSetup.getInstance().startIncoming(call);
    }
}
