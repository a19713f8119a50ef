/*
 * Two int mode values, 0 and 1; the class cannot be instantiated.
 */
package valnorel;

public final class ModeConstants {

    public static final int MODE_PRIMARY = 0;

    public static final int MODE_SECONDARY = 1;

    private ModeConstants() {}
}
