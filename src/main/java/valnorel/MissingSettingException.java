/*
 * Unchecked exception; SettingIdRegistry.requireId throws it, naming the key, when a lookup
 * misses.
 */
package valnorel;

public class MissingSettingException extends RuntimeException {
    public MissingSettingException() {
    }

    public MissingSettingException(String message) {
        super(message);
    }
}
