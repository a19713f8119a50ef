package valnorel;

import androidx.core.util.Predicate;

/**
 * The negation of a predicate. test, and, negate and or all delegate to PredicateUtils, with this
 * predicate passed as the first operand.
 */
public final class NegatePredicate implements Predicate {
    public final Predicate predicate;

    public NegatePredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean test(Object t) {
        return PredicateUtils.testNegated(this.predicate, t);
    }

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
}
