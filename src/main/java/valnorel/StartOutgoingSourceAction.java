/*
 * Command holding one VideoCall; executing it logs when debug logging is on, then passes the call
 * to CallSetup.startOutgoing.
 */
package valnorel;

public class StartOutgoingSourceAction implements Action2
{
    public VideoCall call;

    public StartOutgoingSourceAction(VideoCall call)
    {
        this.call = call;
    }

    @Override
    public void execute()
    {
        if (LogFlags.isDebugLogging())
            Logger.log("StartOutgoingSourceAction", "Executed");
        CallSetup.getInstance().startOutgoing(call);
    }
}
