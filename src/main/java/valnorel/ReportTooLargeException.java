/*
 * Checked exception for a report too big to read; ReportSender deletes such reports.
 */
package valnorel;

public class ReportTooLargeException extends Exception {
    public ReportTooLargeException(String message) {
        super(message);
    }
}
