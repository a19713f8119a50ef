/*
 * Runs each submitted command by posting its execute call to TaskExecutor rather than calling it
 * inline.
 */
package valnorel;

public class CommandPoster implements CommandExecutor {
    @Override
    public void submit(final TelephonyCommand command) {
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                command.execute();
            }
        });
    }
}
