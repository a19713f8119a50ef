/*
 * Runs each command at once on the submitting thread, so its exceptions reach the caller.
 */
package valnorel;

public class SynchronousCommandExecutor implements CommandExecutor {
    
    @Override
    public void submit(TelephonyCommand command) {
        command.execute();
    }
}
