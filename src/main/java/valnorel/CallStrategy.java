/*
 * Declares the single action a call strategy performs and reports success as a boolean.
 */
package valnorel;

public interface CallStrategy {
    boolean execute();
}
