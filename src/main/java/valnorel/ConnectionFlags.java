/*
 * Two bit flags, 1 and 2, that can be OR-ed together.
 */
package valnorel;

public final class ConnectionFlags {

    private ConnectionFlags() {}


    public static final int OPTION_ONE = 1;

    public static final int OPTION_TWO = 1 << 1;
}
