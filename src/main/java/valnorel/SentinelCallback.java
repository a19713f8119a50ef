/*
 * Declares an interface with no methods, the return type of CallbackProvider.emptyCallback.
 */
package valnorel;

public interface SentinelCallback {
}
