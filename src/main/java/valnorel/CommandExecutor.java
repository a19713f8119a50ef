/*
 * Accepts telephony commands for execution; each implementation decides when and where they run.
 */
package valnorel;

public interface CommandExecutor {
    void submit(TelephonyCommand telephonyCommand);
}
