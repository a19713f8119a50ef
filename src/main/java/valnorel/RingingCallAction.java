package valnorel;

/**
 * Handles the ringing state of a call.
 */
public class RingingCallAction extends BaseCallAction {
    @Override
    public void handleState(CallMedia mediaController) {
        mediaController.startRinger();
    }

    /**
     * Returns the unique identifier of the action.
     *
     * @return the ID of this call action
     */
    @Override
    public int getId() {
        // Matches the value 3 that CallStateNames labels "incoming".
        return 3;
    }
}
