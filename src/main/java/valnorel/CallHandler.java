package valnorel;

/**
 * Interface for call handling logic.
 */
public interface CallHandler {
    /**
     * Defines how the call should be handled.
     *
     * @param callManager the call manager
     * @param call        the call to handle
     */
    void handleCall(CallManager callManager, Call2 call);

    /**
     * Returns the unique ID of the call handler.
     *
     * @return the ID of the call handler
     */
    int getId();
}
