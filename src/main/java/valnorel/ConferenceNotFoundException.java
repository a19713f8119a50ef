package valnorel;

/**
 * Exception to indicate that a conference manager was asked for a conference
 * that did not exist.
 */
public class ConferenceNotFoundException extends Throwable {
}
