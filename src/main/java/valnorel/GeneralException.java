/*
 * Checked exception with an optional message and no state of its own.
 */
package valnorel;

public class GeneralException extends Exception {
    public GeneralException() {
    }

    public GeneralException(String str) {
        super(str);
    }
}
