package valnorel;

import com.google.common.collect.SortedMapDifference;

import java.util.Map;

/**
 * Static pass-throughs to the *_2 methods of SortedMapDifference. Results are raw Map types, and a
 * null argument throws NullPointerException.
 */
public final class SortedMapDifferences {

    /** Returns the entries present on both sides with differing values. */
    public static Map entriesDiffering(SortedMapDifference difference) {
        return difference.entriesDiffering_2();
    }

    /** Returns the entries present on both sides with the same values. */
    public static Map entriesInCommon(SortedMapDifference difference) {
        return difference.entriesInCommon_2();
    }

    /** Returns the entries present only on the left side. */
    public static Map entriesOnlyOnLeft(SortedMapDifference difference) {
        return difference.entriesOnlyOnLeft_2();
    }

    /** Returns the entries present only on the right side. */
    public static Map entriesOnlyOnRight(SortedMapDifference difference) {
        return difference.entriesOnlyOnRight_2();
    }
}
