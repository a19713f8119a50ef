/*
 * Holds two predicates and tests an object by passing both, with the object, to
 * PredicateUtils.testOr. and, or and negate wrap this combiner through the matching PredicateUtils
 * helpers.
 */
package valnorel;

import androidx.core.util.Predicate;

public final class PredicateCombiner implements Predicate {
    public final Predicate first;
    public final Predicate second;

    public PredicateCombiner(Predicate predicate, Predicate predicate2) {
        this.first = predicate;
        this.second = predicate2;
    }

    @Override
    public Predicate and(Predicate predicate) {
        return PredicateUtils.and(this, predicate);
    }

    @Override
    public final boolean test(Object obj) {
        return PredicateUtils.testOr(this.first, this.second, obj);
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
