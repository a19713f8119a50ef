/*
 * Predicate that is true for null inputs; it delegates the check and the and, or and negate
 * combinators to PredicateUtils.
 */
package valnorel;

import androidx.core.util.Predicate;

public final class IsNullPredicate implements Predicate {

    @Override
    public Predicate and(Predicate other) {
        return PredicateUtils.and(this, other);
    }

    @Override
    public Predicate negate() {
        return PredicateUtils.negate(this);
    }

    @Override
    public Predicate or(Predicate other) {
        return PredicateUtils.or(this, other);
    }

    @Override
    public final boolean test(Object item) {
        return PredicateUtils.isNull(item);
    }
}
