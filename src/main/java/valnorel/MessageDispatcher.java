/*
 * One-method callback contract: implementors receive an event code and its payload object.
 */
package valnorel;

/**
 * Delivers engine session events, identified by a "what" code, to the listeners registered for
 * that code.
 */
public interface MessageDispatcher {
    void dispatch(int what, Object obj);
}
