/*
 * String predicate that delegates to IntentSanitizer.Builder.j, with and, or and negate built
 * through PredicateUtils.
 */
package valnorel;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentActionFilter implements Predicate {
    @Override
    public final boolean test(Object obj) {
        // The argument is cast to String, so a non-String input throws ClassCastException, while
        // null passes the cast.
        return IntentSanitizer.Builder.j((String) obj);
    }

    @Override
    public Predicate and(Predicate predicate) {
        return PredicateUtils.and(this, predicate);
    }

    @Override
    public Predicate negate() {
        return PredicateUtils.negate(this);
    }

    @Override
    public Predicate or(Predicate predicate) {
        return PredicateUtils.or(this, predicate);
    }
}
