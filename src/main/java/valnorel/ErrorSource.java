package valnorel;

/**
 * Layer that produced the engine's last error; the engine passes the constant's name.
 */
public enum ErrorSource {
}
