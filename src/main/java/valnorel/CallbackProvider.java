/*
 * Exposes emptyCallback, a static factory that returns null, not a SentinelCallback.
 */
package valnorel;

public class CallbackProvider {
    public static SentinelCallback emptyCallback() {
        return null;
    }
}
