/*
 * Checked exception raised when a log file cannot be opened or read, or holds nothing.
 */
package valnorel;

public class ExportException extends Exception {
    public ExportException(String message) {
        super(message);
    }
}
