/*
 * Zero plus six single-bit flags that combine with OR; for example FIRST | THIRD gives 5.
 */
package valnorel;

public class FlagConstants {

    public static final int FLAG_NONE = 0;

    public static final int FLAG_FIRST = 1;

    public static final int FLAG_SECOND = 2;

    public static final int FLAG_THIRD = 4;

    public static final int FLAG_FOURTH = 8;

    public static final int FLAG_FIFTH = 16;

    public static final int FLAG_SIXTH = 32;
}
