/*
 * Base for commands bound to one call, kept in the final call field.
 */
package valnorel;

public abstract class CallAwareCommand extends TelephonyCommand {
    public final Call2 call;
    
    public CallAwareCommand(final Call2 call2) {
        this.call = call2;
    }
}
