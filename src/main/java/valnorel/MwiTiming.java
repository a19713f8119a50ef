/*
 * Four timing modes parsed from their names. The two helpers read a stored name and report whether
 * it covers the before side or the after side; BOTH counts for each side and DISABLED for neither.
 */
package valnorel;

/**
 * Controls whether something applies before, after or on both sides.
 */
public enum MwiTiming {
    DISABLED,
    BEFORE,
    AFTER,
    BOTH;

    /**
     * Returns true for BEFORE or BOTH; an unknown name gives false, but null throws
     * NullPointerException from valueOf.
     */
    public static boolean affectsBefore(String str) {
        try {
            MwiTiming mode = valueOf(str);
            if (mode.equals(BEFORE) || mode.equals(BOTH)) {
                return true;
            }
            return false;
        } catch (IllegalArgumentException e) {
            // Any string that is not exactly a constant name, including a lower-case variant such
            // as "before", gives false.
            return false;
        }
    }

    /**
     * Returns true for AFTER or BOTH; an unknown name gives false, but null throws
     * NullPointerException from valueOf.
     */
    public static boolean affectsAfter(String str) {
        try {
            MwiTiming mode = valueOf(str);
            if (mode.equals(AFTER) || mode.equals(BOTH)) {
                return true;
            }
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
