/*
 * Tests ClipData objects by handing each one to IntentSanitizer.Builder.q. and, or and negate
 * build combined predicates through PredicateUtils with this predicate as one operand.
 */
package valnorel;

import android.content.ClipData;

import androidx.core.content.IntentSanitizer;
import androidx.core.util.Predicate;

public final class ClipDataPredicate implements Predicate {
    @Override // androidx.core.util.Predicate
    public Predicate and(Predicate predicate) {
        return PredicateUtils.and(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public Predicate negate() {
        return PredicateUtils.negate(this);
    }

    @Override // androidx.core.util.Predicate
    public Predicate or(Predicate predicate) {
        return PredicateUtils.or(this, predicate);
    }

    @Override // androidx.core.util.Predicate
    public final boolean test(Object obj) {
        // The argument is cast to ClipData, so any other type throws ClassCastException.
        return IntentSanitizer.Builder.q((ClipData) obj);
    }
}
