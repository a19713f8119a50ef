/*
 * A Predicate whose test passes its argument unchanged, with no cast, to
 * IntentSanitizer.Builder.l. The and, negate and or methods build combined predicates through
 * XIPredefinedPredicates.
 */
package valnorel;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class IntentDataPredicate implements Predicate {

    @Override
    public final boolean test(Object intentData) {
        return IntentSanitizer.Builder.l(intentData);
    }

    @Override
    public Predicate and(Predicate other) {
        return XIPredefinedPredicates.and(this, other);
    }

    @Override
    public Predicate negate() {
        return XIPredefinedPredicates.negate(this);
    }

    @Override
    public Predicate or(Predicate other) {
        return XIPredefinedPredicates.or(this, other);
    }
}
