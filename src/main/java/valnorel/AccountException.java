/*
 * Checked exception type that carries nothing beyond its message text.
 */
package valnorel;

public class AccountException extends java.lang.Exception {
    public AccountException(String message) {
        super(message);
    }
}
