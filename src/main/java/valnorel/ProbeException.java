package valnorel;

/**
 * Checked exception the native engine throws from its transport-probe and HTTP methods.
 */
public class ProbeException extends WrapperException {
}
