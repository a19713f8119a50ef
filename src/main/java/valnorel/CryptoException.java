/*
 * Checked exception through which every cipher conversion failure is reported, either with a
 * message or wrapping the underlying cause.
 */
package valnorel;

public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }
}
