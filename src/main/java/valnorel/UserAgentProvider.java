/*
 * getUserAgent returns null on every call, so any caller receives null.
 */
package valnorel;

public class UserAgentProvider {
    public static String getUserAgent() {
        return null;
    }
}
