/*
 * Wraps a java.util.function predicate so it can be used as an androidx Predicate over ClipData
 * items. Combining calls are passed to PredicateUtils with this wrapper as the first operand.
 */
package valnorel;

import android.content.ClipData;

import androidx.core.util.Predicate;

public final class ItemPredicate implements Predicate {
    public final java.util.function.Predicate predicate;

    public ItemPredicate(java.util.function.Predicate predicate) {
        this.predicate = predicate;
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

    @Override
    public final boolean test(Object t) {
        // The cast throws ClassCastException for anything that is not a ClipData.Item. A null
        // value passes the cast and reaches the wrapped predicate.
        return this.predicate.test((ClipData.Item) t);
    }
}
