package valnorel;

/**
 * Kind of HTTP request the engine creates for a context.
 */
public enum RequestType {
}
