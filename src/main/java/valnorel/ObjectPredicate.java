/*
 * Predicate whose test hands each object to IntentSanitizer.Builder.f and returns that result. Its
 * and, or and negate build combined predicates through PredicateUtils.
 */
package valnorel;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ObjectPredicate implements Predicate {
    @Override // androidx.core.util.Predicate
    public Predicate and(Predicate other) {
        return PredicateUtils.and(this, other);
    }

    @Override // androidx.core.util.Predicate
    public Predicate negate() {
        return PredicateUtils.negate(this);
    }

    @Override // androidx.core.util.Predicate
    public Predicate or(Predicate other) {
        return PredicateUtils.or(this, other);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object it) {
        return IntentSanitizer.Builder.f(it);
    }
}
