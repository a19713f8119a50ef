/*
 * Carries only the message, which is passed unchanged to WrapperException.
 */
package valnorel;

/**
 * Checked exception the native engine throws when a call into it fails; the message is the
 * engine's text.
 */
public class RegistrationException extends WrapperException {
    public RegistrationException(String message) {
        super(message);
    }
}
