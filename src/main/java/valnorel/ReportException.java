/*
 * Checked exception raised when building or handling a crash report fails.
 */
package valnorel;

public class ReportException extends Exception {
    public ReportException(String message) {
        super(message);
    }
}
