/*
 * Provides a static reset method whose body performs no action.
 */
package valnorel;

public final class AudioResetHelper {

    public static void reset() {}
}
