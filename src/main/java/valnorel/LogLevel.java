/*
 * Seven log levels, ordered from none through debug to stack by ordinal.
 */
package valnorel;

public enum LogLevel {
    E_LOG_NONE,
    E_LOG_CRITICAL,
    E_LOG_ERROR,
    E_LOG_WARNING,
    E_LOG_INFO,
    E_LOG_DEBUG,
    E_LOG_STACK
}
