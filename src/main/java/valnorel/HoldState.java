/*
 * Hold state with id 4; its media action plays in-call tone 1.
 */
package valnorel;

public class HoldState extends BaseCallAction {

    @Override
    public int getId() {
        return 4;
    }

    @Override
    public void handleState(CallMedia callMedia) {
        callMedia.playInCallTone(1);
    }
}
