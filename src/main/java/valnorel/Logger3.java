/*
 * Contract shared by the loggers: record one tagged message, or export the collected text.
 */
package valnorel;

public interface Logger3 {
    void log(final String tag, final String msg);

    String export() throws ExportException;
}
