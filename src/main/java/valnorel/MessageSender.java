package valnorel;

/**
 * Sends one prepared message; implementations decide how it is delivered.
 */
public interface MessageSender {

    /**
     * Dispatches the message to its destinations.
     * 
     * @throws GeneralException if the message cannot be sent
     */
    public void send() throws GeneralException; 
}
