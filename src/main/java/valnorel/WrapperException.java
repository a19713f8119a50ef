/*
 * A plain checked exception: its two constructors pass straight to Exception, with or without a
 * message, and neither takes a cause.
 */
package valnorel;

/**
 * Checked exception for a failed call into the native engine wrapper. Callers catch it around
 * calls that throw either RegistrationException or ProbeException.
 */
public class WrapperException extends java.lang.Exception {
    public WrapperException() {
        super();
    }

    public WrapperException(String message) {
        super(message);
    }
}
