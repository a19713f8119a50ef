/*
 * Base for call commands; each subclass carries out its whole action in execute.
 */
package valnorel;

public abstract class TelephonyCommand {
    public abstract void execute();
}
