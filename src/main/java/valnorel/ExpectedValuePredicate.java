/*
 * Predicate that holds when PredicateUtils.areEqual(expected, input) is true, with the expected
 * value fixed at construction; and, or and negate each hand composition to PredicateUtils, passing
 * this predicate first.
 */
package valnorel;

import androidx.core.util.Predicate;

public final class ExpectedValuePredicate implements Predicate {
    public final Object expected;

    public ExpectedValuePredicate(Object expectedValue) {
        this.expected = expectedValue;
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

    @Override
    public final boolean test(Object input) {
        return PredicateUtils.areEqual(this.expected, input);
    }
}
