/*
 * Combines two androidx Predicates into one: test hands both and the tested value to
 * PredicateUtils.testAnd, while and, negate and or each pass this composite to the matching
 * PredicateUtils helper to build a further predicate.
 */
package valnorel;

import androidx.core.util.Predicate;

public final class AndPredicate implements Predicate {
    public final Predicate first;
    public final Predicate other;

    public AndPredicate(Predicate predicate, Predicate predicate2) {
        this.first = predicate;
        this.other = predicate2;
    }

    @Override
    public final boolean test(Object t) {
        return PredicateUtils.testAnd(this.first, this.other, t);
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
