/*
 * Checks whether a caller number can be shown, rejecting empty numbers, disallowed presentations
 * and three sentinel strings.
 */
package valnorel;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class InvalidNumberFilter {

    public static final Set<String> invalidNumbers;

    static {
        invalidNumbers = new HashSet<>(3);
        invalidNumbers.add("-1");
        invalidNumbers.add("-2");
        invalidNumbers.add("-3");
    }

    /**
     * Example: "-2" with an allowed presentation is still rejected by the sentinel set.
     */
    public static boolean isValidNumber(CharSequence number, int presentation) {
        return PhoneNumbers.isPresentationAllowed(presentation) && !TextUtils.isEmpty(number) && isNotInvalidSentinel(number);
    }

    /**
     * Null counts as not a sentinel and returns true; isValidNumber rejects null earlier through
     * its emptiness check.
     */
    public static boolean isNotInvalidSentinel(CharSequence number) {
        return number == null || !invalidNumbers.contains(number.toString());
    }

}
